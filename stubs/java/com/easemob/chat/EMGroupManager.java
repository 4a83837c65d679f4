// Stand-in for the chat SDK's (com.easemob) EMGroupManager: the stand-in has no group server, so the
// logged-in user is in no group and no group change is ever reported.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.EMGroupChangeListener;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>();
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
	}
}
