/*
 * Serializable holder for one baby's details. Every field is a String with a getter and setter and
 * stays null until set. Being Serializable lets it travel in an Intent extra or a Bundle.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One baby of a class.
 */
public class BabysInfoItem implements Serializable {

	private String name;
	/**
	 * Kept as text. No date parsing or format check happens in this class.
	 */
	private String birthday;
	private String headImg;
	private String sex;
	private String national;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNational() {
		return national;
	}

	public void setNational(String national) {
		this.national = national;
	}

}
