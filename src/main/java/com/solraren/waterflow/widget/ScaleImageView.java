/*
 * Measures its height from an image width and height set before the bitmap loads. Once both are
 * positive, the measured width is scaled by their ratio; otherwise normal ImageView measuring
 * applies.
 */
package com.solraren.waterflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows the image's width:height ratio, known before the bitmap is loaded.
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth > 0 && imageHeight > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// At 300 px wide, a 600x800 image gives 300*800/600 = 400; integer division drops any
			// remainder.
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
