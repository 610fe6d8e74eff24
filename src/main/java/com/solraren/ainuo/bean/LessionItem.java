/*
 * Holds one lesson's id, name, begin time and end time as strings, with a no-argument constructor
 * and one that sets all four fields. The times are stored exactly as given, without parsing and
 * without any check that the begin time comes before the end time.
 */
package com.solraren.ainuo.bean;

public class LessionItem {

	private String lessionId;
	private String lessionName;
	private String lessionBeginTime;
	private String lessionEndTime;

	public LessionItem() {
		super();
	}

	/**
	 * All four parameters are strings in the order id, name, begin, end, so swapped arguments
	 * still compile and land in the wrong fields.
	 */
	public LessionItem(String lessionId, String lessionName,
			String lessionBeginTime, String lessionEndTime) {
		super();
		this.lessionId = lessionId;
		this.lessionName = lessionName;
		this.lessionBeginTime = lessionBeginTime;
		this.lessionEndTime = lessionEndTime;
	}

	public String getLessionId() {
		return lessionId;
	}

	public void setLessionId(String lessionId) {
		this.lessionId = lessionId;
	}

	public String getLessionName() {
		return lessionName;
	}

	public void setLessionName(String lessionName) {
		this.lessionName = lessionName;
	}

	public String getLessionBeginTime() {
		return lessionBeginTime;
	}

	public void setLessionBeginTime(String lessionBeginTime) {
		this.lessionBeginTime = lessionBeginTime;
	}

	public String getLessionEndTime() {
		return lessionEndTime;
	}

	public void setLessionEndTime(String lessionEndTime) {
		this.lessionEndTime = lessionEndTime;
	}

}
