package com.drasanix.tools;

import android.app.Activity;

/**
 * Plain holder for dialog text and button callbacks; it has no defaults or validation.
 */
public class DialogInfo {
	
	public Activity ctx;
	public ClickEvent rightListener;
	public ClickEvent leftListener;
	public String rightText;
	public String leftText;
	public String titleText;
	public String contentText;
	/** Set by DlgFactory when it queues the request: true for a reward dialog, false for a prompt. */
	boolean reward;
}
