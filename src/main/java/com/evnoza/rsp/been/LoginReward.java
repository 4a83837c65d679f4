/*
 * Describes the reward tied to a run of consecutive logins: the day count plus reward points and
 * diamonds, all held as plain ints.
 */
package com.evnoza.rsp.been;

//登录奖励
public class LoginReward {
	/**
	 * No checks are made, so zero or negative counts are stored as passed.
	 */
	private int ContinuationLogonDays;
	private int RewardPoints;
	private int RewardDiamond;
	
	
	public int getContinuationLogonDays() {
		return ContinuationLogonDays;
	}
	public void setContinuationLogonDays(int continuationLogonDays) {
		ContinuationLogonDays = continuationLogonDays;
	}
	public int getRewardPoints() {
		return RewardPoints;
	}
	public void setRewardPoints(int rewardPoints) {
		RewardPoints = rewardPoints;
	}
	public int getRewardDiamond() {
		return RewardDiamond;
	}
	public void setRewardDiamond(int rewardDiamond) {
		RewardDiamond = rewardDiamond;
	}
	@Override
	public String toString() {
		return "LoginReward [ContinuationLogonDays=" + ContinuationLogonDays + ", RewardPoints=" + RewardPoints
				+ ", RewardDiamond=" + RewardDiamond + "]";
	}
	
}
