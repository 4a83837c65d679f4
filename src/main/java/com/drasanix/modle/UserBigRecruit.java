/*
 * Holds one user record with logo file name, type, description, name and ID strings, two int
 * values and the owning user's ID, each behind direct accessors that assign without checks.
 */
package com.drasanix.modle;

public class UserBigRecruit {
	/**
	 * Logo file name only; this class does not load or resolve the file.
	 */
	private String LogoFileName;
	//类型名称
	private String ATye;
	//描述
	private String ADesc;
	//成绩
	private String AbyName;
	//四一类型
	private String CId;
	//选考或普通标志
	private int AbyId;
	//总分
	private int HaveCount;
	//用户成绩ID
	private String AId;
	// 用户ID
	private String UserId;
	public String getLogoFileName() {
		return LogoFileName;
	}
	public void setLogoFileName(String logoFileName) {
		LogoFileName = logoFileName;
	}
	public String getATye() {
		return ATye;
	}
	public void setATye(String aTye) {
		ATye = aTye;
	}
	public String getADesc() {
		return ADesc;
	}
	public void setADesc(String aDesc) {
		ADesc = aDesc;
	}
	public String getAbyName() {
		return AbyName;
	}
	public void setAbyName(String abyName) {
		AbyName = abyName;
	}
	public String getCId() {
		return CId;
	}
	public void setCId(String cId) {
		CId = cId;
	}
	/**
	 * AbyId and HaveCount are ints that read 0 until set, unlike the string fields, which read
	 * null.
	 */
	public int getAbyId() {
		return AbyId;
	}
	public void setAbyId(int abyId) {
		AbyId = abyId;
	}
	public int getHaveCount() {
		return HaveCount;
	}
	public void setHaveCount(int haveCount) {
		HaveCount = haveCount;
	}
	public String getAId() {
		return AId;
	}
	public void setAId(String aId) {
		AId = aId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	/**
	 * Prints all nine fields in declaration order; PersonInfo.toString reaches this when it prints
	 * its recruit list.
	 */
	@Override
	public String toString() {
		return "UserBigRecruit [LogoFileName=" + LogoFileName + ", ATye="
				+ ATye + ", ADesc=" + ADesc + ", AbyName=" + AbyName + ", CId="
				+ CId + ", AbyId=" + AbyId + ", HaveCount=" + HaveCount
				+ ", AId=" + AId + ", UserId=" + UserId + "]";
	}

}
