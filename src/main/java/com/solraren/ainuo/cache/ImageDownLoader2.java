/*
 * Shows URLs as circles by reusing ImageDownLoader.load, so it shares that cache, pool and
 * per-view latest-request check. The Shaper centre-crops to a size x size square, then passes it
 * to ImageTools.CircleScaleBitmap with 2.
 */
package com.solraren.ainuo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.widget.ImageView;

import com.solraren.ainuo.utils.ImageTools;

/**
 * 圆形头像加载器：后台下载，裁成 size x size 的圆形，缓存后在主线程显示
 */
public class ImageDownLoader2 {
	private Handler handler;

	public ImageDownLoader2(Context context, Display display) {
		handler = new Handler(Looper.getMainLooper());
	}

	public void loadCircleImage(ImageView imageView, String url, Context context, final int size) {
		// The "#circle" suffix keeps these bitmaps apart from other entries for the same URL.
		ImageDownLoader.load(handler, imageView, url, url + "#circle" + size, size, size,
				new ImageDownLoader.Shaper() {
					@Override
					public Bitmap shape(Bitmap bitmap) {
						return ImageTools.CircleScaleBitmap(ImageTools.centerSquareScaleBitmap(bitmap, size), 2);
					}
				});
	}
}
