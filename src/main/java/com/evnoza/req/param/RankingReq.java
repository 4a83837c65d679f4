package com.evnoza.req.param;

/**
 * Ranking list request (ops 24, 25).
 */
public class RankingReq {
	/**
	 * Has the same fields as GetFriendsReq, with ProvinceId in place of QueryKey. All are Strings
	 * and stay null until set.
	 */
	private String UserID;
	private String CourseType;
	private String PageIndex;
	private String PageSize;
	private String ProvinceId;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		this.UserID = userID;
	}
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
	public String getProvinceId() {
		return ProvinceId;
	}
	public void setProvinceId(String provinceId) {
		this.ProvinceId = provinceId;
	}
}
