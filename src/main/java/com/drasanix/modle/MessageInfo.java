package com.drasanix.modle;

/**
 * A message to the user (op 666 reply item); Gson bean.
 */
public class MessageInfo {
	/**
	 * The field name must match the reply key Content exactly, case included.
	 */
	private String Content;
	public String getContent() {
		return Content;
	}
}
