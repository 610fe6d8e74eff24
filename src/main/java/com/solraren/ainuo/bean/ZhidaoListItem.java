package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * Teaching counts of one name: sent today or not, and how many this week and month.
 */
public class ZhidaoListItem implements Serializable {

	private String name;
	private String dayCount;
	private String weekCount;
	private String monthsCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDayCount() {
		return dayCount;
	}

	public void setDayCount(String dayCount) {
		this.dayCount = dayCount;
	}

	public String getWeekCount() {
		return weekCount;
	}

	public void setWeekCount(String weekCount) {
		this.weekCount = weekCount;
	}

	public String getMonthsCount() {
		return monthsCount;
	}

	public void setMonthsCount(String monthsCount) {
		this.monthsCount = monthsCount;
	}

}
