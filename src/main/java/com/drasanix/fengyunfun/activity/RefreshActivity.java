/*
 * Callbacks a screen implements to change its background path, selected index and shown person.
 */
package com.drasanix.fengyunfun.activity;

import com.drasanix.modle.PersonInfo;

public interface RefreshActivity {
	
	public void updateBg(String path);
	
	public void chooseOne(int index);
	
	public void updatePerson(PersonInfo person);
}
