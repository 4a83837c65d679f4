/*
 * Carries the rule settings of a game as plain data: a points threshold, a per-question time
 * limit, a rule code and a rule text, each read and written through an unchecked getter and
 * setter.
 */
package com.evnoza.rsp.been;

public class PkRule {

	private int  NeedPoints;							/*挑战游戏赛用,升级到下一个游戏挑战时，需要总积分*/
	private int  LimitSeconds;							/*限定答题秒数*/
	/**
	 * An int code here, unlike the String GameRule in RspPrizeData, which holds rule text.
	 */
	private int  GameRule;								/*推送消息匹配规则*/				
	private String RDesc;								/*规则说明*/
	
	public int getNeedPoints() {
		return NeedPoints;
	}
	public void setNeedPoints(int needPoints) {
		NeedPoints = needPoints;
	}
	public int getLimitSeconds() {
		return LimitSeconds;
	}
	public void setLimitSeconds(int limitSeconds) {
		LimitSeconds = limitSeconds;
	}
	public int getGameRule() {
		return GameRule;
	}
	public void setGameRule(int gameRule) {
		GameRule = gameRule;
	}
	public String getRDesc() {
		return RDesc;
	}
	public void setRDesc(String rDesc) {
		RDesc = rDesc;
	}
	@Override
	public String toString() {
		return "PkRule [NeedPoints=" + NeedPoints + ", LimitSeconds="
				+ LimitSeconds + ", GameRule=" + GameRule + ", RDesc=" + RDesc
				+ "]";
	}

	
}
