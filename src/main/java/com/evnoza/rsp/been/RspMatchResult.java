/*
 * Carries one user's result in a game as display-ready text: photo file name, nickname, game id
 * and name, and descriptions of rank, result and prize. Rank, result and prize arrive as prepared
 * strings, not numbers, so callers show them as they are rather than compute with them.
 */
package com.evnoza.rsp.been;

public class RspMatchResult {

	/**
	 * A file name only; building the image from it is up to callers.
	 */
	private String PhotoFileName;								/*头像文件名*/
	private String NickName;								/*昵称*/	
	private String GameId;									/* GameMatch 表 ID */
	private String GameName;								/*游戏赛名称*/
	private String CurrentRankDsc;							/*当前排名描述*/
	private String ResultDsc;								/*比赛结果描述*/
	private String PrizeDsc;								/*奖品描述*/
	public String getPhotoFileName() {
		return PhotoFileName;
	}
	public void setPhotoFileName(String photoFileName) {
		PhotoFileName = photoFileName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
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
	public String getCurrentRankDsc() {
		return CurrentRankDsc;
	}
	public void setCurrentRankDsc(String currentRankDsc) {
		CurrentRankDsc = currentRankDsc;
	}
	public String getResultDsc() {
		return ResultDsc;
	}
	public void setResultDsc(String resultDsc) {
		ResultDsc = resultDsc;
	}
	public String getPrizeDsc() {
		return PrizeDsc;
	}
	public void setPrizeDsc(String prizeDsc) {
		PrizeDsc = prizeDsc;
	}
	/**
	 * Lists all seven fields, so one result can be logged in a single line.
	 */
	@Override
	public String toString() {
		return "RspMatchResult [PhotoFileName=" + PhotoFileName + ", NickName="
				+ NickName + ", GameId=" + GameId + ", GameName=" + GameName
				+ ", CurrentRankDsc=" + CurrentRankDsc + ", ResultDsc="
				+ ResultDsc + ", PrizeDsc=" + PrizeDsc + "]";
	}
	
}
