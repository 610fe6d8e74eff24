/*
 * Serializable holder for one growth record. Every field is a String and is null until set.
 */
package com.solraren.ainuo.bean;

import java.io.Serializable;

/**
 * One growth record of a baby: photo, text, voice clip and the teacher who wrote it.
 */
public class GrownRecordItem implements Serializable {

	private String id;
	private String className;
	private String headImg;
	/**
	 * The record's own name field, kept apart from publisher. Both are set independently.
	 */
	private String name;
	private String publishTime;
	private String textWord;
	/**
	 * The voice clip is kept as a String, exactly as the source supplies it.
	 */
	private String voice;
	private String publisher;

	/**
	 * id has a setter but no getter, so it can be stored here but not read back through this
	 * class.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getTextWord() {
		return textWord;
	}

	public void setTextWord(String textWord) {
		this.textWord = textWord;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

}
