// Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager: an in-process chat server and this app's session on it.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the chat accounts and every account's conversations (peer -> messages), signs one account in
 * for this app, delivers messages and tells the listeners. Callbacks run before the calls return.
 */
public class EMChatManager {

	/** Hears each message delivered to the signed-in account. */
	public interface MessageListener {
		void onNewMessage(EMMessage message);
	}

	private static final EMChatManager instance = new EMChatManager();

	private final Set<String> accounts = new HashSet<String>();
	private final Map<String, Map<String, List<EMMessage>>> conversations = new HashMap<String, Map<String, List<EMMessage>>>();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Starts afresh, as in a new app process: no accounts, messages, session or listeners. */
	public synchronized void init() {
		accounts.clear();
		conversations.clear();
		connectionListeners.clear();
		messageListeners.clear();
		currentUser = null;
	}

	/** Throws an exception saying "conflict" when the account exists. */
	public synchronized void createAccountOnServer(String username, String password) throws Exception {
		if (!accounts.add(username)) {
			throw new Exception("conflict: user " + username + " already exists");
		}
	}

	/** Signs an existing account in (the password is not checked). */
	public synchronized void login(String username, String password, EMCallBack callback) {
		if (!accounts.contains(username)) {
			callback.onError(-1, "user " + username + " not found");
			return;
		}
		for (ConnectionListener listener : connectionListeners) {
			listener.onConnecting(username);
		}
		currentUser = username;
		for (ConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The account signs in on another device: if it is signed in here, this session ends with "conflict". */
	public synchronized void signInElsewhere(String username) {
		if (username.equals(currentUser)) {
			currentUser = null;
			for (ConnectionListener listener : connectionListeners) {
				listener.onDisConnected("conflict");
			}
		}
	}

	/** The signed-in account's conversations, by peer. */
	public synchronized Map<String, List<EMMessage>> loadAllConversations() {
		Map<String, List<EMMessage>> all = conversations.get(currentUser);
		return all == null ? new HashMap<String, List<EMMessage>>() : new HashMap<String, List<EMMessage>>(all);
	}

	/** The messages between the signed-in account and peer, oldest first. */
	public synchronized List<EMMessage> getConversation(String peer) {
		return new ArrayList<EMMessage>(conversation(currentUser, peer));
	}

	/** Stores the message with both accounts and tells the listeners when its recipient is signed in here. */
	public synchronized void sendMessage(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).add(message);
		conversation(message.getTo(), message.getFrom()).add(message);
		if (message.getTo().equals(currentUser)) {
			for (MessageListener listener : messageListeners) {
				listener.onNewMessage(message);
			}
		}
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void addMessageListener(MessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(MessageListener listener) {
		messageListeners.remove(listener);
	}

	private List<EMMessage> conversation(String owner, String peer) {
		Map<String, List<EMMessage>> byPeer = conversations.get(owner);
		if (byPeer == null) {
			byPeer = new HashMap<String, List<EMMessage>>();
			conversations.put(owner, byPeer);
		}
		List<EMMessage> messages = byPeer.get(peer);
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
			byPeer.put(peer, messages);
		}
		return messages;
	}
}
