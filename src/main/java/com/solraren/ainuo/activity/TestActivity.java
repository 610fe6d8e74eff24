/*
 * A test screen where each tap of the button calls ImageDownLoader2.loadCircleImage twice, with
 * the same fixed image address, the same ImageView and size 100. The loader is built once in
 * onCreate from the activity and its default display, and is reused for every tap.
 */
package com.solraren.ainuo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solraren.ainuo.cache.ImageDownLoader2;

public class TestActivity extends Activity {

	private Button btnStart;
	private ImageView imageview;
	private ImageDownLoader2 imageDownLoader;
	private Display display;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		btnStart = (Button) findViewById(R.id.btn_test);
		imageview = (ImageView) findViewById(R.id.iv_test);
		display = getWindowManager().getDefaultDisplay();
		imageDownLoader  = new ImageDownLoader2(this,display);
		btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageDownLoader.loadCircleImage(imageview, "http://test.school.example/@UserFiles/images/201409261725172324.jpg", TestActivity.this, 100);
				
				imageDownLoader.loadCircleImage(imageview, "http://test.school.example/@UserFiles/images/201409261725172324.jpg", TestActivity.this, 100);
			}
		});
	}
}
