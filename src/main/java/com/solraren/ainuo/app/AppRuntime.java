/*
 * Keeps a single shared instance that records whether the user has logged in before, stored as
 * "isLogin" in the private "APP_RUNTIME" preferences. Each call reads the preferences again rather
 * than caching the value. In the code shown, nothing sets the flag back to false.
 */
package com.solraren.ainuo.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.solraren.ainuo.common.BaseApplication;

/**
 * 应用运行状态（是否登录过），保存在SharedPreferences中
 */
public class AppRuntime {

	private static AppRuntime instance;

	public static synchronized AppRuntime getInstance() {
		if (instance == null) {
			instance = new AppRuntime();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return BaseApplication.getContext().getSharedPreferences("APP_RUNTIME", Context.MODE_PRIVATE);
	}

	public boolean isLogin() {
		return getPreferences().getBoolean("isLogin", false);
	}

	public void setLogined() {
		getPreferences().edit().putBoolean("isLogin", true).commit();
	}
}
