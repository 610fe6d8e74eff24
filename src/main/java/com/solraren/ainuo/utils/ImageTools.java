/*
 * Bitmap helpers. The static methods scale and center-crop an image to a square or a rectangle,
 * scale it to an exact size, round its corners, or draw a percentage or a string centered on a
 * 300x300 bitmap. The cropping methods recycle their intermediate scaled bitmap once a separate
 * cropped bitmap exists, and they return null instead of throwing when creating a Bitmap fails.
 * The constructors store a context, display, bitmap and flag, and ModifyImageByFlag returns the
 * stored bitmap as it is.
 */
package com.solraren.ainuo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;


public class ImageTools {

	private Context context;
	private Display display;
	private Bitmap bitmap;
	private int flag;
	private int number;

	public ImageTools() {
	}

	/**
	 * This constructor leaves bitmap null, so ModifyImageByFlag on such an instance returns null.
	 */
	public ImageTools(Context context, Display display, int flag,
			int currNumber) {
		super();
		this.context = context;
		this.display = display;
		this.flag = flag;
		this.bitmap = null;
		this.number = currNumber;
	}

	public ImageTools(Context context, Bitmap bitmap, Display display, int flag) {
		super();
		this.context = context;
		this.bitmap = bitmap;
		this.display = display;
		this.flag = flag;
	}

	public Bitmap ModifyImageByFlag(int flag) {
		switch (flag) {

		default:
			break;
		}

		return bitmap;
	}


