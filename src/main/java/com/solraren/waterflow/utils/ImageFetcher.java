/*
 * Loads URLs into views with AsyncTasks on a static three-thread pool and keeps results in this
 * instance's LruCache. Each view's tag holds its latest URL. Tasks check it before downloading and
 * again before setting the bitmap, so a reused view shows only the image last asked for.
 * setExitTasksEarly makes pending tasks skip both steps.
 */
package com.solraren.waterflow.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.solraren.ainuo.cache.ImageDownLoader;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads image URLs into ImageViews in the background (ImageDownLoader.downloadBitmap), sampled down to about the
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
		// getMemoryClass is in megabytes: 64 becomes 64*1024*1024/8 = 8388608 bytes, matched by
		// sizeOf counting bytes.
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
		// Tagged before the cache check, so a cache hit also keeps any older task from replacing
		// this image.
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
			// Skips the download if the view has been given another URL since the task was queued.
			if (exitTasksEarly || !url.equals(imageView.getTag())) {
				return null;
			}
			Bitmap bitmap = ImageDownLoader.downloadBitmap(url, imageSize, imageSize);
			if (bitmap != null) {
				// Cached even when the view has moved on, so a later request for this URL hits the
				// cache.
				cache.put(url, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && !exitTasksEarly && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
