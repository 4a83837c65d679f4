/*
 * Holds the app's display settings as a set of image file names, one per screen or ad slot, plus
 * the id of the record they came from. Each value is a plain String stored and returned as is;
 * turning a name into a loaded picture is left to callers, and any entry never set stays null, so
 * each must be checked before use. The class is not Serializable, so unlike PrizeData it cannot
 * pass through Java serialization as it stands.
 */
package com.evnoza.rsp.been;

public class RspAppConfigue {

	/**
	 * Only identifies the settings record; no other field depends on it here.
	 */
	private String SyId;									/*Ver 表id*/
	private String LogonBackFilename;					/*登录背景图*/
	private String HomeBackFilename;					/*主页背景图*/
	private String PKBackFilename;						/*PK头区域图像*/
	/**
	 * PK1AdImg and PK2AdImg are two separate slots; setting one never fills the other.
	 */
	private String PK1AdImg;								/*PK结束广告图片*/
	private String PK2AdImg;								/*PK底部广告图片*/
	private String WaitingPKFilename;					/*竞技场图像*/
	private String PracticeBackFilename;					/*专项练习背景图*/
	private String PracticeAdImg;							/*专项练习广告页*/
	private String ForumBackFilename;					/*交流区背景图*/
	
	public String getSyId() {
		return SyId;
	}
	public void setSyId(String syId) {
		SyId = syId;
	}
	public String getLogonBackFilename() {
		return LogonBackFilename;
	}
	public void setLogonBackFilename(String logonBackFilename) {
		LogonBackFilename = logonBackFilename;
	}
	public String getHomeBackFilename() {
		return HomeBackFilename;
	}
	public void setHomeBackFilename(String homeBackFilename) {
		HomeBackFilename = homeBackFilename;
	}
	public String getPKBackFilename() {
		return PKBackFilename;
	}
	public void setPKBackFilename(String pKBackFilename) {
		PKBackFilename = pKBackFilename;
	}
	public String getPK1AdImg() {
		return PK1AdImg;
	}
	public void setPK1AdImg(String pK1AdImg) {
		PK1AdImg = pK1AdImg;
	}
	public String getPK2AdImg() {
		return PK2AdImg;
	}
	public void setPK2AdImg(String pK2AdImg) {
		PK2AdImg = pK2AdImg;
	}
	public String getWaitingPKFilename() {
		return WaitingPKFilename;
	}
	public void setWaitingPKFilename(String waitingPKFilename) {
		WaitingPKFilename = waitingPKFilename;
	}
	public String getPracticeBackFilename() {
		return PracticeBackFilename;
	}
	public void setPracticeBackFilename(String practiceBackFilename) {
		PracticeBackFilename = practiceBackFilename;
	}
	public String getPracticeAdImg() {
		return PracticeAdImg;
	}
	public void setPracticeAdImg(String practiceAdImg) {
		PracticeAdImg = practiceAdImg;
	}
	public String getForumBackFilename() {
		return ForumBackFilename;
	}
	public void setForumBackFilename(String forumBackFilename) {
		ForumBackFilename = forumBackFilename;
	}
	/**
	 * Lists every field with its value, so a whole configuration can be logged in one line.
	 */
	@Override
	public String toString() {
		return "RspAppConfigue [SyId=" + SyId + ", LogonBackFilename="
				+ LogonBackFilename + ", HomeBackFilename=" + HomeBackFilename
				+ ", PKBackFilename=" + PKBackFilename + ", PK1AdImg="
				+ PK1AdImg + ", PK2AdImg=" + PK2AdImg + ", WaitingPKFilename="
				+ WaitingPKFilename + ", PracticeBackFilename="
				+ PracticeBackFilename + ", PracticeAdImg=" + PracticeAdImg
				+ ", ForumBackFilename=" + ForumBackFilename + "]";
	}
	
	
}
