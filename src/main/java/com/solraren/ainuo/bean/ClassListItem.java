package com.solraren.ainuo.bean;

/**
 * Plain holder for one class entry with five string fields and matching accessors, and no
 * validation. The fields are package-private, so code in the same package can read or write them
 * directly. babyCount is a string, so callers must parse it before using it as a number.
 */
public class ClassListItem {

	/**
	 * 班级id
	 */
	String id ;

	/**
	 * 班主任
	 */
	String headTeacher ;
	
	/**
	 * 其他老师
	 */
	String otherTeachers;

	/**
	 * 班级宝宝总数
	 */
	String babyCount ;
	
	/**
	 * 班级名 1班
	 */
	String className;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getBabyCount() {
		return babyCount;
	}

	public void setBabyCount(String babyCount) {
		this.babyCount = babyCount;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	
}
