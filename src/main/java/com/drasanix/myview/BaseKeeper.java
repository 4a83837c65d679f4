/*
 * Page manager that pages call to pass data, go back or switch.
 */
package com.drasanix.myview;

public abstract class BaseKeeper {

	public abstract void receiveData(Object obj);
	
	public abstract void backView();
	public void changeView(BaseView view,boolean needsave){}
}
