/*
 * Serializable holder for one dish of the dish library, with String fields that are null until
 * set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One dish of the dish library; mark "1" means it is on the day's menu.
 */
public class SPEditItems implements Serializable {

	private String id;
	/**
	 * Stored as text, exactly as supplied.
	 */
	private String type;
	private String name;
	private String photo;
	/**
	 * A String, so any check against "1" must compare strings. A null mark equals nothing.
	 */
	private String mark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
