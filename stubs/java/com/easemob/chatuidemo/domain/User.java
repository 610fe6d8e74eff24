// Stand-in for the Easemob UI demo's com.easemob.chatuidemo.domain.User (a chat contact).
package com.easemob.chatuidemo.domain;

public class User {

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
