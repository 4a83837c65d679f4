/*
 * Plain holder for an ID, title and content string, with accessors that assign and return
 * directly.
 */
package com.drasanix.modle;

public class JinnangInfo {

	private String jnId;
	private String jnTitle;
	private String jnContent;

	public String getJnId() {
		return jnId;
	}

	public void setJnId(String jnId) {
		this.jnId = jnId;
	}

	public String getJnTitle() {
		return jnTitle;
	}

	public void setJnTitle(String jnTitle) {
		this.jnTitle = jnTitle;
	}

	public String getJnContent() {
		return jnContent;
	}

	public void setJnContent(String jnContent) {
		this.jnContent = jnContent;
	}

	/**
	 * Concatenates all three fields, so any unset field prints as the word null.
	 */
	@Override
	public String toString() {
		return "JinnangInfo [jnId=" + jnId + ", jnTitle=" + jnTitle
				+ ", jnContent=" + jnContent + "]";
	}

}
