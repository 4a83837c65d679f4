/*
 * Plain holder for an ID string and a content string, each set and read directly with no checks.
 */
package com.drasanix.modle;

public class FengyanYuInfo {

	private String fyId;
	private String fyContent;

	public String getFyId() {
		return fyId;
	}

	public void setFyId(String fyId) {
		this.fyId = fyId;
	}

	public String getFyContent() {
		return fyContent;
	}

	public void setFyContent(String fyContent) {
		this.fyContent = fyContent;
	}

}