	/**
	 * Returns null for a null bitmap or an edge length of zero or less.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// Scale the shorter edge to edgeLength, then crop the centered square
		int longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math
				.min(widthOrg, heightOrg));
		// Worked example: 400x300 with edgeLength 100 gives longerEdge 100*400/300 = 133 in
		// integer division. The image is scaled to 133x100 and cropped from x = (133-100)/2 = 16,
		// y = 0.
		int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
		int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
		Bitmap scaledBitmap;
		try {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
					scaledHeight, true);
		} catch (Exception e) {
			Log.d("ImageTools", "Error 1");
			return null;
		}
		// The offset is zero along the edge that was scaled to edgeLength, so the crop always lies
		// inside scaledBitmap.
		int xTopLeft = (scaledWidth - edgeLength) / 2;
		int yTopLeft = (scaledHeight - edgeLength) / 2;
		try {
			result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
					edgeLength, edgeLength);
			// 裁剪覆盖整张图时返回的就是 scaledBitmap 本身，不能回收
			if (result != scaledBitmap) {
				scaledBitmap.recycle();
			}

		} catch (Exception e) {
			Log.d("ImageTools", "Error 2");
			return null;
		}

		return result;
	}

	public static Bitmap centerRectScaleBitmap(Bitmap bitmap,
			int edgeWidth, int edgeHeight) {
		if (null == bitmap || edgeWidth <= 0 || edgeHeight <= 0) {
			Log.d("ImageTools", "Error 3");
			return null;
		}
		Bitmap result;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		int scaledWidth;
		int scaledHeight;

		// Compares aspect ratios. An image wider than the target is scaled to the target height,
		// otherwise to the target width, so both scaled edges are at least as large as the
		// target's and the centered crop fits. For example, 800x600 into 200x100 scales to 200x150
		// and crops from y = 25.
		if (((float) widthOrg / (float) heightOrg)
				- ((float) edgeWidth / (float) edgeHeight) > 0) {
			scaledHeight = edgeHeight;
			// Multiplying before dividing keeps precision in the integer result.
			scaledWidth = widthOrg * scaledHeight / heightOrg;
		} else {
			scaledWidth = edgeWidth;
			scaledHeight = heightOrg * scaledWidth / widthOrg;

		}
		try {
			Log.d("ImageTools", "heightOrg=" + heightOrg + "weightOrg="
					+ widthOrg + ",+scaledWidth =  " + scaledWidth
					+ ",scaledHeight=" + scaledHeight);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
					scaledWidth, scaledHeight, true);
			int xTopLeft = (scaledWidth - edgeWidth) / 2;
			int yTopLeft = (scaledHeight - edgeHeight) / 2;

			try {
				Log.d("ImageTools", "xTopLeft=" + xTopLeft
						+ "yTopLeft" + yTopLeft + ",edgeWidth=" + edgeWidth
						+ "edgeHeight" + edgeHeight);
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeWidth, edgeHeight);
				// 裁剪覆盖整张图时返回的就是 scaledBitmap 本身，不能回收
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				Log.d("ImageTools", "Error 5");
				return null;
			}

		} catch (Exception e) {
			Log.d("ImageTools", "Error 4");
			return null;
		}
		return result;
	}

	public static Bitmap ScaleBitmap(Bitmap bitmap, int edgeWidth,
			int edgeHeight) {
		// Bad arguments are only logged here. They then reach createScaledBitmap, whose exception
		// the catch turns into a null result.
		if (null == bitmap || edgeWidth <= 0 || edgeHeight <= 0) {
			Log.d("ImageTools", "Error 3");
		}
		Bitmap result;
		try {
			result = Bitmap.createScaledBitmap(bitmap, edgeWidth,
					edgeHeight, true);
		} catch (Exception e) {
			Log.d("ImageTools", "Error 4");
			return null;
		}

		return result;
	}


	public static Bitmap CircleScaleBitmap(Bitmap bitmap, int pixels) {
		// A rounded-rectangle mask is drawn first, then the image is drawn with SRC_IN so its
		// pixels are kept only where the mask is opaque. The corner radii are width/pixels and
		// height/pixels in integer division, so 200x200 with pixels 2 gives radius 100, which is a
		// full circle.
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent, so the pixels outside the rounded shape stay
			// transparent.
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(rectF, bitmap.getWidth() / pixels,
					bitmap.getHeight() / pixels, paint);
			// Order matters here. If SRC_IN were set before the mask was drawn, the mask would be
			// drawn onto a transparent canvas and nothing would appear.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			System.out.println("pixels+++++++" + String.valueOf(pixels));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;

	}

	public static Bitmap createBitmapByNum(int number) {
		int width = 300;
		int height = 300;
		// The text is the number followed by a percent sign, so 75 becomes 75%.
		String strText = String.valueOf(number) + "%";

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);


		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		Typeface font = Typeface.create("serif", Typeface.BOLD);
		paint.setTypeface(font);
		paint.setColor(Color.argb(255, 41, 217, 214));
		paint.setStyle(Paint.Style.FILL);

		paint.setTextSize(100);
		Rect targetRect = new Rect(0, 0, width, height);

		// Baseline that centers the text vertically in targetRect
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// fontMetrics.top is negative, so subtracting it moves the baseline down by the ascent.
		// For example, with top -95 and bottom 25 the baseline is 0 + (300 - 25 - 95)/2 + 95 =
		// 185.
		int baseline = targetRect.top
				+ (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;
		// CENTER alignment makes the x passed to drawText the text's horizontal middle, so centerX
		// centers the text.
		paint.setTextAlign(Paint.Align.CENTER);

		canvas.drawText(strText, targetRect.centerX(), baseline, paint);
		return bitmap;

	}

	public static Bitmap createBitmapByString(String str, int colorBackground,
			int colorFont) {
		int width = 300;
		int height = 300;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);


		canvas.drawColor(colorBackground);
		Paint paint = new Paint();
		Typeface font = Typeface.create("serif", Typeface.BOLD);
		paint.setTypeface(font);
		paint.setColor(colorFont);
		paint.setStyle(Paint.Style.FILL);

		// Uses the same vertical centering as createBitmapByNum, with text size 50 and
		// caller-chosen colors. The text is not wrapped, so a long string can run past the
		// 300-pixel edges.
		paint.setTextSize(50);
		Rect targetRect = new Rect(0, 0, width, height);

		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		int baseLine = targetRect.top
				+ (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(str, targetRect.centerX(), baseLine, paint);
		return bitmap;
	}
}
