/*
 * Describes one prize and the band of game ranks that wins it, as plain fields with unchecked
 * getters and setters. It implements Serializable because RspPrizeData, itself Serializable, holds
 * a list of these, and serializing that list would throw on any element that could not be
 * serialized.
 */
package com.evnoza.rsp.been;

import java.io.Serializable;

public class PrizeData implements Serializable{

	private String PrId;										/*奖品Id*/
	/**
	 * Nothing here checks that the start rank is not above the end rank, and the code does not say
	 * whether the two ends are included.
	 */
	private int GamePositionStart;						/*晋级组-游戏排行起始*/	
	private int GamePositionEnd;							/*晋级组-游戏排行结束*/
	private String PrizeName;							/*奖品名称*/
	private String PrizeDsc;           					/*奖品描述*/   
	public String getPrId() {
		return PrId;
	}
	public void setPrId(String prId) {
		PrId = prId;
	}
	public int getGamePositionStart() {
		return GamePositionStart;
	}
	public void setGamePositionStart(int gamePositionStart) {
		GamePositionStart = gamePositionStart;
	}
	public int getGamePositionEnd() {
		return GamePositionEnd;
	}
	public void setGamePositionEnd(int gamePositionEnd) {
		GamePositionEnd = gamePositionEnd;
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
	@Override
	public String toString() {
		return "PrizeData [PrId=" + PrId + ", GamePositionStart="
				+ GamePositionStart + ", GamePositionEnd=" + GamePositionEnd
				+ ", PrizeName=" + PrizeName + ", PrizeDsc=" + PrizeDsc + "]";
	}

	
}
