// Stand-in for the Easemob UI demo's com.easemob.chatuidemo.DemoHXSDKHelper: the app's chat id, password and contacts.
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance;

	private String hxId;
	private String password;
	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/** The app process starts: so does its chat client, with no session. */
	public void onInit(Context context) {
		EMChatManager.getInstance().init();
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		password = null;
		contactList = null;
		callback.onSuccess();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
