/*
 * Carries one entry of a game's results: the game's id, name, images, status and time window, plus
 * one participant's names and photo. It also holds that participant's time spent, correct rate,
 * final score, reward status and order index, the prize name and the user's own start time. All
 * fields are private and reached only through plain getters and setters that store values
 * unchecked. The class implements Serializable with no transient fields, so Java serialization
 * writes every field.
 */
package com.evnoza.rsp.been;

import java.io.Serializable;

public class MatchResultData implements Serializable{

    /**
     * GameStatus is a bare int; no values are defined or checked here.
     */
    private int GameStatus;
    private String PrizeName;
    private String GameId;
    private String GameName;
    private String GameShowImg;
    /**
     * Named BgImg here, so its accessors are getBgImg and setBgImg, not the GameBgImg names used
     * in MYGameData.
     */
    private String BgImg;
    private String GameBeginTime;
    private String GameEndTime;
    private int DoSeconds;
    /**
     * CorrectRate and FinalScore are doubles, so fractional values such as 87.5 are kept exactly
     * as set.
     */
    private double CorrectRate;
    private double FinalScore;
    private String ActorID;
    /**
     * CnName, NickName and UserName are three separate name fields, and none falls back to another
     * when null.
     */
    private String CnName;
    private String NickName;
    private String PhotoFileName;
    private String UserName;
    /**
     * RewardStatus is held as a string, while GameStatus is an int.
     */
    private String RewardStatus;
    /**
     * Stored as passed; nothing here sorts entries by it or checks for duplicates.
     */
    private int OrderIndex;
    /**
     * Kept as a string separate from GameBeginTime, and neither value is parsed or compared here.
     */
    private String UserBeginTime; //用户考试时间
    
    
    public int getGameStatus() {
        return GameStatus;
    }
    public void setGameStatus(int gameStatus) {
        GameStatus = gameStatus;
    }
    public String getPrizeName() {
        return PrizeName;
    }
    public void setPrizeName(String prizeName) {
        PrizeName = prizeName;
    }
    public String getGameId() {
        return GameId;
    }
    public void setGameId(String gameId) {
        GameId = gameId;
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
    public String getGameBeginTime() {
        return GameBeginTime;
    }
    public void setGameBeginTime(String gameBeginTime) {
        GameBeginTime = gameBeginTime;
    }
    public String getGameEndTime() {
        return GameEndTime;
    }
    public void setGameEndTime(String gameEndTime) {
        GameEndTime = gameEndTime;
    }
    public int getDoSeconds() {
        return DoSeconds;
    }
    public void setDoSeconds(int doSeconds) {
        DoSeconds = doSeconds;
    }
    public double getCorrectRate() {
        return CorrectRate;
    }
    public void setCorrectRate(double correctRate) {
        CorrectRate = correctRate;
    }
    public double getFinalScore() {
        return FinalScore;
    }
    public void setFinalScore(double finalScore) {
        FinalScore = finalScore;
    }
    public String getActorID() {
        return ActorID;
    }
    public void setActorID(String actorID) {
        ActorID = actorID;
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
    public String getPhotoFileName() {
        return PhotoFileName;
    }
    public void setPhotoFileName(String photoFileName) {
        PhotoFileName = photoFileName;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public String getRewardStatus() {
        return RewardStatus;
    }
    public void setRewardStatus(String rewardStatus) {
        RewardStatus = rewardStatus;
    }
    public int getOrderIndex() {
        return OrderIndex;
    }
    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }
    public String getUserBeginTime() {
        return UserBeginTime;
    }
    public void setUserBeginTime(String userBeginTime) {
        UserBeginTime = userBeginTime;
    }
    @Override
    public String toString() {
	// Prints all 19 fields in declaration order, so null strings appear as null.
	return "MatchResultData [GameStatus=" + GameStatus + ", PrizeName=" + PrizeName + ", GameId=" + GameId
		+ ", GameName=" + GameName + ", GameShowImg=" + GameShowImg + ", BgImg=" + BgImg + ", GameBeginTime="
		+ GameBeginTime + ", GameEndTime=" + GameEndTime + ", DoSeconds=" + DoSeconds + ", CorrectRate="
		+ CorrectRate + ", FinalScore=" + FinalScore + ", ActorID=" + ActorID + ", CnName=" + CnName
		+ ", NickName=" + NickName + ", PhotoFileName=" + PhotoFileName + ", UserName=" + UserName
		+ ", RewardStatus=" + RewardStatus + ", OrderIndex=" + OrderIndex + ", UserBeginTime=" + UserBeginTime
		+ "]";
    }
    
    
   
}
