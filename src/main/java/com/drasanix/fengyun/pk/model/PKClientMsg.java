/*
 * Holds one player-versus-player session message as a plain serializable value object. The
 * constructor fills the message text, both user ids, the session id and three counters. The
 * remaining fields are written through setters and read back through getters. The object has no
 * logic and shares no state, so setters can be called in any order. Fields the constructor leaves
 * out stay at Java defaults, 0 for ints and null for Strings, until a setter writes them.
 */
package com.drasanix.fengyun.pk.model;

import java.io.Serializable;

public class PKClientMsg implements Serializable {

	/**
	 * The sixteen fields from here through UserBig are public, so callers can also read and write
	 * them directly without going through the getters and setters.
	 */
	public int InvokeStatus;

	public String Msg;
	public String UserId;
	public String UserPwd;
	public String MatchUserId;

	public String MatchUserNickName;
	public String MatchUserSex;
	public String MatchUserLevelTitle;
	public String MatchUserLevelName;
	public String MatchUserLevelICO;
	public String MatchUserPhoto;
	public int PKTotalSeconds;
	public String PKId;
	public int DoSubCount;
	public int CurSubCorrect;
	public int UserBig;
	/**
	 * The ten private fields from here on can change only through their setters, and they stay
	 * null or 0 if no setter is called.
	 */
	private String Cid;
	private String SubCatId;
	private String SubCatName;
	private String SubCatIcon;

	private String PKType;
	private int IsWin;
	private int Points;
	private String HisScore;
	private String GameDsc;
	private String ResultImgUrl;

	/**
	 * The parameters run message, opponent id, own id, so the two String ids are easy to swap. For
	 * example, new PKClientMsg("m", "B", "A", "p", 3, 2, 1) sets MatchUserId to "B", UserId to
	 * "A", PKId to "p", DoSubCount to 3, CurSubCorrect to 2 and UserBig to 1.
	 */
	public PKClientMsg(String msg, String matchUserId, String userId,
			String pkid, int count, int crrect, int userBig) {
		super();
		Msg = msg;
		MatchUserId = matchUserId;
		PKId = pkid;
		DoSubCount = count;
		UserId = userId;
		CurSubCorrect = crrect;
		UserBig = userBig;
	}

	public int getInvokeStatus() {
		return InvokeStatus;
	}

	/**
	 * Each setter stores its argument as given with no checks, so null Strings and zero or
	 * negative counts pass through unchanged.
	 */
	public void setInvokeStatus(int invokeStatus) {
		InvokeStatus = invokeStatus;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String userPwd) {
		UserPwd = userPwd;
	}

	public String getMatchUserId() {
		return MatchUserId;
	}

	public void setMatchUserId(String matchUserId) {
		MatchUserId = matchUserId;
	}

	public String getPKId() {
		return PKId;
	}

	public void setPKId(String pKId) {
		PKId = pKId;
	}

	public int getDoSubCount() {
		return DoSubCount;
	}

	public void setDoSubCount(int doSubCount) {
		DoSubCount = doSubCount;
	}

	public int getCurSubCorrect() {
		return CurSubCorrect;
	}

	public void setCurSubCorrect(int curSubCorrect) {
		CurSubCorrect = curSubCorrect;
	}

	public int getUserBig() {
		return UserBig;
	}

	public void setUserBig(int userBig) {
		UserBig = userBig;
	}

	public String getCid() {
		return Cid;
	}

	public void setCid(String cid) {
		Cid = cid;
	}

	public String getSubCatId() {
		return SubCatId;
	}

	public void setSubCatId(String subCatId) {
		SubCatId = subCatId;
	}

	public String getSubCatName() {
		return SubCatName;
	}

	public void setSubCatName(String subCatName) {
		SubCatName = subCatName;
	}

	public String getSubCatIcon() {
		return SubCatIcon;
	}

	public void setSubCatIcon(String subCatIcon) {
		SubCatIcon = subCatIcon;
	}

	public String getPKType() {
		return PKType;
	}

	public void setPKType(String pKType) {
		PKType = pKType;
	}

	public int getIsWin() {
		return IsWin;
	}

	public void setIsWin(int isWin) {
		IsWin = isWin;
	}

	public int getPoints() {
		return Points;
	}

	public void setPoints(int points) {
		Points = points;
	}

	public String getHisScore() {
		return HisScore;
	}

	public void setHisScore(String hisScore) {
		HisScore = hisScore;
	}

	public String getGameDsc() {
		return GameDsc;
	}

	public void setGameDsc(String gameDsc) {
		GameDsc = gameDsc;
	}

	public String getMatchUserNickName() {
		return MatchUserNickName;
	}

	public void setMatchUserNickName(String matchUserNickName) {
		MatchUserNickName = matchUserNickName;
	}

	public String getMatchUserSex() {
		return MatchUserSex;
	}

	public void setMatchUserSex(String matchUserSex) {
		MatchUserSex = matchUserSex;
	}

	public String getMatchUserLevelTitle() {
		return MatchUserLevelTitle;
	}

	public void setMatchUserLevelTitle(String matchUserLevelTitle) {
		MatchUserLevelTitle = matchUserLevelTitle;
	}

	public String getMatchUserLevelName() {
		return MatchUserLevelName;
	}

	public void setMatchUserLevelName(String matchUserLevelName) {
		MatchUserLevelName = matchUserLevelName;
	}

	public String getMatchUserLevelICO() {
		return MatchUserLevelICO;
	}

	public void setMatchUserLevelICO(String matchUserLevelICO) {
		MatchUserLevelICO = matchUserLevelICO;
	}

	public String getMatchUserPhoto() {
		return MatchUserPhoto;
	}

	public void setMatchUserPhoto(String matchUserPhoto) {
		MatchUserPhoto = matchUserPhoto;
	}

	public int getPKTotalSeconds() {
		return PKTotalSeconds;
	}

	public void setPKTotalSeconds(int pKTotalSeconds) {
		PKTotalSeconds = pKTotalSeconds;
	}

	public String getResultImgUrl() {
		return ResultImgUrl;
	}

	public void setResultImgUrl(String resultImgUrl) {
		ResultImgUrl = resultImgUrl;
	}

	@Override
	public String toString() {
		// Plain concatenation prints all 26 fields in declaration order, and null fields appear as
		// the word null.
		return "PKClientMsg [InvokeStatus=" + InvokeStatus + ", Msg=" + Msg
				+ ", UserId=" + UserId + ", UserPwd=" + UserPwd
				+ ", MatchUserId=" + MatchUserId + ", MatchUserNickName="
				+ MatchUserNickName + ", MatchUserSex=" + MatchUserSex
				+ ", MatchUserLevelTitle=" + MatchUserLevelTitle
				+ ", MatchUserLevelName=" + MatchUserLevelName
				+ ", MatchUserLevelICO=" + MatchUserLevelICO
				+ ", MatchUserPhoto=" + MatchUserPhoto + ", PKTotalSeconds="
				+ PKTotalSeconds + ", PKId=" + PKId + ", DoSubCount="
				+ DoSubCount + ", CurSubCorrect=" + CurSubCorrect
				+ ", UserBig=" + UserBig + ", Cid=" + Cid + ", SubCatId="
				+ SubCatId + ", SubCatName=" + SubCatName + ", SubCatIcon="
				+ SubCatIcon + ", PKType=" + PKType + ", IsWin=" + IsWin
				+ ", Points=" + Points + ", HisScore=" + HisScore + ", GameDsc="
				+ GameDsc + ", ResultImgUrl=" + ResultImgUrl + "]";
	}

}
