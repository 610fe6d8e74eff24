// Stand-in for the Easemob chat SDK's com.easemob.chat.ConnectionListener (state of the chat connection).
package com.easemob.chat;

public interface ConnectionListener {

	void onConnecting(String progress);

	void onConnected();

	void onDisConnected(String errorString);

	void onReConnected();

	void onReConnecting();
}
