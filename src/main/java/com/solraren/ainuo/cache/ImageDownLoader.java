/*
 * Loads network images into ImageViews through one static cache, pool and request map shared by
 * every instance and by ImageDownLoader2. load records the request, shows a cached bitmap at once,
 * or downloads on a worker, optionally reshapes, caches and posts the result to the main looper.
 * The posted result is shown only if the view still wants that key. The screen-size loadImage
 * needs the two-argument constructor, the only one that sets display.
 */
package com.solraren.ainuo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.widget.ImageView;

import com.solraren.ainuo.utils.ImageTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载器：后台用 HttpURLConnection 下载，内存缓存，在主线程设置到 ImageView
 */
public class ImageDownLoader {
	private static final String TAG = "ImageDownLoader";
	private static final int TIMEOUT = 15000;

	/**
	 * Capacity is an eighth of the VM's maximum heap in bytes, so sizeOf must count bytes: a
	 * 100x50 ARGB_8888 bitmap counts 400 * 50 = 20000.
	 */
	static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** 每个 ImageView 最后一次请求的图片，较早的请求完成后不再覆盖它 */
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	private Handler handler;
	private Display display;

	public ImageDownLoader() {
		handler = new Handler(Looper.getMainLooper());
	}

	public ImageDownLoader(Context context, Display display) {
		this();
		this.display = display;
	}

	/** 按屏幕大小加载图片 */
	public void loadImage(ImageView imageView, String url, Context context) {
		// Width and height also enter the cache key, so the same URL decoded for different screen
		// sizes is cached under separate entries.
		int width = display.getWidth();
		int height = display.getHeight();
		load(handler, imageView, url, url + "#" + width + "x" + height, width, height, null);
	}

	/** 加载图片并居中裁剪为 width x height */
	public void loadImage(ImageView imageView, String url, Context context, final int width, final int height) {
		// The "crop" tag keeps this key apart from the screen-size key for the same URL and
		// dimensions.
		load(handler, imageView, url, url + "#crop" + width + "x" + height, width, height, new Shaper() {
			@Override
			public Bitmap shape(Bitmap bitmap) {
				return ImageTools.centerRectScaleBitmap(bitmap, width, height);
			}
		});
	}

	/** 对下载后的图片做处理（裁剪等） */
	interface Shaper {
		Bitmap shape(Bitmap bitmap);
	}

	static void load(final Handler handler, final ImageView imageView, final String url, final String key,
			final int reqWidth, final int reqHeight, final Shaper shaper) {
		// Recorded before the cache check, so a cache hit also stops any older download still
		// running for this view from replacing the image.
		requests.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Null means the download or decode failed; nothing is cached or posted and the
				// view keeps its current image.
				Bitmap bitmap = downloadBitmap(url, reqWidth, reqHeight);
				if (bitmap != null && shaper != null) {
					bitmap = shaper.shape(bitmap);
				}
				if (bitmap == null) {
					return;
				}
				// The key carries the shape suffix, so shaped and unshaped bitmaps of one URL
				// never overwrite each other.
				memoryCache.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was given another key meanwhile, this result is not shown
						// but stays in the cache.
						if (key.equals(requests.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/** 下载并解码图片，按 reqWidth x reqHeight 缩小采样 */
	public static Bitmap downloadBitmap(String url, int reqWidth, int reqHeight) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// The whole body is buffered because the same bytes are decoded twice, once for bounds
			// and once for pixels.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			// Doubles while halving again keeps both sides at or above the request: 2000x1500 for
			// 480x360 goes to 2 (1000x750), then 4 (500x375), and stops because 250 is below 480.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			// 可变位图：ImageTools 裁剪时不会把原图当结果返回后又回收
			options.inMutable = true;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			Log.d(TAG, "图片下载失败 " + url + "：" + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
