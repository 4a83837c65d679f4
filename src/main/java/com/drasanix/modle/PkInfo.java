/*
 * Holds one user row for the PK feature: identity, display names, level, points, location, school,
 * status and contact strings, plus two Tmp_Data strings. It carries many of the same values as
 * PersonInfo but under capitalized names and without friend lists, so moving data between the two
 * means copying field by field. Every accessor assigns or returns directly with no checks, and
 * toString prints every field.
 */
package com.drasanix.modle;

/**
 * Unlike PersonInfo this class does not implement Serializable, so it cannot be written with Java
 * object serialization as it stands.
 */
public class PkInfo {
	//数量
	private String Tmp_DataInt;    
	/**
	 * Both Tmp_Data fields are Strings, Tmp_DataInt included, so a numeric value set there must be
	 * parsed by the reader.
	 */
	private String Tmp_DataStr;
	//用户Id
	private String UserId;
	/**
	 * Kept next to CnName and NickName; nothing here chooses which name to show.
	 */
	private String UserName;
	//真实姓名
	private String CnName;
	//昵称
	private String NickName;
	//头衔
	private String AveLevelName;
	//等级
	private String AveTitle;
	/**
	 * Has no counterpart among PersonInfo's fields.
	 */
	private String AveLevelICON;
	//平均积分
	private int AveUserPoints;
	//等级
	private int LevelCode;
	//金牌
	private int UserDiamond;
	//头像
	private String PhotoFileName;
	//省份
	private String Province;
	//城市
	private String City;
	//性别
	private String Sex;
	//学校ID
	private String SchoolId;
	//学校名称
	private String SchoolName;
	//是否在线
	private String IsOnline;
	//是否pk中
	private String IsPKing;
	/**
	 * Int code that reads 0 until set; as with LevelCode, UserDiamond and ShowOrder, a stored 0
	 * and an unset value look the same.
	 */
	private int Type;
	//最近登陆地点
	private String LastLoginPosition;
	//默认所选名字
	private String DefaultCourseTypeName;
	//默认所选ID
	private String DefaultCourseTypeID;
	//电话号码
	private String PhoneNumber;
	//qq
	private String QQ;
	/**
	 * Ordering value with no range check; any int, negatives included, is stored as given.
	 */
	private int ShowOrder;
	// 日期
	private String EnrolDate;
	/**
	 * Getter names follow the field names as they stand, e.g. getTmp_DataInt and getIsPKing, which
	 * differ from PersonInfo's getIsPking; code that maps one class to the other must pair them by
	 * hand.
	 */
	public String getTmp_DataInt() {
		return Tmp_DataInt;
	}
	public void setTmp_DataInt(String tmp_DataInt) {
		Tmp_DataInt = tmp_DataInt;
	}
	public String getTmp_DataStr() {
		return Tmp_DataStr;
	}
	public void setTmp_DataStr(String tmp_DataStr) {
		Tmp_DataStr = tmp_DataStr;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getCnName() {
		return CnName;
	}
	public void setCnName(String cnName) {
		CnName = cnName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getAveLevelName() {
		return AveLevelName;
	}
	public void setAveLevelName(String aveLevelName) {
		AveLevelName = aveLevelName;
	}
	public String getAveTitle() {
		return AveTitle;
	}
	public void setAveTitle(String aveTitle) {
		AveTitle = aveTitle;
	}
	public String getAveLevelICON() {
		return AveLevelICON;
	}
	public void setAveLevelICON(String aveLevelICON) {
		AveLevelICON = aveLevelICON;
	}
	public int getAveUserPoints() {
		return AveUserPoints;
	}
	public void setAveUserPoints(int aveUserPoints) {
		AveUserPoints = aveUserPoints;
	}
	public int getLevelCode() {
		return LevelCode;
	}
	public void setLevelCode(int levelCode) {
		LevelCode = levelCode;
	}
	public int getUserDiamond() {
		return UserDiamond;
	}
	public void setUserDiamond(int userDiamond) {
		UserDiamond = userDiamond;
	}
	public String getPhotoFileName() {
		return PhotoFileName;
	}
	public void setPhotoFileName(String photoFileName) {
		PhotoFileName = photoFileName;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}
	public String getSchoolName() {
		return SchoolName;
	}
	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}
	public String getIsOnline() {
		return IsOnline;
	}
	public void setIsOnline(String isOnline) {
		IsOnline = isOnline;
	}
	public String getIsPKing() {
		return IsPKing;
	}
	public void setIsPKing(String isPKing) {
		IsPKing = isPKing;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	/**
	 * Spelled LastLoginPosition here while PersonInfo uses lastLoinPosition, so copying by
	 * matching names does not pair them.
	 */
	public String getLastLoginPosition() {
		return LastLoginPosition;
	}
	public void setLastLoginPosition(String lastLoginPosition) {
		LastLoginPosition = lastLoginPosition;
	}
	public String getDefaultCourseTypeName() {
		return DefaultCourseTypeName;
	}
	public void setDefaultCourseTypeName(String defaultCourseTypeName) {
		DefaultCourseTypeName = defaultCourseTypeName;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	/**
	 * Accessor pair for the QQ field, named getQQ/setQQ rather than PersonInfo's getQq/setQq.
	 */
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public int getShowOrder() {
		return ShowOrder;
	}
	public void setShowOrder(int showOrder) {
		ShowOrder = showOrder;
	}
	public String getEnrolDate() {
		return EnrolDate;
	}
	public void setEnrolDate(String enrolDate) {
		EnrolDate = enrolDate;
	}
	/**
	 * The DefaultCourseTypeID accessors sit after EnrolDate, apart from their field; the order has
	 * no effect on behavior.
	 */
	public String getDefaultCourseTypeID() {
		return DefaultCourseTypeID;
	}
	public void setDefaultCourseTypeID(String defaultCourseTypeID) {
		DefaultCourseTypeID = defaultCourseTypeID;
	}
	/**
	 * Prints fields in declaration order except DefaultCourseTypeID, which comes last; null
	 * strings print as null.
	 */
	@Override
	public String toString() {
		return "PkInfo [Tmp_DataInt=" + Tmp_DataInt + ", Tmp_DataStr="
				+ Tmp_DataStr + ", UserId=" + UserId + ", UserName="
				+ UserName + ", CnName=" + CnName + ", NickName=" + NickName
				+ ", AveLevelName=" + AveLevelName + ", AveTitle=" + AveTitle
				+ ", AveLevelICON=" + AveLevelICON + ", AveUserPoints="
				+ AveUserPoints + ", LevelCode=" + LevelCode
				+ ", UserDiamond=" + UserDiamond + ", PhotoFileName="
				+ PhotoFileName + ", Province=" + Province + ", City=" + City
				+ ", Sex=" + Sex + ", SchoolId=" + SchoolId + ", SchoolName="
				+ SchoolName + ", IsOnline=" + IsOnline + ", IsPKing="
				+ IsPKing + ", Type=" + Type + ", LastLoginPosition="
				+ LastLoginPosition + ", DefaultCourseTypeName="
				+ DefaultCourseTypeName + ", PhoneNumber=" + PhoneNumber
				+ ", QQ=" + QQ + ", ShowOrder=" + ShowOrder + ", EnrolDate="
				+ EnrolDate + ", DefaultCourseTypeID=" + DefaultCourseTypeID
				+ "]";
	}
	
	
	
}
