package com.evnoza.req.param;

/**
 * User profile / track update request (ops 29, 30).
 */
public class UpdateUserInfoReq {
	private String UserId;
	private String CourseType;
	/**
	 * Every field is a String, dates and ids included, and this class does not check EnrollDate's
	 * format.
	 */
	private String EnrollDate;
	private String SchoolId;
	private String Sex;
	private String UserName;
	/**
	 * A field never set stays null.
	 */
	private String Qq;
	private String Phone;
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	public String getCourseType() {
		return CourseType;
	}
	public void setCourseType(String courseType) {
		this.CourseType = courseType;
	}
	public String getEnrollDate() {
		return EnrollDate;
	}
	public void setEnrollDate(String enrollDate) {
		this.EnrollDate = enrollDate;
	}
	public String getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(String schoolId) {
		this.SchoolId = schoolId;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		this.Sex = sex;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getQq() {
		return Qq;
	}
	public void setQq(String qq) {
		this.Qq = qq;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		this.Phone = phone;
	}
}
