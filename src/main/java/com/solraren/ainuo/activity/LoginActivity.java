/*
 * Signs a user in with a username and password, then opens MainActivity. Saved credentials are
 * filled in at start, and login begins without a tap when both exist and LOG_OUT_SP's islogout is
 * "false". doLogin checks the input and network, then LoginThread calls WebApi.login off the main
 * thread. Results come back through two handlers: saveuserinfoHandler stores the returned profile
 * and loginHandler shows the outcome. LoginThread itself posts only the two failure codes to
 * loginHandler, which is also handed to SocketRegTask.
 */
package com.solraren.ainuo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.AppRuntime;
import com.solraren.ainuo.asynctask.SocketRegTask;
import com.solraren.ainuo.utils.CommonActivityUtil;
import com.solraren.ainuo.utils.DialogUtil;
import com.solraren.ainuo.utils.Logger;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.web.WebApi;

import org.json.JSONObject;

public class LoginActivity extends Activity {
	private static final String Tag = "LoginActivity";
	private ProgressDialog proDialog;
	private EditText view_userName, view_password;
	private String userName = "";
	private String password = "";
	private ImageView iv_submit;
	private String os = "";
	private String clientVersion = "";
	private String SHARE_LOGIN_TAG = "MAP_SHARE_LOGIN_TAG";
	private String SHARE_LOGIN_USERNAME = "MAP_LOGIN_USERNAME";
	private String SHARE_LOGIN_PASSWORD = "MAP_LOGIN_PASSWORD";
	private RegisterState state;
	private boolean autoSubmit = true;
	private TextView tv_copyright;
	private Logger logger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// init must run first, because initView writes to the views that init finds.
		initView(false);
	}

	public enum RegisterState {
		OK, ERROR_BY_NETERROR, ERROR_BY_REPEAT, ERROR_BY_USERNAMEFAULT, ERROR_BY_OTHERS
	}

	private void initView(boolean isRememberMe) {
		SharedPreferences share = getSharedPreferences(SHARE_LOGIN_TAG,
				Activity.MODE_PRIVATE);
		// These locals shadow the userName and password fields, which only doLogin and LoginThread
		// set.
		final String userName = share.getString(SHARE_LOGIN_USERNAME, "");
		final String password = share.getString(SHARE_LOGIN_PASSWORD, "");
		SharedPreferences sp = getSharedPreferences("LOG_OUT_SP",
				Activity.MODE_PRIVATE);
		final String isLogout = sp.getString("islogout", "");
		if (!"".equals(userName)) {
			view_userName.setText(userName);
		}
		if (!"".equals(password)) {
			view_password.setText(password);
		}
		// Auto-login needs both saved values and islogout exactly "false". A missing key reads as
		// "", so a first run never logs in automatically.
		if (!"".equals(password) && !"".equals(userName)
				&& isLogout.equals("false")) {
			Log.d("Ldd", "isLogout 的值是-》" + isLogout);
			doLogin();
		}

		// The listener is added after the saved username is restored, so restoring it does not
		// wipe the restored password. Every later edit of the username clears the password.
		view_userName.addTextChangedListener(new TextWatcher() {

			// 用户名改变事件，清空密码框
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				view_password.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void init() {
		// setFullscreen calls requestWindowFeature, which has to happen before setContentView adds
		// content.
		setFullscreen();
		setContentView(R.layout.activity_login);
		findViewsById();
		logger = new Logger(Tag);
		os = "1.0";
		clientVersion = "1.0";
	}

	private void findViewsById() {
		view_userName = (EditText) findViewById(R.id.et_username);
		view_password = (EditText) findViewById(R.id.et_password);
		tv_copyright = (TextView) findViewById(R.id.tv_login_copyright);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/kt.ttf");
		tv_copyright.setTypeface(tf);
		tv_copyright.setText("样例文化传媒集团");

		// holder is hidden as soon as either input field is tapped.
		holder = findViewById(R.id.holder);

		view_userName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.setVisibility(View.GONE);
			}
		});
		view_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.setVisibility(View.GONE);
			}
		});
	}

	private View holder;

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_login:
			doLogin();
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		// The dialog is shown first and dismissed on each early exit below.
		proDialog = ProgressDialog.show(LoginActivity.this, "",
				"登录中，请稍候。。。", true, true);
		proDialog.setCanceledOnTouchOutside(false);

		userName = view_userName.getText().toString();
		password = view_password.getText().toString();
		DialogUtil util = new DialogUtil();
		if (!userName.equals("") && !password.equals("")) {
			if (!NetworkUtils.isNetworkConnected(LoginActivity.this)) {
				proDialog.dismiss();
				Toast.makeText(LoginActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// The network call runs on its own thread, and results return through the
				// handlers.
				Thread loginThread = new Thread(new LoginThread());
				loginThread.start();
			}

		} else {
			proDialog.dismiss();
			util.toast(LoginActivity.this, "请输入用户名或密码");
		}

	}

	/**
	 * msg.what codes for loginHandler.
	 */
	private final int USERNAME_OR_PASSWORD_ERROR = 1, LOGIN_FAILURE = 3,
			LOGIN_TIMEOUT = 2, LOGIN_SUCCESS = 4;
	/**
	 * Shared between threads: LoginThread adds the isUpdated extra, and the LOGIN_SUCCESS case
	 * starts MainActivity with it.
	 */
	private Intent mainIntent = new Intent();
	private String chatUsername="";
	private String chatPassword="CHAT_SERVER_PASSWORD";
	private boolean loginChatServer=false;

	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so every outcome closes the dialog.
			if (proDialog != null) {
				proDialog.dismiss();
			}
			switch (msg.what) {

			case USERNAME_OR_PASSWORD_ERROR:
				Toast.makeText(LoginActivity.this, "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
				if (proDialog != null) {
					proDialog.dismiss();
				}
				break;

			case LOGIN_TIMEOUT:
				Toast.makeText(LoginActivity.this, "登录超时，请稍后重试",
						Toast.LENGTH_SHORT).show();
				if (proDialog != null) {
					proDialog.dismiss();
				}
				break;
			case LOGIN_FAILURE:
				Toast.makeText(LoginActivity.this, "网络故障，请稍后重试",
						Toast.LENGTH_SHORT).show();
				if (proDialog != null) {
					proDialog.dismiss();
				}

				break;

			case LOGIN_SUCCESS:
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();

				mainIntent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(mainIntent);
				finish();
				break;
			default:
				break;
			}

		}
	};

	class LoginThread implements Runnable {

		@Override
		public void run() {
			// Reads the fields again from this background thread, just before calling the login
			// API.
			userName = view_userName.getText().toString();
			password = view_password.getText().toString();

			// 调用登录接口
			WebApi webApi = new WebApi();
			JSONObject user = webApi.login(userName, password, os, clientVersion);
			// Success needs a userid that is neither "" (optString's result when the key is
			// absent) nor "null". An empty JSON object means wrong credentials. A null result, or
			// one like {"userid":"null"} whose length is 1, goes to LOGIN_FAILURE.
			if (user != null && !"".equals(user.optString("userid"))&&!"null".equals(user.optString("userid"))) {

				logger.d("isFirstLogin-->"
						+ AppRuntime.getInstance().isLogin());

					// Saving the profile is posted to a main-thread handler, with msg.what left at
					// 0.
					Message msg = new Message();
					msg.obj = user;
					saveuserinfoHandler.sendMessage(msg);

				SharedPreferences sp = getSharedPreferences(
						"LOG_OUT_SP", Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("islogout", "false");
				editor.commit();
				
				// The chat username is personId in lower case.
				chatUsername = user.optString("personId").toLowerCase();
				SocketRegTask srt = new SocketRegTask(LoginActivity.this,
						loginHandler);
				srt.execute(chatUsername, chatPassword);

				AppRuntime.getInstance().setLogined();
				// 取得更改id是否显示密码密码框的参数
				String changedPwd = user.optString("isUpdate");
				// Only the exact string "True" sets isUpdated to true; any other value, including
				// "", sets false.
				if (changedPwd.equals("True")) {
					mainIntent.putExtra("isUpdated", true);
				} else {
					mainIntent.putExtra("isUpdated", false);
				}
			} else if (user != null && user.length() == 0) {
				Message msg = new Message();
				msg.what = USERNAME_OR_PASSWORD_ERROR;
				loginHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = LOGIN_FAILURE;
				loginHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Saves the profile using the userName and password fields as LoginThread last set them.
	 */
	Handler saveuserinfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject user = (JSONObject) msg.obj;
			CommonActivityUtil cau = new CommonActivityUtil(LoginActivity.this);
			cau.saveSharePreferencesUserInfo(user.optString("userid"),
					user.optString("personId"), userName, password,
					user.optString("teacherName"), user.optString("sex"),
					user.optString("birthday"), user.optString("headImg"),
					user.optString("photo"), user.optString("signature"),
					user.optString("schoolName"));

		}
	};

	// 设置全屏
	public void setFullscreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back sends the user to the home screen and ends the process with System.exit(0), rather
		// than returning to an earlier activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			System.exit(0);
			handled = true;

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
