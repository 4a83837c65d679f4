package com.evnoza.req;

import java.util.List;

import com.calvedor.bean.ChannelItem;
import com.calvedor.bean.NewsEntity;
import com.drasanix.modle.CityInfo;
import com.drasanix.modle.CourseTypeInfo;
import com.drasanix.modle.ErrorInfo;
import com.drasanix.modle.MessageInfo;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.SchoolInfo;
import com.drasanix.modle.TopicClassifyInfo;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.ErrData;
import com.evnoza.rsp.been.GameApplyPrize;
import com.evnoza.rsp.been.PKTestData;
import com.evnoza.rsp.been.PkRule;
import com.evnoza.rsp.been.RspAppConfigue;
import com.evnoza.rsp.been.RspContactsData;
import com.evnoza.rsp.been.RspGameData;
import com.evnoza.rsp.been.RspLoginReward;
import com.evnoza.rsp.been.RspMatchResult;
import com.evnoza.rsp.been.RspPkData;
import com.evnoza.rsp.been.RspPrizeData;
import com.evnoza.rsp.been.RspResult;
import com.evnoza.rsp.been.RspScoreData;
import com.evnoza.rsp.been.RspSubjectData;
import com.evnoza.rsp.been.RspUserBigRecruit;
import com.evnoza.rsp.been.ShareData;

/**
 * The parsed reply of one request: RequestWrap fills the one part its op returns (or only errData
 * on a failure) and posts it as Message.obj.
 */
public class RspData {
	// Screens take 0 as success: a reply without STATUS (or a failure) must not read as one.
	private int status = -1;
	/**
	 * There is no setter for this field, so within this class it keeps its default 0.
	 */
	private int rspRegChkNum;
	private PersonInfo personInfo;
	private List<PersonInfo> personInfos;
	private RspAppConfigue appConfigue;
	private List<TopicClassifyInfo> topicClassifyInfosList;
	/**
	 * The op 6 reply fills this part; UpdateManager reads the download address from it
	 * (DownUrlAndriod).
	 */
	private RspContactsData contactsData;
	private List<AutoTestSubject> autoTestList;
	private PKTestData pkTestData;
	private PkRule pkRule;
	private List<SchoolInfo> schoolInfos;
	private RspScoreData rspScoreData;
	private RspPkData rspPkData;
	private List<CourseTypeInfo> courseTypeList;
	/**
	 * This field is written through setRspResult, but this class has no getter for it.
	 */
	private String rspResult;
	private List<CityInfo> cityInfos;
	private RspUserBigRecruit bigRecruit;
	private List<MessageInfo> messageInfos;
	private List<ErrorInfo> errorInfos;
	private RspSubjectData rspSubjectData;
	/**
	 * Every part below is null unless this reply's op filled it. A list that was never filled is
	 * null, not empty, so callers null-check the part they expect.
	 */
	private RspResult result;
	private List<String> gethead;
	private RspLoginReward loginReward;
	private List<RspPrizeData> rspPrizeDatas;
	private RspMatchResult matchResult;
	private RspGameData rspGameData;
	/**
	 * This part is filled by the op 10008 reply.
	 */
	private GameApplyPrize gameApplyPrize;
	private List<ChannelItem> defaultUserChannels;
	private List<NewsEntity> newsEntities;
	/**
	 * This part is the op 88880 reply that ShareUtil shares.
	 */
	private ShareData shareData;
	/**
	 * This field is set on a failure; there is no getter for it here.
	 */
	private ErrData errData;

