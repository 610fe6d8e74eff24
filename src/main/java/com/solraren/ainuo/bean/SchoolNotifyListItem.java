/*
 * Serializable holder for one school notice. One class serves both the list row and the full
 * notice, so fields a given screen does not fill stay null.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One school notice: a row of the notice list, or the whole notice with its content and publisher.
 */
public class SchoolNotifyListItem implements Serializable {

	private String id;
	private String title;
	private String publishTime;
	private String summary;
	/**
	 * readed has a setter but no getter, so it can be written but not read through this class.
	 */
	private String readed;
	private String url;
	private String content;
	private String publisher;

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

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * publisher, like readed, has only a setter.
	 */
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

}
