package com.solraren.waterflow.model;

import java.io.Serializable;

/**
 * One photo of a class's wonderful moments: its URL and the size to show it at.
 */
public class ShunjianItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String isrc;
	private int width;
	private int height;

	public String getIsrc() {
		return isrc;
	}

	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
