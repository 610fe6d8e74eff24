/*
 * Shows the details of one weekly activity whose Id arrives in the itemId extra. onCreate sets the
 * layout; then initView binds the views, setListener wires the back button, and fillData starts
 * LoadWeeklyActivitiesInfoTask with the saved userid and that Id. recordHandler takes the first
 * item of the result. It fills the title, the publisher and publish-date line, and the HTML
 * content in a WebView, then closes the progress dialog.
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
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadWeeklyActivitiesInfoTask;
import com.solraren.ainuo.bean.WeeklyActivitiesItem;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.List;

public class HuodongInfoActivity extends BaseActivity {
	private TextView tvInfoTitle = null;
	private TextView tvInfoPublisherAndDate = null;
	private WebView wvInfoOthers = null;
	
	private ProgressDialog pDialog;
	
	private String title;
	private String publisheranddate;
	private String others;

	private WeeklyActivitiesItem item;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initView so that its findViewById lookups find the views.
		setContentView(R.layout.activity_huodong_info);

		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		setTitleBarTitle("每周活动");
		
		item = new WeeklyActivitiesItem();
		
		tvInfoTitle = (TextView)findViewById(R.id.tv_hd_info_title);
		tvInfoPublisherAndDate = (TextView)findViewById(R.id.tv_hd_info_publisheranddate);
		wvInfoOthers = (WebView)findViewById(R.id.wv_hd_info_others);
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
			}
		});
	}

	
	@Override
	public void fillData() {
		if(NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,StaticString.WaitMessage,true,true);
			pDialog.setCanceledOnTouchOutside(false);
			
			LoadWeeklyActivitiesInfoTask task = new LoadWeeklyActivitiesInfoTask(this,recordHandler);
			// The task receives two strings: the userid and the item Id.
			task.execute(new String[]{getUserid(),getItemId()});
		}else {
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
		}
	}
	
	Handler recordHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handles every message it receives, whatever its what value, and uses only the first
			// element of the list stored under weeklyActivitiesItemList.
			List<WeeklyActivitiesItem> metadatalist = (List<WeeklyActivitiesItem>) msg.getData().get("weeklyActivitiesItemList");
			WeeklyActivitiesItem metadata = metadatalist.get(0);
			Log.d("HuodongInfoActivity", metadata.toString());
			// Only the text before the first space of the publish time is shown.
			String[] dateTime = metadata.getPublishTime().split(" ");
			tvInfoTitle.setText(metadata.getTitle());
			tvInfoPublisherAndDate.setText("发布人："+metadata.getPublisher()+"    发布时间："+dateTime[0]);
			// The content is loaded as HTML text in UTF-8, with no base URL and no history URL.
			wvInfoOthers.loadDataWithBaseURL(null,metadata.getContent(), "text/html", "utf-8", null);
			
			if(pDialog !=null) {
				pDialog.dismiss();
			}
		}
	};
	
	/**
	 * 获取登录的账户名
	 */
	public String getUserid() {
		SharedPreferences sp = this.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		return sp.getString("userid", "");
	}
	
	public String getItemId(){
		// Reads the itemId extra that the row click in HuodongActivity puts in the Intent.
		String itemId = this.getIntent().getExtras().getString("itemId");
		return itemId;
	}
}
