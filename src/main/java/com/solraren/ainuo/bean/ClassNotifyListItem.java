/*
 * Serializable grouping of one class, its teacher and that class's notices.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One class with its teacher and the notices sent to it.
 */
public class ClassNotifyListItem implements Serializable {

	private String className;
	private String teacherName;
	private List<ClassNotifyItem> classNotifys;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public List<ClassNotifyItem> getClassNotifys() {
		return classNotifys;
	}

	/**
	 * Stores the given list itself and getClassNotifys returns that same list. Changes made
	 * through either are shared, and the list is null until set.
	 */
	public void setClassNotifys(List<ClassNotifyItem> classNotifys) {
		this.classNotifys = classNotifys;
	}

}
