/*
 * Reads and writes the logged-in user's profile in the preferences file MAP_SHARE_LOGIN_TAG, and
 * reads the app's version code from the package manager. Although it extends Activity, it is built
 * directly with a Context, and every preference and package lookup goes through that stored
 * context.
 */
package com.solraren.ainuo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class CommonActivityUtil extends Activity {
	private Context context;
	private String TAG = "DEBUG_TAG_INFO";
	private SharedPreferences sharedPreferences;
	private Logger logger;

	public CommonActivityUtil(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG",
				Context.MODE_APPEND);
		logger = new Logger(TAG);
	}

	private String SHARE_LOGIN_USERNAME = "MAP_LOGIN_USERNAME";
	private String SHARE_LOGIN_PASSWORD = "MAP_LOGIN_PASSWORD";

	/**
	 * The getters return an empty string when a key was never saved, so a missing value looks the
	 * same as a stored empty one.
	 */
	public String getUserid() {
		return sharedPreferences.getString("userid", "");
	}


	public String getUserName() {
		return sharedPreferences.getString(SHARE_LOGIN_USERNAME, "");
	}



	/**
	 * Returns 0 when the package lookup throws NameNotFoundException, after printing the stack
	 * trace.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void saveSharePreferencesUserInfo(String userid, String personid, String username, String password,
											 String teacherName, String sex, String birthday, String headImg,
											 String photo, String signature, String schoolName) {

		// Each value gets its own editor and a blocking commit, so there is one write per key.
		// Keys are case-sensitive: Sex and personId are stored with exactly these spellings, and
		// the getters read userid and MAP_LOGIN_USERNAME.
		sharedPreferences.edit().putString("userid", userid).commit();
		sharedPreferences.edit().putString("personId", personid).commit();
		sharedPreferences.edit().putString(SHARE_LOGIN_USERNAME, username).commit();
		sharedPreferences.edit().putString(SHARE_LOGIN_PASSWORD, password).commit();
		sharedPreferences.edit().putString("teacherName", teacherName).commit();
		sharedPreferences.edit().putString("Sex", sex).commit();
		sharedPreferences.edit().putString("birthday", birthday).commit();
		sharedPreferences.edit().putString("headImg", headImg).commit();
		sharedPreferences.edit().putString("photo", photo).commit();
		sharedPreferences.edit().putString("signature", signature).commit();
		sharedPreferences.edit().putString("schoolName", schoolName).commit();
	}

	public void saveSharePreferencesUserInfo(String sex, String birthday, String headImg, String signature) {
		// An empty headImg or birthday leaves the stored value unchanged, while sex and signature
		// are always overwritten, even with an empty string. A null headImg or birthday throws
		// NullPointerException at equals.
		if(!headImg.equals("")) {
			sharedPreferences.edit().putString("headImg", headImg).commit();
		}
		if (!birthday.equals("")) {
			sharedPreferences.edit().putString("birthday", birthday).commit();
		}
		sharedPreferences.edit().putString("Sex", sex).commit();
		sharedPreferences.edit().putString("signature", signature).commit();
	}

	/**
	 * The flag is stored as a string under isLogout, not as a boolean.
	 */
	public void saveSharePreferenceIsLogout(String islogout) {
		sharedPreferences.edit()
				.putString("isLogout", islogout)
				.commit();
	}

}
