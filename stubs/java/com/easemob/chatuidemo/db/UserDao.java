// Stand-in for the Easemob UI demo's com.easemob.chatuidemo.db.UserDao: keeps the chat contacts' names on the device.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserDao {

	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	public void saveContactList(List<User> contactList) {
		Set<String> names = new HashSet<String>();
		for (User user : contactList) {
			names.add(user.getUsername());
		}
		context.getSharedPreferences("CHAT_CONTACTS", Context.MODE_PRIVATE).edit().putStringSet("usernames", names).commit();
	}
}
