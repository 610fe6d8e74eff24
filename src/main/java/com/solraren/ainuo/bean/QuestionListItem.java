/*
 * Serializable holder for one question row. Every field is a String with a getter and setter and
 * is null until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One question of the daily questions list, with its first answer and who asked and answered it.
 */
public class QuestionListItem implements Serializable {

	private String id;
	private String title;
	private String content;
	/**
	 * A single String, so the row carries only one answer.
	 */
	private String answer;
	private String headImg;
	/**
	 * favorite and mark are stored as given and not interpreted here. Any meaning of their values
	 * is decided by the code that reads them.
	 */
	private String favorite;
	private String requester;
	/**
	 * requester and responder are separate fields, so one row names both the asker and the
	 * answerer.
	 */
	private String responder;
	private String mark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public String getResponder() {
		return responder;
	}

	public void setResponder(String responder) {
		this.responder = responder;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
