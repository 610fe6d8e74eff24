/*
 * Serializable holder for one contact. Every field is a String and is null until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One person of the contacts list, with the group the list files him under.
 */
public class ContactItem implements Serializable {

	private String personId;
	/**
	 * Set on its own with no link to personId. This class never derives one id from the other.
	 */
	private String personIdWithoutLine;
	private String personName;
	private String groupName;
	private String personPhoto;
	private String personSignature;
	private String personMobile;
	private String personType;

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonIdWithoutLine() {
		return personIdWithoutLine;
	}

	public void setPersonIdWithoutLine(String personIdWithoutLine) {
		this.personIdWithoutLine = personIdWithoutLine;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	/**
	 * groupName has a setter but no getter, so this class lets it be written but not read.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPersonPhoto() {
		return personPhoto;
	}

	public void setPersonPhoto(String personPhoto) {
		this.personPhoto = personPhoto;
	}

	public String getPersonSignature() {
		return personSignature;
	}

	public void setPersonSignature(String personSignature) {
		this.personSignature = personSignature;
	}

	public String getPersonMobile() {
		return personMobile;
	}

	public void setPersonMobile(String personMobile) {
		this.personMobile = personMobile;
	}

	/**
	 * personType, like groupName, has a setter but no getter.
	 */
	public void setPersonType(String personType) {
		this.personType = personType;
	}

}
