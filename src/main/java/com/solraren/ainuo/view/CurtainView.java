/*
 * Builds its own children in code: a bar TextView that toggles a hidden column of rows below it.
 * Callers set the names and handler, then call reload, which rebuilds one row per name. Tapping a
 * row stores the selection, closes the column and sends the message. showBar keeps the bar's text
 * in step with the selection and open state.
 */
package com.solraren.ainuo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grade picker: a bar showing the chosen grade that drops down the list of grade names; picking one
 * posts what 57 with the name under "selectedgroup".
 */
public class CurtainView extends LinearLayout {
	private static final int SELECTED_CLASSGROUP = 57;

	private List<String> names = new ArrayList<String>();
	private Handler handler;
	private TextView bar;
	private LinearLayout curtain;
	private String selected;

	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		bar = newRow(context);
		bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curtain.setVisibility(curtain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				showBar();
			}
		});
		addView(bar);
		curtain = new LinearLayout(context);
		curtain.setOrientation(VERTICAL);
		curtain.setBackgroundColor(Color.WHITE);
		curtain.setVisibility(View.GONE);
		addView(curtain);
		showBar();
	}

	public void setCurtainViewData(List<String> data) {
		// Keeps the caller's list itself; rows change only on the next reload.
		names = data;
	}

	public void setCurtainViewHandler(Handler h) {
		handler = h;
	}

	public void reload() {
		curtain.removeAllViews();
		// The first name becomes the shown selection on each reload without sending a message, so
		// the list must hold at least one name.
		selected = names.get(0);
		for (final String name : names) {
			TextView row = newRow(getContext());
			row.setText(name);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selected = name;
					curtain.setVisibility(View.GONE);
					showBar();
					// handler must be set before the first tap on a row.
					Message msg = handler.obtainMessage(SELECTED_CLASSGROUP);
					Bundle bl = new Bundle();
					bl.putString("selectedgroup", name);
					msg.setData(bl);
					handler.sendMessage(msg);
				}
			});
			curtain.addView(row);
		}
		showBar();
	}

	private void showBar() {
		// The placeholder prompt shows until reload sets a selection; the arrow points up while
		// the column is open.
		bar.setText((selected == null ? "选择年级" : selected)
				+ (curtain.getVisibility() == View.VISIBLE ? " ▲" : " ▼"));
	}

	private TextView newRow(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}
}
