package com.evnoza.rsp.been;

/**
 * The three lines of a PK rule description (PkRule.RDesc is this as JSON text).
 */
public class PKRuleDesc {
	/**
	 * The class has no setters, so these values come only from parsing the JSON text.
	 */
	private String W1;
	private String W2;
	private String W3;
	public String getW1() {
		return W1;
	}
	public String getW2() {
		return W2;
	}
	public String getW3() {
		return W3;
	}
}
