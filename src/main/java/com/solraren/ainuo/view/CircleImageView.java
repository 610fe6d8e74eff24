/*
 * Draws the drawable clipped to the largest circle fitting the padded area, then strokes a frame
 * ring whose outer edge is that circle. The image is drawn through a BitmapShader scaled to cover
 * the circle and centred on it. Non-bitmap drawables are rendered into a new bitmap on each draw
 * by toBitmap.
 */
package com.solraren.ainuo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image cropped to a circle inside a ring of the frame colour.
 */
public class CircleImageView extends ImageView {

	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float frameWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Two density-independent pixels, e.g. 6 px at density 3.
		frameWidth = 2 * getResources().getDisplayMetrics().density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(frameWidth);
		framePaint.setColor(Color.WHITE);
	}

	public void setFrameColor(int color) {
		framePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the shorter padded side: a 100x60 content area gives r 30.
		float r = Math.min(w, h) / 2f;
		if (r <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		Drawable d = getDrawable();
		if (d != null) {
			Bitmap bmp = toBitmap(d, (int) (2 * r));
			BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The larger factor covers the whole circle like centre crop: 200x100 into r 30 scales
			// by max(0.3, 0.6) = 0.6, giving 120x60.
			float scale = Math.max(2 * r / bmp.getWidth(), 2 * r / bmp.getHeight());
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			m.postTranslate(cx - bmp.getWidth() * scale / 2, cy - bmp.getHeight() * scale / 2);
			shader.setLocalMatrix(m);
			imagePaint.setShader(shader);
			// The image stops at the ring's inner edge; the stroke centred on r - frameWidth/2
			// spans from r - frameWidth to r.
			canvas.drawCircle(cx, cy, r - frameWidth, imagePaint);
		}
		canvas.drawCircle(cx, cy, r - frameWidth / 2, framePaint);
	}

	private Bitmap toBitmap(Drawable d, int size) {
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables with no intrinsic size are rendered at the circle's diameter.
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
		Bitmap bmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		d.setBounds(0, 0, bw, bh);
		d.draw(c);
		return bmp;
	}
}
