// Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage (a text message between two chat accounts).
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	private final String from;
	private final String to;
	private final String text;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public Type getType() {
		return Type.TXT;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
