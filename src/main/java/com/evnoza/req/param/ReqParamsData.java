package com.evnoza.req.param;

/**
 * Up to five string parameters of a request; RequestWrap names them per op.
 */
public class ReqParamsData {
	/**
	 * Parameters that are not set stay null. Op 6 in UpdateManager, for example, sets 1 to "" and
	 * 2 to the user id.
	 */
	private String ReqParam1;
	private String ReqParam2;
	private String ReqParam3;
	private String ReqParam4;
	private String ReqParam5;
	public String getReqParam1() {
		return ReqParam1;
	}
	public void setReqParam1(String reqParam1) {
		this.ReqParam1 = reqParam1;
	}
	public String getReqParam2() {
		return ReqParam2;
	}
	public void setReqParam2(String reqParam2) {
		this.ReqParam2 = reqParam2;
	}
	public String getReqParam3() {
		return ReqParam3;
	}
	public void setReqParam3(String reqParam3) {
		this.ReqParam3 = reqParam3;
	}
	public String getReqParam4() {
		return ReqParam4;
	}
	public void setReqParam4(String reqParam4) {
		this.ReqParam4 = reqParam4;
	}
	public String getReqParam5() {
		return ReqParam5;
	}
	public void setReqParam5(String reqParam5) {
		this.ReqParam5 = reqParam5;
	}
}
