/*
 * Describes one game and what it takes to play it: its prize list, type, status, images, time
 * window, entry requirements, rule text and limits, plus how far the current user has gone. All
 * values are stored and returned through getters and setters with no checks or conversion, so
 * times stay as text and unset numbers read as 0. It implements Serializable and holds PrizeData
 * objects, which are Serializable too, so a whole game with its prizes can be serialized in one
 * piece.
 */
package com.evnoza.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspPrizeData implements Serializable{
	
	/**
	 * The field shares its name with the PrizeData type; Java tells them apart by context, so the
	 * type still works inside List<PrizeData>.
	 */
	private List<PrizeData> PrizeData;						  /*奖品列表*/			
	private String GameId;   								/* GameMatch 表 ID*/
	private int GameType;									/*游戏赛级别，1:周赛,2:月赛,3:积分赛*/
	private String GameName;								/*游戏赛名称*/
	private String GameShowImg;								/*游戏头部区域图片名*/
	/**
	 * Reads 0 if never set, which matches none of the listed status codes.
	 */
	private int GameStatus;								/*比赛状态    1.进行中 2.赛事已结束 3.赛事已中止 4.报名中赛事已结束 5.报名中回滚没有进行结束 */
	private String BgImg;									/*赛事规则背景图片名*/
	/**
	 * Kept as text, like EndTime; nothing here parses the two or compares them.
	 */
	private String BeginTime;								/*比赛开始时间	 */
	private String EndTime;						/*比赛结束时间*/
	private int NeedLevel;								/*参赛用户级别要求，等级越高PK对手答题更强 */   
	/**
	 * Also present in PkRule; the two are separate fields with no link between them.
	 */
	private int NeedPoints;									/*挑战游戏赛用,升级到下一个游戏挑战时，需要总积分*/
	private int PKTimes;									/*PK场次要求，下一个游戏赛挑战时要求至少完成PK场数,用于游戏赛个数*/   
	private String GameRule;								/*游戏赛规则说明*/
	private int GameLimitSeconds;						          /*游戏闯关赛回答题目的限定时间*/
	private String CourseId;								/*如果是闯关赛需要课程名字*/
	private String SubCatId;								/*如果是闯关赛需要目录名字*/
	private boolean AlJoinGame;						   /*是否参加过游戏*/
	/**
	 * Starts with a lowercase letter unlike the other fields, and its accessors are getIsDefault
	 * and setIsDefault; values other than 0 and 1 are not checked.
	 */
	private int isDefault;                                    /*1，表示需要默认提交一份答案，0：当前不需要*/
	/**
	 * Set on its own and never compared with PKTimes here: AlPKTimes 2 and PKTimes 5 simply sit
	 * side by side, with no remaining count worked out.
	 */
	private int AlPKTimes;                                    /*用户已经玩次数*/
	
	
	
	public List<PrizeData> getPrizeData() {
		return PrizeData;
	}
	public void setPrizeData(List<PrizeData> prizeData) {
		PrizeData = prizeData;
	}
	public String getGameId() {
		return GameId;
	}
	public void setGameId(String gameId) {
		GameId = gameId;
	}
	public int getGameType() {
		return GameType;
	}
	public void setGameType(int gameType) {
		GameType = gameType;
	}
	public String getGameName() {
		return GameName;
	}
	public void setGameName(String gameName) {
		GameName = gameName;
	}
	public String getGameShowImg() {
		return GameShowImg;
	}
	public void setGameShowImg(String gameShowImg) {
		GameShowImg = gameShowImg;
	}
	public String getBgImg() {
		return BgImg;
	}
	public void setBgImg(String bgImg) {
		BgImg = bgImg;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public int getNeedLevel() {
		return NeedLevel;
	}
	public void setNeedLevel(int needLevel) {
		NeedLevel = needLevel;
	}
	public int getNeedPoints() {
		return NeedPoints;
	}
	public void setNeedPoints(int needPoints) {
		NeedPoints = needPoints;
	}
	public int getPKTimes() {
		return PKTimes;
	}
	public void setPKTimes(int pKTimes) {
		PKTimes = pKTimes;
	}
	public String getGameRule() {
		return GameRule;
	}
	public void setGameRule(String gameRule) {
		GameRule = gameRule;
	}
	public int getGameLimitSeconds() {
		return GameLimitSeconds;
	}
	public void setGameLimitSeconds(int gameLimitSeconds) {
		GameLimitSeconds = gameLimitSeconds;
	}
	public String getCourseId() {
		return CourseId;
	}
	public void setCourseId(String courseId) {
		CourseId = courseId;
	}
	public String getSubCatId() {
		return SubCatId;
	}
	public void setSubCatId(String subCatId) {
		SubCatId = subCatId;
	}
	public boolean getAlJoinGame() {
		return AlJoinGame;
	}
	public void setAlJoinGame(boolean alJoinGame) {
		AlJoinGame = alJoinGame;
	}
	/**
	 * Despite the is prefix this returns the int status, the same value getGameStatus returns;
	 * both read the one field.
	 */
	public int isGameStatus() {
		return GameStatus;
	}
	public void setGameStatus(int gameStatus) {
		GameStatus = gameStatus;
	}
	
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	
	public int getAlPKTimes() {
		return AlPKTimes;
	}
	public void setAlPKTimes(int alPKTimes) {
		AlPKTimes = alPKTimes;
	}
	
	public int getGameStatus() {
		return GameStatus;
	}
	/**
	 * Prints every field, with GameStatus placed after AlJoinGame rather than in declaration
	 * order, and the prize list through its own toString.
	 */
	@Override
	public String toString() {
		return "RspPrizeData [PrizeData=" + PrizeData + ", GameId=" + GameId
				+ ", GameType=" + GameType + ", GameName=" + GameName
				+ ", GameShowImg=" + GameShowImg + ", BgImg=" + BgImg
				+ ", BeginTime=" + BeginTime + ", EndTime=" + EndTime
				+ ", NeedLevel=" + NeedLevel + ", NeedPoints=" + NeedPoints
				+ ", PKTimes=" + PKTimes + ", GameRule=" + GameRule
				+ ", GameLimitSeconds=" + GameLimitSeconds + ", CourseId="
				+ CourseId + ", SubCatId=" + SubCatId + ", AlJoinGame="
				+ AlJoinGame + ", GameStatus=" + GameStatus + ", isDefault="
				+ isDefault + ", AlPKTimes=" + AlPKTimes + "]";
	}
	

	
}
