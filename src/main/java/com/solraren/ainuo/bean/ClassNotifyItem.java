/*
 * Serializable holder for one class notice. Every field is a String with a getter and setter, null
 * until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One class notice, with the page url it is shown at.
 */
public class ClassNotifyItem implements Serializable {

	private String id;
	private String title;
	private String content;
	private String publisher;
	/**
	 * Stored as given, with no parsing, so sorting by this field compares text.
	 */
	private String publishTime;
	/**
	 * The address of the page that shows this notice, kept apart from content.
	 */
	private String url;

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

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
