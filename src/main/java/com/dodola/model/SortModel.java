/*
 * Plain data holder for one entry of a sortable list. It holds a display name, the initial letter
 * used to group and sort it, and friend details such as id, sex, level, level name, level icon and
 * head image, plus a spare string and an int top flag. Each field is read and written only through
 * its getter and setter, and no value is checked or derived here.
 */
package com.dodola.model;

public class SortModel {
	private String name; // 显示的数据
	/**
	 * Grouping key for the entry; it is set by the caller and never computed from name in this
	 * class.
	 */
	private String sortLetters; // 显示数据拼音的首字母
	private String headImg;
	private String friendId;
	private String friendSex;
	private String friendLevel;
	private String friendLevelName;
	private String friendLevelIcon;
	private String Tmp_DataStr;  
	/**
	 * Defaults to 0 until setIsFriendTop is called; the class attaches no meaning to any value.
	 */
	private int isFriendTop;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendSex() {
		return friendSex;
	}

	public void setFriendSex(String friendSex) {
		this.friendSex = friendSex;
	}

	public String getFriendLevel() {
		return friendLevel;
	}

	public void setFriendLevel(String friendLevel) {
		this.friendLevel = friendLevel;
	}

	public String getFriendLevelName() {
		return friendLevelName;
	}

	public void setFriendLevelName(String friendLevelName) {
		this.friendLevelName = friendLevelName;
	}

	public int getIsFriendTop() {
		return isFriendTop;
	}

	public void setIsFriendTop(int isFriendTop) {
		this.isFriendTop = isFriendTop;
	}

	public String getFriendLevelIcon() {
		return friendLevelIcon;
	}

	public void setFriendLevelIcon(String friendLevelIcon) {
		this.friendLevelIcon = friendLevelIcon;
	}

	public String getTmp_DataStr() {
		return Tmp_DataStr;
	}

	public void setTmp_DataStr(String tmp_DataStr) {
		Tmp_DataStr = tmp_DataStr;
	}

	/**
	 * Lists every field in declaration order; null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "SortModel [name=" + name + ", sortLetters=" + sortLetters
				+ ", headImg=" + headImg + ", friendId=" + friendId
				+ ", friendSex=" + friendSex + ", friendLevel=" + friendLevel
				+ ", friendLevelName=" + friendLevelName + ", friendLevelIcon="
				+ friendLevelIcon + ", Tmp_DataStr=" + Tmp_DataStr
				+ ", isFriendTop=" + isFriendTop + "]";
	}

	
}
