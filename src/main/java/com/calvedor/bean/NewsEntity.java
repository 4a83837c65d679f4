/*
 * Plain holder of one news item, filled through its setters; the list reads only its title, time
 * text, comment count, source URL and pictures.
 */
package com.calvedor.bean;

import java.util.List;

/**
 * A news item of a channel page (op 40001 reply item).
 */
public class NewsEntity {
	private int id;
	private int newsId;
	private boolean collectStatus;
	/**
	 * Shown in the list with a trailing "评".
	 */
	private int commentNum;
	private boolean interestedStatus;
	private boolean likeStatus;
	private boolean readStatus;
	private String newsCategory;
	private int newsCategoryId;
	/**
	 * Opened with ACTION_VIEW when its row is tapped.
	 */
	private String source_url;
	private String title;
	/**
	 * Only the first entry is shown as the row's thumbnail; an empty string hides it.
	 */
	private List<String> picList;
	private int mark;
	/**
	 * A boxed Long, so it can be null; the list shows pubTime, not this value.
	 */
	private Long publishTime;
	private boolean isLarge;
	private String pubTime;

	public void setId(int id) {
		this.id = id;
	}
	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}
	public void setCollectStatus(boolean collectStatus) {
		this.collectStatus = collectStatus;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public void setInterestedStatus(boolean interestedStatus) {
		this.interestedStatus = interestedStatus;
	}
	public void setLikeStatus(boolean likeStatus) {
		this.likeStatus = likeStatus;
	}
	public void setReadStatus(boolean readStatus) {
		this.readStatus = readStatus;
	}
	public void setNewsCategory(String newsCategory) {
		this.newsCategory = newsCategory;
	}
	public void setNewsCategoryId(int newsCategoryId) {
		this.newsCategoryId = newsCategoryId;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPicList(List<String> picList) {
		this.picList = picList;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}
	public void setIsLarge(boolean isLarge) {
		this.isLarge = isLarge;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public String getSource_url() {
		return source_url;
	}
	public String getTitle() {
		return title;
	}
	public List<String> getPicList() {
		return picList;
	}
	public String getPubTime() {
		return pubTime;
	}
}
