/*
 * Home screen of the app. onCreate first checks the "conflict" extra, and if it is set it logs out
 * and goes to the login screen without building any view. Otherwise it inflates the layout, adds
 * the contacts fragment, shows the guide image on the first open, refreshes the user's profile in
 * the background, registers a chat message listener and may open the password screen. The listener
 * added in onCreate is removed in onDestroy. Taps on the feature tiles arrive in doClick, which
 * opens the matching screen through open or starts the update check.
 */
package com.solraren.ainuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.solraren.ainuo.activity.activity.LDContactlistFragment;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.CheckUpdateTask;
import com.solraren.ainuo.asynctask.GetPersonNewInformationTask;
import com.solraren.ainuo.common.BaseApplication;
import com.solraren.ainuo.utils.CommonActivityUtil;

/**
 * 主界面：各功能入口、检查更新和通讯录；首次打开显示帮助图，收到聊天消息时提示，账号在别处登录时回到登录页
 */
public class MainActivity extends BaseActivity {

	/**
	 * Hands each new chat message to notifyNewMessage. It is kept in a field so that onDestroy can
	 * remove the same instance that onCreate added.
	 */
	private EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onNewMessage(EMMessage message) {
			notifyNewMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A "conflict" extra means the account was signed in elsewhere. The return skips
		// setContentView and every later step, so the listener is never added on this path.
		if (getIntent().getBooleanExtra("conflict", false)) {
			logoutForConflict();
			return;
		}
		setContentView(R.layout.activity_main);
		initView();
		// Adds the fragment only on a fresh start. After recreation the fragment manager restores
		// the contacts fragment itself, and adding it again would put a second copy into
		// fl_main_contacts.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_main_contacts, new LDContactlistFragment()).commit();
		}
		SharedPreferences sp = getSharedPreferences("MAIN_GUIDE", MODE_PRIVATE);
		// The flag defaults to false, so the guide image appears on the first open only. It is
		// committed right after setGuideImage runs, so the guide is not shown again on later
		// opens.
		if (!sp.getBoolean("guideShown", false)) {
			setGuideImage();
			sp.edit().putBoolean("guideShown", true).commit();
		}
		// Refreshes the current user's profile from the service. It passes a null handler, so this
		// screen does not wait for a reply.
		new GetPersonNewInformationTask(this, null).execute(new CommonActivityUtil(this).getUserid());
		EMChatManager.getInstance().addMessageListener(messageListener);
		// "isUpdated" defaults to true, so only a caller that explicitly passes false sends the
		// user to the password screen, which opens on top of this one.
		if (!getIntent().getBooleanExtra("isUpdated", true)) {
			startActivity(new Intent(this, SetPwdActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a conflict intent that reaches an instance that is already running by doing the
		// same logout. Other extras of the new intent are not read here.
		if (intent.getBooleanExtra("conflict", false)) {
			logoutForConflict();
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so that the chat manager no longer holds a listener tied
		// to this activity.
		EMChatManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/** 账号在别处登录：退出聊天，记为已注销，回到登录页 */
	private void logoutForConflict() {
		// Only onSuccess acts: it stores "islogout" as the string "true" in "LOG_OUT_SP", opens
		// the login screen and finishes this one. onProgress and onError do nothing, so after an
		// error this screen stays open.
		BaseApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				SharedPreferences.Editor editor = getSharedPreferences("LOG_OUT_SP", MODE_PRIVATE).edit();
				editor.putString("islogout", "true");
				editor.commit();
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	/**
	 * Routes a tap by view id. Each feature tile opens its screen through open, and the update
	 * tile starts CheckUpdateTask with the installed version code. An id not listed here does
	 * nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.main_tongzhi:
			open(TongzhiActivity.class);
			break;
		case R.id.main_wenda:
			open(WendaActivity.class);
			break;
		case R.id.main_huodong:
			open(HuodongActivity.class);
			break;
		case R.id.main_shipu:
			open(ShipuActivity.class);
			break;
		case R.id.main_lession:
			open(LessionActivity.class);
			break;
		case R.id.main_lession2:
			open(LessionActivity2.class);
			break;
		case R.id.main_chuqin:
			open(ChuqinActivity.class);
			break;
		case R.id.main_bangong:
			open(BangongMainActivity.class);
			break;
		case R.id.main_shequ:
			open(ShequActivity.class);
			break;
		case R.id.main_shequ2:
			open(Shequ2Activity.class);
			break;
		case R.id.main_person:
			open(SetPersonalInformationActivity.class);
			break;
		case R.id.main_pwd:
			open(SetPwdActivity.class);
			break;
		case R.id.main_guide:
			open(GuideActivity01.class);
			break;
		case R.id.main_update:
			new CheckUpdateTask(this).execute(new CommonActivityUtil(this).getVersionCode());
			break;
		}
	}

	/**
	 * overridePendingTransition must come right after startActivity so that the custom enter and
	 * exit animations apply to this transition.
	 */
	private void open(Class<?> activity) {
		startActivity(new Intent(this, activity));
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	public void initView() {
		setTitleBarTitle("爱诺云");
		// INVISIBLE hides the top-left view but keeps its space in the title bar, unlike GONE.
		iv_top_left.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void fillData() {
	}
}
