/*
 * Turns a bitmap into Base64 text of its JPEG encoding at quality 100; a null bitmap yields an
 * empty string.
 */
package com.solraren.ainuo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转为 Base64 文本，用于上传
 */
public class Img2Binary {

	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encode(out.toByteArray());
	}
}
