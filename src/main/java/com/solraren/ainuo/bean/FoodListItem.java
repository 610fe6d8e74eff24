/*
 * Serializable holder for one dish of a day's menu, with String fields that are null until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One dish of a day's menu.
 */
public class FoodListItem implements Serializable {

	private String name;
	private String photo;
	private String description;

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

	/**
	 * description has a setter but no getter in this class.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
