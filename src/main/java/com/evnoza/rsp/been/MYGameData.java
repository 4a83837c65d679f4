/*
 * Describes one user's record in one game: the game id, name, images and time window, the user's
 * identity and photo, time spent, scores and correctness counts, rank, and any prize with its
 * status and date. Every field is public and also has a getter and setter, so code can read or
 * change the same value either way with the same effect. All times and dates are kept as strings,
 * and no method converts, checks or derives any value.
 */
package com.evnoza.rsp.been;

public class MYGameData {
    public String GameId;
    public String GameName;
    public String GameShowImg;
    public String GameBgImg;
    public String GameBeginTime;
    public String GameEndTime;
    public String ActorID;
    /**
     * DoSeconds, Score, CorrectRate and FinalScore are ints here, unlike the double rate and score
     * in MatchResultData. A fractional value such as 87.5 must be cast before it is set, which
     * truncates it to 87.
     */
    public int DoSeconds;
    public int Score;
    /**
     * Kept apart from CorrectSubCount and TotalSubCount below, so changing those counts leaves
     * this value as it was.
     */
    public int CorrectRate;
    public String FinishedTime;
    /**
     * A separate int from Score; neither setter updates the other.
     */
    public int FinalScore;
    public int PKTimes;
    public String NickName;
    public String PhotoFileName;
    /**
     * Stored as passed; nothing here keeps the rank consistent across records.
     */
    public int CurrentTotalRank;
    /**
     * TotalSubCount and CorrectSubCount are independent, and nothing checks that the correct count
     * does not exceed the total.
     */
    public int TotalSubCount;
    public int CorrectSubCount;
    /**
     * The prize fields are free strings and may all be null when no prize is set. toString prints
     * such fields as null.
     */
    public String PrizeName;
    public String PrizeDsc;
    public String GiveWay;
    public String PrizeStatus;
    public String PrizeGiveDate;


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

    public String getGameBgImg() {
	return GameBgImg;
    }

    public void setGameBgImg(String gameBgImg) {
	GameBgImg = gameBgImg;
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

    public String getActorID() {
	return ActorID;
    }

    public void setActorID(String actorID) {
	ActorID = actorID;
    }

    public int getDoSeconds() {
	return DoSeconds;
    }

    public void setDoSeconds(int doSeconds) {
	DoSeconds = doSeconds;
    }

    public int getScore() {
	return Score;
    }

    public void setScore(int score) {
	Score = score;
    }

    public int getCorrectRate() {
	return CorrectRate;
    }

    public void setCorrectRate(int correctRate) {
	CorrectRate = correctRate;
    }

    public String getFinishedTime() {
	return FinishedTime;
    }

    public void setFinishedTime(String finishedTime) {
	FinishedTime = finishedTime;
    }

    public int getFinalScore() {
	return FinalScore;
    }

    public void setFinalScore(int finalScore) {
	FinalScore = finalScore;
    }

    public int getPKTimes() {
	return PKTimes;
    }

    /**
     * The parameter is named pKTimes but assigns the PKTimes field.
     */
    public void setPKTimes(int pKTimes) {
	PKTimes = pKTimes;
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

    public int getCurrentTotalRank() {
	return CurrentTotalRank;
    }

    public void setCurrentTotalRank(int currentTotalRank) {
	CurrentTotalRank = currentTotalRank;
    }

    public int getTotalSubCount() {
	return TotalSubCount;
    }

    public void setTotalSubCount(int totalSubCount) {
	TotalSubCount = totalSubCount;
    }

    public int getCorrectSubCount() {
	return CorrectSubCount;
    }

    public void setCorrectSubCount(int correctSubCount) {
	CorrectSubCount = correctSubCount;
    }

    public String getPrizeName() {
	return PrizeName;
    }

    public void setPrizeName(String prizeName) {
	PrizeName = prizeName;
    }

    public String getPrizeDsc() {
	return PrizeDsc;
    }

    public void setPrizeDsc(String prizeDsc) {
	PrizeDsc = prizeDsc;
    }

    public String getGiveWay() {
	return GiveWay;
    }

    public void setGiveWay(String giveWay) {
	GiveWay = giveWay;
    }

    public String getPrizeStatus() {
	return PrizeStatus;
    }

    public void setPrizeStatus(String prizeStatus) {
	PrizeStatus = prizeStatus;
    }

    public String getPrizeGiveDate() {
	return PrizeGiveDate;
    }

    public void setPrizeGiveDate(String prizeGiveDate) {
	PrizeGiveDate = prizeGiveDate;
    }

    @Override
    public String toString() {
	// Prints all 23 fields in declaration order, reading them directly rather than through the
	// getters.
	return "MYGameData [GameId=" + GameId + ", GameName=" + GameName + ", GameShowImg=" + GameShowImg
		+ ", GameBgImg=" + GameBgImg + ", GameBeginTime=" + GameBeginTime + ", GameEndTime=" + GameEndTime
		+ ", ActorID=" + ActorID + ", DoSeconds=" + DoSeconds + ", Score=" + Score + ", CorrectRate="
		+ CorrectRate + ", FinishedTime=" + FinishedTime + ", FinalScore=" + FinalScore + ", PKTimes="
		+ PKTimes + ", NickName=" + NickName + ", PhotoFileName=" + PhotoFileName + ", CurrentTotalRank="
		+ CurrentTotalRank + ", TotalSubCount=" + TotalSubCount + ", CorrectSubCount=" + CorrectSubCount
		+ ", PrizeName=" + PrizeName + ", PrizeDsc=" + PrizeDsc + ", GiveWay=" + GiveWay + ", PrizeStatus="
		+ PrizeStatus + ", PrizeGiveDate=" + PrizeGiveDate + "]";
    }


}
