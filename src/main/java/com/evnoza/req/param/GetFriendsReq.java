package com.evnoza.req.param;

/**
 * Friends / strangers list request (ops 13, 685).
 */
public class GetFriendsReq {
	/**
	 * Every field, the page numbers included, is a String, and one never set stays null.
	 */
	private String CourseType;
	private String PageIndex;
	private String PageSize;
	private String QueryKey;
	private String UserID;
	public String getCourseType() {
		return CourseType;
	}
	public void setCourseType(String courseType) {
		this.CourseType = courseType;
	}
	public String getPageIndex() {
		return PageIndex;
	}
	public void setPageIndex(String pageIndex) {
		this.PageIndex = pageIndex;
	}
	public String getPageSize() {
		return PageSize;
	}
	public void setPageSize(String pageSize) {
		this.PageSize = pageSize;
	}
	public String getQueryKey() {
		return QueryKey;
	}
	public void setQueryKey(String queryKey) {
		this.QueryKey = queryKey;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		this.UserID = userID;
	}
}