	public int getStatus() {
		return status;
	}
	/**
	 * Any value other than 0 reads as failure to the screens, including the default -1.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRspRegChkNum() {
		return rspRegChkNum;
	}
	public PersonInfo getPersonInfo() {
		return personInfo;
	}
	public void setPersonInfo(PersonInfo personInfo) {
		this.personInfo = personInfo;
	}
	public List<PersonInfo> getPersonInfos() {
		return personInfos;
	}
	public void setPersonInfos(List<PersonInfo> personInfos) {
		// The list setters keep the caller's list itself, not a copy, so later changes to that
		// list show here too.
		this.personInfos = personInfos;
	}
	public RspAppConfigue getAppConfigue() {
		return appConfigue;
	}
	public void setAppConfigue(RspAppConfigue appConfigue) {
		this.appConfigue = appConfigue;
	}
	public List<TopicClassifyInfo> getTopicClassifyInfosList() {
		return topicClassifyInfosList;
	}
	public void setTopicClassifyInfosList(List<TopicClassifyInfo> topicClassifyInfosList) {
		this.topicClassifyInfosList = topicClassifyInfosList;
	}
	public RspContactsData getContactsData() {
		return contactsData;
	}
	public void setContactsData(RspContactsData contactsData) {
		this.contactsData = contactsData;
	}
	public List<AutoTestSubject> getAutoTestList() {
		return autoTestList;
	}
	public void setAutoTestList(List<AutoTestSubject> autoTestList) {
		this.autoTestList = autoTestList;
	}
	public PKTestData getPkTestData() {
		return pkTestData;
	}
	public void setPkTestData(PKTestData pkTestData) {
		this.pkTestData = pkTestData;
	}
	public PkRule getPkRule() {
		return pkRule;
	}
	public void setPkRule(PkRule pkRule) {
		this.pkRule = pkRule;
	}
	public List<SchoolInfo> getSchoolInfos() {
		return schoolInfos;
	}
	public void setSchoolInfos(List<SchoolInfo> schoolInfos) {
		this.schoolInfos = schoolInfos;
	}
	public RspScoreData getRspScoreData() {
		return rspScoreData;
	}
	public void setRspScoreData(RspScoreData rspScoreData) {
		this.rspScoreData = rspScoreData;
	}
	public RspPkData getRspPkData() {
		return rspPkData;
	}
	public void setRspPkData(RspPkData rspPkData) {
		this.rspPkData = rspPkData;
	}
	public List<CourseTypeInfo> getCourseTypeList() {
		return courseTypeList;
	}
	public void setCourseTypeList(List<CourseTypeInfo> courseTypeList) {
		this.courseTypeList = courseTypeList;
	}
	public void setRspResult(String rspResult) {
		this.rspResult = rspResult;
	}
	public List<CityInfo> getCityInfos() {
		return cityInfos;
	}
	public void setCityInfos(List<CityInfo> cityInfos) {
		this.cityInfos = cityInfos;
	}
	public RspUserBigRecruit getBigRecruit() {
		return bigRecruit;
	}
	public void setBigRecruit(RspUserBigRecruit bigRecruit) {
		this.bigRecruit = bigRecruit;
	}
	public List<MessageInfo> getMessageInfos() {
		return messageInfos;
	}
	public void setMessageInfos(List<MessageInfo> messageInfos) {
		this.messageInfos = messageInfos;
	}
	public List<ErrorInfo> getErrorInfos() {
		return errorInfos;
	}
	public void setErrorInfos(List<ErrorInfo> errorInfos) {
		this.errorInfos = errorInfos;
	}
	public RspSubjectData getRspSubjectData() {
		return rspSubjectData;
	}
	public void setRspSubjectData(RspSubjectData rspSubjectData) {
		this.rspSubjectData = rspSubjectData;
	}
	public RspResult getResult() {
		return result;
	}
	public void setResult(RspResult result) {
		this.result = result;
	}
	public List<String> getGethead() {
		return gethead;
	}
	public void setGethead(List<String> gethead) {
		this.gethead = gethead;
	}
	public RspLoginReward getLoginReward() {
		return loginReward;
	}
	public void setLoginReward(RspLoginReward loginReward) {
		this.loginReward = loginReward;
	}
	public List<RspPrizeData> getRspPrizeDatas() {
		return rspPrizeDatas;
	}
	public void setRspPrizeDatas(List<RspPrizeData> rspPrizeDatas) {
		this.rspPrizeDatas = rspPrizeDatas;
	}
	public RspMatchResult getMatchResult() {
		return matchResult;
	}
	public void setMatchResult(RspMatchResult matchResult) {
		this.matchResult = matchResult;
	}
	public RspGameData getRspGameData() {
		return rspGameData;
	}
	public void setRspGameData(RspGameData rspGameData) {
		this.rspGameData = rspGameData;
	}
	public GameApplyPrize getGameApplyPrize() {
		return gameApplyPrize;
	}
	public void setGameApplyPrize(GameApplyPrize gameApplyPrize) {
		this.gameApplyPrize = gameApplyPrize;
	}
	public List<ChannelItem> getDefaultUserChannels() {
		return defaultUserChannels;
	}
	public void setDefaultUserChannels(List<ChannelItem> defaultUserChannels) {
		this.defaultUserChannels = defaultUserChannels;
	}
	public List<NewsEntity> getNewsEntities() {
		return newsEntities;
	}
	public void setNewsEntities(List<NewsEntity> newsEntities) {
		this.newsEntities = newsEntities;
	}
	public ShareData getShareData() {
		return shareData;
	}
	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}
	public void setErrData(ErrData errData) {
		this.errData = errData;
	}
}
