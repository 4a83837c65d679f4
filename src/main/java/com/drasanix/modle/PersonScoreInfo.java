/*
 * Holds one score record: a type, date and title string, an int point value and an inner ID, each
 * behind direct accessors.
 */
package com.drasanix.modle;

public class PersonScoreInfo {
	
	//事件
	private String Type;
	//日期
	private String GetDate;
	//标题
	private String Title;
	//分数
	private int GetPoints;
	
	private String InnerId;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getGetDate() {
		return GetDate;
	}

	public void setGetDate(String getDate) {
		GetDate = getDate;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * GetPoints starts at 0 when never set, so an unset record reports zero points.
	 */
	public int getGetPoints() {
		return GetPoints;
	}

	public void setGetPoints(int getPoints) {
		GetPoints = getPoints;
	}

	public String getInnerId() {
		return InnerId;
	}

	public void setInnerId(String innerId) {
		InnerId = innerId;
	}

	/**
	 * Prints fields in declaration order; null strings appear as null.
	 */
	@Override
	public String toString() {
		return "PersonScoreInfo [Type=" + Type + ", GetDate=" + GetDate
				+ ", Title=" + Title + ", GetPoints=" + GetPoints
				+ ", InnerId=" + InnerId + "]";
	}

}
