/*
 * Holds one class's check-in summary: class name, total children, arrived and absent counts,
 * arrival rate and absent names. All values are strings with plain getters and setters and no
 * checks between them, so nothing here makes reach plus unReach equal babyCount. The fields are
 * package-private, so classes in the same package can also set them without the setters.
 */
package com.solraren.ainuo.bean;

public class BabyCheckinsRecordsItem {
	
	/**
	 * 班级名
	 */
	String className ;
	
	/**
	 * 班上小孩总人数
	 */
	String babyCount ;
	
	/**
	 * 到达人数
	 */
	String reach ;
	
	/**
	 * 未到人数
	 */
	String unReach ;
	
	/**
	 * 到达率
	 */
	String ratio ;
	
	/**
	 * 未到者的名字
	 */
	String unReachNames ;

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

	public String getReach() {
		return reach;
	}

	public void setReach(String reach) {
		this.reach = reach;
	}

	public String getUnReach() {
		return unReach;
	}

	public void setUnReach(String unReach) {
		this.unReach = unReach;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getUnReachNames() {
		return unReachNames;
	}

	public void setUnReachNames(String unReachNames) {
		this.unReachNames = unReachNames;
	}

}
