// Stand-in for the Easemob chat SDK's com.easemob.chat.EMContactManager: the signed-in account's chat contacts.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** The accounts the signed-in account has conversations with. */
	public List<String> getContactUserNames() {
		return new ArrayList<String>(EMChatManager.getInstance().loadAllConversations().keySet());
	}
}
