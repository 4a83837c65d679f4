package com.drasanix.modle;

/**
 * A course with the number of wrong (op 667) or collected (op 680) questions in it; Gson bean.
 */
public class ErrorInfo {
	private String Cid;
	private String CName;
	/**
	 * Count is a primitive int, so a missing key reads as 0, not null.
	 */
	private int Count;
	public String getCid() {
		return Cid;
	}
	public String getCName() {
		return CName;
	}
	public int getCount() {
		return Count;
	}
}
