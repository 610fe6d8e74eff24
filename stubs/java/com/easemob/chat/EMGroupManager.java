// Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager: chat groups (the stand-in server keeps none).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private List<String> allGroups = new ArrayList<String>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
		allGroups = getGroupsFromServer();
	}

	/** The groups the signed-in account belongs to: none, as the stand-in server has no groups. */
	public List<String> getGroupsFromServer() {
		return new ArrayList<String>();
	}
}
