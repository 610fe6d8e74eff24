/*
 * First of three guide screens, showing one image. A tap on the image opens GuideActivity02 with a
 * slide animation, and this screen stays on the back stack. initView only sets the title bar text
 * and hides iv_top_left; the other two hooks do nothing.
 */
package com.solraren.ainuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solraren.ainuo.app.BaseActivity;

public class GuideActivity01 extends BaseActivity {

	ImageView iv = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_01);
		initView();
		
		iv = (ImageView)findViewById(R.id.iv_guide_01);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Intent is built for each tap, so each tap starts another GuideActivity02.
				Intent it = new Intent(GuideActivity01.this,GuideActivity02.class);
                startActivity(it);
				// overridePendingTransition has to follow startActivity directly to apply to this
				// transition.
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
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
