/*
 * Application subclass that, at startup, stores itself and its context in static fields,
 * initializes the chat helper hxSDKHelper and registers a connection listener with EMChatManager.
 * The user name, password, contact list and logout all go through hxSDKHelper rather than fields
 * of this class. Started activities are kept as weak references, newest first, so
 * closeAllActivitys can finish them without holding them in memory. When the connection drops with
 * an error text containing conflict, the listener starts MainActivity with a conflict extra.
 */
package com.solraren.ainuo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.app.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


public class BaseApplication extends Application {

	/**
	 * Set in onCreate before super.onCreate, so getContext and getInstance return null only until
	 * the application has been created.
	 */
	private static Context applicationContext;
	private static BaseApplication instance;
	private static String processName;
	/**
	 * Built when the class loads, so it already exists when onCreate calls onInit on it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public static String currentUserNick = "";
	public static boolean isFirstLaunch = false;

	public static boolean isFirstLogin = false;
	public static boolean isAutoLogin = false;


	public final String PREF_USERNAME = "username";


	private String userName = null;
	private String password = null;

	/**
	 * addActivity inserts at index 0, so the newest activity comes first. Weak references let
	 * finished activities be garbage collected even when removeActivity is not called, and
	 * closeAllActivitys skips the cleared ones.
	 */
	private final List<WeakReference<BaseActivity>> activitys = new ArrayList<WeakReference<BaseActivity>>();

	public static Context getContext() {
		return applicationContext;
	}


	@Override
	public void onCreate() {
		instance = this;
		applicationContext = this;
		super.onCreate();
		hxSDKHelper.onInit(applicationContext);
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
	}



	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * The user name and password are read from and written to hxSDKHelper, not to the userName and
	 * password fields declared above.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}
	public void setUserName(String username){
		hxSDKHelper.setHXId(username);
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public void setStrangerList(Map<String, User> strangerList) {

	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public static BaseApplication getInstance() {
		return instance;
	}


	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		isAutoLogin = autoLogin;
	}


	public boolean isFirstLaunch() {
		return isFirstLaunch;
	}

	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setIsFirstLaunch(boolean isFirstLaunch) {
		// isFirstLaunch is static, so this.isFirstLaunch writes the single class-wide field shared
		// by every reference.
		this.isFirstLaunch = isFirstLaunch;
	}

	/**
	 * Finishes each activity that is still reachable and not already finishing. The entries stay
	 * in the list, so only removeActivity ever shrinks it.
	 */
	public void closeAllActivitys() {
		for (final WeakReference<BaseActivity> wa : activitys) {
			final Activity a = wa.get();
			if (null != a && !a.isFinishing()) {
				a.finish();
			}
		}
	}

	public void addActivity(BaseActivity activity) {
		activitys.add(0, new WeakReference<BaseActivity>(activity));
	}

	public void removeActivity(BaseActivity activity) {
		// WeakReference has no equals(), so match on the referenced activity
		Iterator<WeakReference<BaseActivity>> iterator = activitys.iterator();
		// The loop keeps going after a match, so every entry for the same activity is dropped.
		// Removing through the iterator avoids a ConcurrentModificationException.
		while (iterator.hasNext()) {
			if (iterator.next().get() == activity) {
				iterator.remove();
			}
		}
	}

	public void doExit() {
		closeAllActivitys();
	}

	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	class MyConnectionListener implements ConnectionListener {

		@Override
		public void onConnecting(String progress) {

		}

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisConnected(String errorString) {
			// errorString is checked for null before contains. Any other disconnect message is
			// ignored here.
			if (errorString != null && errorString.contains("conflict")) {
				Intent intent = new Intent(applicationContext,
						MainActivity.class);
				// The activity is started from the application context, not from an activity, and
				// Android requires FLAG_ACTIVITY_NEW_TASK in that case.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("conflict", true);
				startActivity(intent);
			}
		}

		@Override
		public void onReConnected() {

		}

		@Override
		public void onReConnecting() {

		}

	}

}
