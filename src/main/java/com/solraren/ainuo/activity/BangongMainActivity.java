/*
 * Menu screen for the office section. Tapping one of six entries starts the matching activity with
 * a slide-in transition, and the back control closes the screen with the reverse transition.
 */
package com.solraren.ainuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solraren.ainuo.app.BaseActivity;

public class BangongMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView inflates the layout, so it runs before setListener, which wires the back
		// control.
		initView();
		setListener();
		
	}


	/**
	 * Matches the tapped view's id against six entries; any other id does nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.main_shunjian:
			startActivity(new Intent(BangongMainActivity.this,
					ShunjianActivity.class));
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.main_bjtongzhi:
			startActivity(new Intent(BangongMainActivity.this,
					BJTongzhiActivity.class));
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.main_chengzhang:// 成长

			startActivity(new Intent(BangongMainActivity.this,
					ChengzhangActivity.class));
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.main_yingyong:// 应用
			startActivity(new Intent(BangongMainActivity.this,
					YingyongActivity.class));
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.main_shuju:// 数据
			startActivity(new Intent(BangongMainActivity.this,
					ShujuActivity.class));
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.main_jiaoxue:// 教学
			startActivity(new Intent(BangongMainActivity.this,
					ZhidaoActivity.class));
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		}
	}

	@Override
	public void initView() {
		setTitleBarTitle("移动办公");
		// The title is set before setContentView here.
		setContentView(R.layout.activity_main_bangong2);
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back,R.anim.activity_finish);
			}
		});
	}

	@Override
	public void fillData() {
		
	}
}
