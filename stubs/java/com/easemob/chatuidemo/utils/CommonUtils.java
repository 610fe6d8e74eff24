// Stand-in for the Easemob UI demo's com.easemob.chatuidemo.utils.CommonUtils (text shown for a message).
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class CommonUtils {

	/** Text messages are the only kind, so the digest is the text. */
	public static String getMessageDigest(EMMessage message, Context context) {
		return message.getText();
	}
}
