/*
 * Serializable holder for one ranking row, with String fields that are null until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One teacher of the ranking, with today's and the week's score.
 */
public class TeacherStandingItem implements Serializable {

	private String id;
	private String name;
	private String headImg;
	/**
	 * id and today have setters but no getters. Only name, headImg and the week score can be read
	 * back.
	 */
	private String today;
	/**
	 * Scores are text, so ordering by them compares strings unless a caller parses them first.
	 */
	private String week;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

}
