/*
 * Pairs the list of login rewards with the number of days in a row the user has logged in, both
 * stored exactly as set.
 */
package com.evnoza.rsp.been;

import java.util.List;

public class RspLoginReward {

	private List<LoginReward> LoginRewards;				   /*登录奖励列表*/
	/**
	 * Stays 0 until set, the int default.
	 */
	private int ContinueLoginDays;							  /*连续登录天数*/	
	public List<LoginReward> getLoginRewards() {
		return LoginRewards;
	}
	public void setLoginRewards(List<LoginReward> loginRewards) {
		LoginRewards = loginRewards;
	}
	public int getContinueLoginDays() {
		return ContinueLoginDays;
	}
	public void setContinueLoginDays(int continueLoginDays) {
		ContinueLoginDays = continueLoginDays;
	}
	@Override
	public String toString() {
		return "RspLoginReward [LoginRewards=" + LoginRewards
				+ ", ContinueLoginDays=" + ContinueLoginDays + "]";
	}

	
}
