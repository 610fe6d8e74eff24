package com.solraren.waterflow.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads image URLs into ImageViews in the background (HttpURLConnection), sampled down to about the
 * given size and kept in a memory cache; the loading image is shown until the bitmap arrives.
 */
public class ImageFetcher {
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);

	private final int imageSize;
	private final LruCache<String, Bitmap> cache;
	private int loadingImage;
	private boolean exitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		cache = new LruCache<String, Bitmap>(memClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void loadImage(String url, ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(loadingImage);
		new LoadTask(imageView).executeOnExecutor(EXECUTOR, url);
	}

	private class LoadTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		private String url;

		LoadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			if (exitTasksEarly || !url.equals(imageView.getTag())) {
				return null;
			}
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				conn.disconnect();
				byte[] data = out.toByteArray();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int sample = 1;
				while (opts.outWidth / (sample * 2) >= imageSize && opts.outHeight / (sample * 2) >= imageSize) {
					sample *= 2;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sample;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				return bitmap;
			} catch (Exception e) {
				Log.d("ImageFetcher", "加载图片失败 -> " + url + " " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && !exitTasksEarly && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
