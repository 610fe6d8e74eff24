/*
 * An empty screen: all three BaseActivity hooks here do nothing.
 */
package com.solraren.ainuo.activity;

import com.solraren.ainuo.app.BaseActivity;

public class ContactActivity extends BaseActivity{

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
