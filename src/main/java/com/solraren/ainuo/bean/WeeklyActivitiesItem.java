/*
 * Serializable holder for one weekly activity. It carries both the list row fields and the detail
 * page fields, every one a String that is null until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One weekly activity: the list row fields, and the details of the activity page.
 */
public class WeeklyActivitiesItem implements Serializable {

	private String id;
	private String title;
	/**
	 * inDate and peoples are kept as text, with no date or number parsing in this class.
	 */
	private String inDate;
	private String address;
	private String peoples;
	private String publisher;
	private String publishTime;
	private String content;
	/**
	 * className, evaluation and significance have setters but no getters, so their values can be
	 * stored but not read back through this class.
	 */
	private String className;
	private String evaluation;
	/**
	 * One of the three setter-only fields. Together with className and evaluation, it is the
	 * detail data that callers cannot read back from this class.
	 */
	private String significance;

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

	public String getInDate() {
		return inDate;
	}

	public void setInDate(String inDate) {
		this.inDate = inDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPeoples() {
		return peoples;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public void setSignificance(String significance) {
		this.significance = significance;
	}

}
