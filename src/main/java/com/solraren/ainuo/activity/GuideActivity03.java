/*
 * Last of three guide screens, showing one image. A tap on it opens MainActivity with a slide
 * animation and finishes this screen. initView only sets the title bar text and hides iv_top_left;
 * the other two hooks do nothing.
 */
package com.solraren.ainuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solraren.ainuo.app.BaseActivity;

public class GuideActivity03 extends BaseActivity {

	ImageView iv = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_03);
		initView();

		iv = (ImageView)findViewById(R.id.iv_guide_03);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(GuideActivity03.this,MainActivity.class);
				startActivity(it);
				// Finishing removes this screen from the back stack, so pressing Back from
				// MainActivity does not return here.
				GuideActivity03.this.finish();
				// The animation call comes right after the start and finish so it applies to this
				// transition.
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				GuideActivity03.this.finish();
			}
		});
	}
	
	@Override
	public void initView() {
		setTitleBarTitle("爱诺云");
		iv_top_left.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void fillData() {
		
	}
}
