/*
 * Activity whose three BaseActivity hooks are all empty, so it adds no behavior of its own.
 */
package com.solraren.ainuo.activity;

import com.solraren.ainuo.app.BaseActivity;

public class DataManageActivity extends BaseActivity{

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void fillData() {
		
	}

}
