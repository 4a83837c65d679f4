/*
 * Single no-argument callback, used as a dialog button's click action.
 */
package com.drasanix.tools;

public interface ClickEvent {
	void click();
}
