/*
 * Brings a user onto the chat server in two phases that run on the background thread: registration
 * with up to five attempts, then login with up to five attempts. Each login attempt blocks on a
 * latch until the login callback reports. The fields state, loginChatServer and regSuccess carry
 * the outcome from doInBackground to onPostExecute. Login is tried only when registration ended
 * with state OK.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.EMLog;
import com.solraren.ainuo.activity.LoginActivity.RegisterState;
import com.solraren.ainuo.common.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Registers params[0] with password params[1] on the chat server unless "HAVE_REGISTERED" already
 * marks that username, then logs in. Posts LOGIN_SUCCESS (4) or LOGIN_FAILURE (3) to mHandler.
 */
public class SocketRegTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;

	private String username;
	/**
	 * Overwritten by params[1] in doInBackground, so this value is never used for registration or
	 * login.
	 */
	private String pwd = "abcdef";

	private RegisterState state;

	/**
	 * Set from the login callbacks, which may run on another thread, and read only after the latch
	 * has been released.
	 */
	private boolean loginChatServer = false;

	/**
	 * 1 means success and -1 means failure, both set at the end of doInBackground; the starting 0
	 * would make onPostExecute send nothing.
	 */
	private int regSuccess = 0;

	private final int LOGIN_FAILURE = 3;
	private final int LOGIN_SUCCESS = 4;

	public SocketRegTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		username = params[0];
		pwd = params[1];

		// With num-- > 0 the loop body runs for num = 5, 4, 3, 2, 1, giving five attempts.
		int num = 5;

		boolean needToReg = true;

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"HAVE_REGISTERED", Context.MODE_PRIVATE);

		// Each username gets its own key in the "HAVE_REGISTERED" store; only the value "true"
		// skips registration.
		String registered = sharedPreferences.getString(username, "");
		if (registered.equals("true")) {
			needToReg = false;
		}

		if (needToReg) {
			Log.d("LoginActivity", "需要注册");

			while (num-- > 0) {
				try {
					Log.d("LoginActivity", "正在注册，此时的Username是=》"
							+ username);
					// With an empty username all five attempts only set ERROR_BY_USERNAMEFAULT, so
					// the login loop is skipped and regSuccess becomes -1.
					if (!"".equals(username)) {
						EMChatManager.getInstance().createAccountOnServer(
								username, pwd);
						BaseApplication.getInstance().setUserName(username);
						state = RegisterState.OK;
						Log.d("LoginActivity", "注册成功");

						sharedPreferences = context.getSharedPreferences(
								"HAVE_REGISTERED", Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						editor.putString(username, "true");
						editor.commit();
						state = RegisterState.OK;
						break;
					} else {
						Log.d("LoginActivity", "注册失败。。。");

						state = RegisterState.ERROR_BY_USERNAMEFAULT;
					}
				} catch (final Exception e) {
					if (e != null && e.getMessage() != null) {
						String errorMsg = e.getMessage();
						if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
							Log.d("MainActivity", "注册中，网络异常。。。");
							state = RegisterState.ERROR_BY_NETERROR;
						} else if (errorMsg.indexOf("conflict") != -1) {
							Log.d("MainActivity", "注册中，用户已存在。。。");

							state = RegisterState.OK;

							sharedPreferences = context.getSharedPreferences(
									"HAVE_REGISTERED", Context.MODE_PRIVATE);
							Editor editor = sharedPreferences.edit();
							editor.putString(username, "true");
							editor.commit();
							break;

						} else {
							Log.d("MainActivity", "注册中，注册失败。。。");
							state = RegisterState.ERROR_BY_OTHERS;
						}
					}
				}
			}

		} else {
			Log.d("LoginActivity", "已经注册过，不需要注册");
			state = RegisterState.OK;
		}

		// The counter is reset so the login loop also gets five attempts, each one made only while
		// state is OK.
		num = 5;

		while (num-- > 0 && state == RegisterState.OK) {
			// If a session is already active, login is not called and the result is success.
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				loginChatServer = true;
				break;
			}

			Log.d("SocketRegTask  123", "Username->" + username);

			// login() may call back on another thread after it returns, so the check below waits
			// for the callback.
			final CountDownLatch loginDone = new CountDownLatch(1);
			EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
				@Override
				public void onSuccess() {

					// loginChatServer becomes true only if every loading step below succeeds. An
					// exception leaves it false, so the loop makes another login attempt.
					BaseApplication.getInstance().setUserName(username);
					BaseApplication.getInstance().setPassword(pwd);

					try {
						// load all local groups and conversations
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();

						// get user's username list which added to user
						// beans
						List<String> usernames = EMContactManager
								.getInstance().getContactUserNames();
						EMLog.d("roster", "contact size: "
								+ usernames.size());
						Map<String, User> userlist = new HashMap<String, User>();

						for (String contactName : usernames) {
							User user = new User();
							user.setUsername(contactName);
							userlist.put(contactName, user);
						}

						BaseApplication.getInstance().setContactList(
								userlist);

						// store user list into database
						UserDao userDao = new UserDao(context);
						List<User> users = new ArrayList<User>(userlist
								.values());
						userDao.saveContactList(users);

						EMGroupManager.getInstance()
								.getGroupsFromServer();

						loginChatServer = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
					// countDown sits outside the try so that the waiting background thread is
					// released even when loading fails.
					loginDone.countDown();
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(final int code, final String message) {
					loginChatServer = false;
					loginDone.countDown();
				}
			});
			try {
				loginDone.await();
			} catch (InterruptedException e) {
				// An interrupt ends the retries; the result then depends on the last value of
				// loginChatServer.
				break;
			}
			if (loginChatServer) {
				break;
			}
		}

		if (loginChatServer) {
			Log.d("LoginActivity", "登录成功");
			regSuccess = 1;
		} else {
			Log.d("LoginActivity", "登录失败");
			regSuccess = -1;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// When regSuccess is 0 no message is posted at all.
		if (regSuccess==-1) {
			Message msg = new Message();
			msg.what = LOGIN_FAILURE;
			mHandler.sendMessage(msg);
		}else if(regSuccess == 1){
			Message msg = new Message();
			msg.what = LOGIN_SUCCESS;
			mHandler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}

}
