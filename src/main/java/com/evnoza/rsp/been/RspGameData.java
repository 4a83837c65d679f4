/*
 * Wraps a list of match results together with two counts, unread and total, as plain fields.
 */
package com.evnoza.rsp.been;

import java.util.List;

public class RspGameData {
	private int NewCount;									/*未读数据条数*/
	/**
	 * Both counts are set apart from Data, so Data.size() need not match either; nothing here ties
	 * them together.
	 */
	private int TotalCount;									/*总数据条数*/
	private List< MatchResultData > Data;			 	    /*比赛结果列表*/
	
	
	
	public int getNewCount() {
		return NewCount;
	}
	public void setNewCount(int newCount) {
		NewCount = newCount;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public List<MatchResultData> getData() {
		return Data;
	}
	public void setData(List<MatchResultData> data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "RspGameData [NewCount=" + NewCount + ", TotalCount="
				+ TotalCount + ", Data=" + Data + "]";
	}
	

}
