/*
 * Serializable set of user profile values: strings, int counters, and two lists, one of friends as
 * nested PersonInfo objects and one of UserBigRecruit records. Every field is reached through a
 * getter/setter pair that stores or returns the value as is, with no validation or derived state.
 * toString prints every field and expands both lists element by element.
 */
package com.drasanix.modle;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so the friend list and the nested
 * PersonInfo objects inside it are written along with this object, and their contents must be
 * serializable too.
 */
public class PersonInfo implements Serializable {
	private String userId;
	private String userName;
	private String cnName;
	private String nickName;
	private String aveLevelName;
	private String aveTitle;
	/**
	 * Int fields such as this one read 0 until set, so a stored zero cannot be told apart from a
	 * value never filled in.
	 */
	private int aveUserPoints;
	private String photoFileName;
	private String province;
	private String city;
	private String sex;
	private String schoolID;
	private String schoolName;
	/**
	 * Online and PK status are held as strings, not booleans; whatever text is set is returned
	 * unchanged.
	 */
	private String isOnline;
	private String isPking;
	/**
	 * Numeric type code; no values are defined or checked in this class.
	 */
	private int type;
	// 最近登陆地点
	private String lastLoinPosition;
	// 默认所选ID
	private String defaultCourseTypeID;
	// 默认所选名字
	private String defaultCourseTypeName;
	// 电话号码
	private String phoneNumber;
	//qq
	private String qq;
	/**
	 * Plain int with no range check, so negative values are stored as given.
	 */
	private int showOrder;
	// 日期
	private String enrolDate;
	private String studyPlanStep;
	private int totalPoints;
	/**
	 * Held as a String although it names a count; callers that need arithmetic must parse it
	 * themselves.
	 */
	private String messageCount;
	private int levelCode;

	/**
	 * Self-referencing list: each friend is another full PersonInfo, which may carry its own
	 * friends.
	 */
	private List<PersonInfo> myFriends;
	
	private List<UserBigRecruit> userBigRecruits;
	
	/**
	 * Kept separate from phoneNumber; setting one leaves the other unchanged.
	 */
	private String phone;//电话号码
	
	private int UserDiamond;
	
	/**
	 * Int version number stored without checks; reads 0 until set.
	 */
	private int AppVersion;


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAveLevelName() {
		return aveLevelName;
	}

	public void setAveLevelName(String aveLevelName) {
		this.aveLevelName = aveLevelName;
	}

	public String getAveTitle() {
		return aveTitle;
	}

	public void setAveTitle(String aveTitle) {
		this.aveTitle = aveTitle;
	}

	public int getAveUserPoints() {
		return aveUserPoints;
	}

	public void setAveUserPoints(int aveUserPoints) {
		this.aveUserPoints = aveUserPoints;
	}

	public String getPhotoFileName() {
		return photoFileName;
	}

	public void setPhotoFileName(String photoFileName) {
		this.photoFileName = photoFileName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getIsPking() {
		return isPking;
	}

	public void setIsPking(String isPking) {
		this.isPking = isPking;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLastLoinPosition() {
		return lastLoinPosition;
	}

	public void setLastLoinPosition(String lastLoinPosition) {
		this.lastLoinPosition = lastLoinPosition;
	}

	public String getDefaultCourseTypeID() {
		return defaultCourseTypeID;
	}

	public void setDefaultCourseTypeID(String defaultCourseTypeID) {
		this.defaultCourseTypeID = defaultCourseTypeID;
	}

	public String getDefaultCourseTypeName() {
		return defaultCourseTypeName;
	}

	public void setDefaultCourseTypeName(String defaultCourseTypeName) {
		this.defaultCourseTypeName = defaultCourseTypeName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public int getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(int showOrder) {
		this.showOrder = showOrder;
	}

	public String getEnrolDate() {
		return enrolDate;
	}

	public void setEnrolDate(String enrolDate) {
		this.enrolDate = enrolDate;
	}

	public String getStudyPlanStep() {
		return studyPlanStep;
	}

	public void setStudyPlanStep(String studyPlanStep) {
		this.studyPlanStep = studyPlanStep;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public int getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(int levelCode) {
		this.levelCode = levelCode;
	}

	public List<PersonInfo> getMyFriends() {
		return myFriends;
	}

	/**
	 * Stores the caller's list reference directly, so later changes made through that list are
	 * visible here, and null is accepted.
	 */
	public void setMyFriends(List<PersonInfo> myFriends) {
		this.myFriends = myFriends;
	}

	public List<UserBigRecruit> getUserBigRecruits() {
		return userBigRecruits;
	}

	/**
	 * Same as setMyFriends: the list is kept by reference, not copied.
	 */
	public void setUserBigRecruits(List<UserBigRecruit> userBigRecruits) {
		this.userBigRecruits = userBigRecruits;
	}

	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	public int getUserDiamond() {
		return UserDiamond;
	}

	/**
	 * Assigns the capitalized field; the parameter name differs in case, so no this. prefix is
	 * needed.
	 */
	public void setUserDiamond(int userDiamond) {
		UserDiamond = userDiamond;
	}

	
	public int getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(int appVersion) {
		AppVersion = appVersion;
	}

	/**
	 * Friends and recruits are printed through the lists' own toString, which calls each element's
	 * toString, so the output grows with every nested friend list; UserDiamond is printed before
	 * phone, unlike the field order.
	 */
	@Override
	public String toString() {
		return "PersonInfo [userId=" + userId + ", userName=" + userName
				+ ", cnName=" + cnName + ", nickName=" + nickName
				+ ", aveLevelName=" + aveLevelName + ", aveTitle=" + aveTitle
				+ ", aveUserPoints=" + aveUserPoints + ", photoFileName="
				+ photoFileName + ", province=" + province + ", city=" + city
				+ ", sex=" + sex + ", schoolID=" + schoolID + ", schoolName="
				+ schoolName + ", isOnline=" + isOnline + ", isPking="
				+ isPking + ", type=" + type + ", lastLoinPosition="
				+ lastLoinPosition + ", defaultCourseTypeID="
				+ defaultCourseTypeID + ", defaultCourseTypeName="
				+ defaultCourseTypeName + ", phoneNumber=" + phoneNumber
				+ ", qq=" + qq + ", showOrder=" + showOrder + ", enrolDate="
				+ enrolDate + ", studyPlanStep=" + studyPlanStep
				+ ", totalPoints=" + totalPoints + ", messageCount="
				+ messageCount + ", levelCode=" + levelCode + ", myFriends="
				+ myFriends + ", userBigRecruits=" + userBigRecruits
				+ ", UserDiamond=" + UserDiamond + ", phone=" + phone
				+ ", AppVersion=" + AppVersion + "]";
	}





}
