/*
 * Supports taking and shrinking photos. It builds a time-stamped JPEG name and a camera intent
 * that writes to a given file. It also re-encodes an image file, subsampled toward MAX_EDGE, as
 * JPEG at QUALITY into a directory.
 */
package com.solraren.ainuo.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照与图片压缩工具
 */
public class PicUtil {
	/** 压缩后图片最长边的像素上限 */
	private static final int MAX_EDGE = 1024;
	private static final int QUALITY = 80;

	public static String getPhotoFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(new Date()) + ".jpg";
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	public static void compressPhotoByUrl(String srcPath, String dirPath, String fileName) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Keeps the longest side at least MAX_EDGE, so it may stay up to twice that: 4000x3000
		// goes to 2 (2000), then stops because 4000/4 = 1000 is below 1024, giving 2000x1500.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_EDGE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		new File(dirPath).mkdirs();
		// dirPath is joined to fileName with no separator, so it must end with one.
		FileOutputStream out = new FileOutputStream(new File(dirPath + fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
