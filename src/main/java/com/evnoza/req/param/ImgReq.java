package com.evnoza.req.param;

/**
 * Image request (op 34).
 */
public class ImgReq {
	/**
	 * There are no setters, so within this class both fields stay null.
	 */
	private String Cid;
	private String Pics;
	public String getCid() {
		return Cid;
	}
	public String getPics() {
		return Pics;
	}
}
