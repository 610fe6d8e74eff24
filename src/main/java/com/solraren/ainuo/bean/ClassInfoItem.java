/*
 * Serializable holder for a class's name, head counts and teachers. Every field is a String with a
 * getter and setter and is null until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * Counts and teachers of one class.
 */
public class ClassInfoItem implements Serializable {

	private String className;
	/**
	 * The three counts are kept as text, and nothing here checks that boys plus girls equals the
	 * total. A caller doing arithmetic must parse them and expect null or non-numeric values.
	 */
	private String babyCount;
	private String boysCount;
	private String girlsCount;
	private String headTeacher;
	/**
	 * A single String, even if it holds several names. How they are separated depends on the data
	 * source.
	 */
	private String otherTeachers;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBabyCount() {
		return babyCount;
	}

	public void setBabyCount(String babyCount) {
		this.babyCount = babyCount;
	}

	public String getBoysCount() {
		return boysCount;
	}

	public void setBoysCount(String boysCount) {
		this.boysCount = boysCount;
	}

	public String getGirlsCount() {
		return girlsCount;
	}

	public void setGirlsCount(String girlsCount) {
		this.girlsCount = girlsCount;
	}

	public String getHeadTeacher() {
		return headTeacher;
	}

	public void setHeadTeacher(String headTeacher) {
		this.headTeacher = headTeacher;
	}

	public String getOtherTeachers() {
		return otherTeachers;
	}

	public void setOtherTeachers(String otherTeachers) {
		this.otherTeachers = otherTeachers;
	}

}
