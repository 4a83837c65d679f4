/*
 * Holds one PK activity query result: the total count and the list of PkInfo entries.
 */
package com.evnoza.rsp.been;

import com.drasanix.modle.PkInfo;

import java.util.List;

public class RspPkData {

	/**
	 * Set apart from Data, so it can differ from Data.size().
	 */
	private int TotalCount;										/* PK活动查询结果总条数*/
	private List<PkInfo> Data;			 	    				/*PK活动查询结果*/
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public List<PkInfo> getData() {
		return Data;
	}
	public void setData(List<PkInfo> data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "RspPkData [TotalCount=" + TotalCount + ", Data=" + Data + "]";
	}

	

}
