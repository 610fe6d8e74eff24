/*
 * Shows a bundled asset image in a WebView set to fit the screen width and allow pinch and control
 * zoom. The back button in the title bar finishes the screen with an animation.
 */
package com.solraren.ainuo.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solraren.ainuo.app.BaseActivity;

public class Shequ2Activity extends BaseActivity {
	private Display display;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shequ_2);
		// initView only sets the title and the back handler, so it can run before the WebView is
		// looked up.
		initView();
		
		wv = (WebView) findViewById(R.id.wv_shequ_demo);
		String filename = "file:///android_asset/shequyanshi.jpg";
		
		wv.loadUrl(filename);
		WebSettings webSettings =wv.getSettings();
		
		// A wide viewport with overview mode starts the image zoomed out to the screen width; the
		// two zoom settings let the user enlarge it.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

	}

	@Override
	public void initView() {
		setTitleBarTitle("教学知道");
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
			}
		});

	}

	@Override
	public void setListener() {

	}

	@Override
	public void fillData() {

	}

}
