package com.drasanix.modle;

/**
 * A course of a course type (op 33 reply item; DisplayIcon is filled from the key DisplayICON).
 */
public class CourseTypeInfo {
	private String Cid;
	private String CourseName;
	/**
	 * This field differs in case from the reply key DisplayICON, so mapping by exact field name
	 * would leave it null.
	 */
	private String DisplayIcon;
	private String DisplayImg;
	public String getCid() {
		return Cid;
	}
	public void setCid(String cid) {
		this.Cid = cid;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		this.CourseName = courseName;
	}
	public String getDisplayIcon() {
		return DisplayIcon;
	}
	public void setDisplayIcon(String displayIcon) {
		this.DisplayIcon = displayIcon;
	}
	public String getDisplayImg() {
		return DisplayImg;
	}
	public void setDisplayImg(String displayImg) {
		this.DisplayImg = displayImg;
	}
}
