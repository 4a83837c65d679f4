/*
 * Holds an ID string, a Drawable image and a content string behind direct accessors.
 */
package com.drasanix.modle;

import android.graphics.drawable.Drawable;

public class PracticeSubjectContent {

	private String scId;
	private Drawable scImg;
	private String scContent;

	public String getScId() {
		return scId;
	}

	public void setScId(String scId) {
		this.scId = scId;
	}

	public Drawable getScImg() {
		return scImg;
	}

	public void setScImg(Drawable scImg) {
		this.scImg = scImg;
	}

	public String getScContent() {
		return scContent;
	}

	public void setScContent(String scContent) {
		this.scContent = scContent;
	}

	/**
	 * The Drawable is printed through its own toString, not as image data; null fields print as
	 * null.
	 */
	@Override
	public String toString() {
		return "PracticeSubjectContent [scId=" + scId + ", scImg=" + scImg
				+ ", scContent=" + scContent + "]";
	}

}
