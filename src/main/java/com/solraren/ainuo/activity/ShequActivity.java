/*
 * Loads HTML content for the logged-in user with LoadCourseShowTask and shows it in a WebView.
 * fillData shows a progress dialog and starts the task. The task's reply must carry code
 * LOAD_COURSESHOW, and recordHandler then closes the dialog and renders the unescaped content.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadCourseShowTask;
import com.solraren.ainuo.utils.EscapeUnescape;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

public class ShequActivity extends BaseActivity {
	private ProgressDialog pDialog;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shequ);
		initView();
		setListener();
		fillData();

	}

	@Override
	public void initView() {
		setTitleBarTitle("成长记录");
		wv = (WebView) findViewById(R.id.wv);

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
		// Without a network, no dialog is shown and no request is made, and the page stays blank.
		if (NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,
					StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			// The user id is the only argument; it is "" when none is stored.
			new LoadCourseShowTask(this, recordHandler)
					.execute(new String[] { getUserid() });
		}
	}

	public String getUserid() {

		SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		return sp.getString("userid", "");

	}

	public static final int LOAD_COURSESHOW = 121;
	/**
	 * Shows the content of the LOAD_COURSESHOW code (121); any other code is ignored.
	 */
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_COURSESHOW: {
				// The dialog exists here because the task is started only after fillData creates
				// it.
				pDialog.dismiss();
				// The "content" string is unescaped with EscapeUnescape, then rendered as UTF-8
				// HTML with no base URL.
				wv.loadDataWithBaseURL(null, EscapeUnescape.unescape(msg.getData().getString("content")), "text/html", "utf-8", null);
				break;
			}

			}
		}
	};

}
