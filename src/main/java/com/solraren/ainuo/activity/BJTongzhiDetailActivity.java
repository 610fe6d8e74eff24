/*
 * Shows one class notice opened from BJTongzhiActivity. onCreate sets up the views and loads the
 * notice URL passed in the intent straight into the WebView. fillData is a second path: it
 * requests the notice by user id and item id through LoadClassNotifyInfoTask. recordHandler then
 * turns the result into a title, a publisher-and-date line and unescaped HTML content in the same
 * WebView.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadClassNotifyInfoTask;
import com.solraren.ainuo.bean.ClassNotifyItem;
import com.solraren.ainuo.bean.SchoolNotifyListItem;
import com.solraren.ainuo.utils.EscapeUnescape;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.List;

public class BJTongzhiDetailActivity extends BaseActivity {
	private String others,title,publisher;
	private SchoolNotifyListItem item;
	private TextView tvInfopublisheranddate = null ;
	private TextView tvInfoTitle = null ;
	private WebView webView = null ;
	private ProgressDialog pDialog;
	
	
	/**
	 * Reads only the first item of "classNotifyInfoItemList". The date shown is the text before
	 * the first space of the publish time, so "day time" gives "day".
	 */
	Handler recordHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			List<ClassNotifyItem> metadatalist = (List<ClassNotifyItem>)msg.getData().get("classNotifyInfoItemList");
			
			ClassNotifyItem metadata = metadatalist.get(0);
			Log.d("BJTongzhiActivity",
					metadata.toString());
			tvInfoTitle.setText(metadata.getTitle());
			String[] date = metadata.getPublishTime().split(" ");
			tvInfopublisheranddate.setText("发布人：" + metadata.getPublisher() + "    发布时间："+date[0]);
			String strOthers = EscapeUnescape.unescape(metadata.getContent());// 获得处理后的文本内容
			// The unescaped content is rendered as UTF-8 HTML with no base URL, so it replaces
			// whatever the WebView showed before.
			webView.loadDataWithBaseURL(null, strOthers, "text/html", "utf-8",
					null);
			if (pDialog != null)
				pDialog.dismiss();
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjtongzhi_detail);
		initView();
		setListener();
		fillNewData();
	}
	
	/**
	 * 新版取数据，只有webView
	 */
	private void fillNewData(){
		// Runs after initView, because webView is only found there.
		webView.loadUrl(getItemUrl());
	}

	@Override
	public void initView() {
		setTitleBarTitle("班级通知");
		item = new SchoolNotifyListItem();
		
		tvInfoTitle = (TextView) findViewById(R.id.tv_bjtongzhi_detail_title);
		tvInfopublisheranddate = (TextView) findViewById(R.id.tv_bjtongzhi_detail_publisheranddate);
		webView = (WebView) findViewById(R.id.wv_bjtongzhi_detail);
		
		webView.getSettings().setDefaultFontSize(18) ;
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back,
						R.anim.activity_finish);
			}
		});
	}

	@Override
	public void fillData() {
		if (NetworkUtils.isNetworkConnected(BJTongzhiDetailActivity.this)) {
			// Only starts when a network is connected; unlike the list screen, nothing is shown
			// otherwise.
			pDialog = ProgressDialog.show(BJTongzhiDetailActivity.this,
					StaticString.WaitTitle, StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			new LoadClassNotifyInfoTask(BJTongzhiDetailActivity.this, recordHandler)
					.execute(getUserid(), getItemId());
		}
	}
	
	/**
	 * 获取上一个activity传递过来的URL
	 * @return
	 */
	public String getItemUrl(){
		
		// Expects the launching intent to carry extras. If it has none, getExtras returns null and
		// this call throws.
		String itemUrl = this.getIntent().getExtras().getString("itemUrl");
		return itemUrl;
	}
	
	public String getItemId(){
		String itemId = this.getIntent().getExtras().getString("itemId");
		return itemId;
	}
	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public String getUserid() {
		SharedPreferences sm = this.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				Context.MODE_PRIVATE);
		return sm.getString("userid", "");
	}
}
