package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One class tile of the class moments: the class and its cover photo.
 */
public class WonderfulMomentHomeItem implements Serializable {

	private String classID;
	private String className;
	private String photo;

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

}
