/*
 * Shows a message as a short toast; the method is not static, so callers need an instance.
 */
package com.solraren.ainuo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具
 */
public class DialogUtil {

	public void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
