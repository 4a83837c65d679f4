/*
 * Holds an error description and an integer error type, each set and read through plain accessors.
 */
package com.evnoza.rsp.been;

public class ErrData {
	private String errReason;
	private int errType;
	public String getErrReason() {
		return errReason;
	}
	public void setErrReason(String errReason) {
		this.errReason = errReason;
	}
	public int getErrType() {
		return errType;
	}
	public void setErrType(int errType) {
		this.errType = errType;
	}
	
	
}
