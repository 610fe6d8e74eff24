/*
 * Sends debug logs through android.util.Log under the tag given at construction.
 */
package com.solraren.ainuo.utils;

import android.util.Log;

/**
 * 带固定标签的日志输出
 */
public class Logger {
	private String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}
}
