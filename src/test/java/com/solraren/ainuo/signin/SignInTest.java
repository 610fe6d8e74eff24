/*
 * Covers signing in through LoginActivity and what follows: stored login data and the chat
 * session, refusal of bad input, automatic sign-in on reopening, each main-screen entry, the
 * forced password change for an account that never changed it, and the return to login when the
 * chat account signs in elsewhere. Results are read from SharedPreferences opened by the names the
 * app writes, the EMChatManager stub's current user, Robolectric's toast and dialog records and
 * the next started intent.
 */
package com.solraren.ainuo.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.LoginActivity;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.SetPwdActivity;
import com.solraren.ainuo.common.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 sign in, J2 auto sign-in, J3 main screen entries, J8 signed in elsewhere. */
public class SignInTest extends AppTest {

	/**
	 * Chat id of the teacher account: the key in the HAVE_REGISTERED preferences and the user the
	 * stub session signs in as.
	 */
	private static final String TEACHER_CHAT_ID = "6f1c2a30-8b4d-4e5f-9a01-000000001001";

	private static SharedPreferences prefs(String name) {
		// getSharedPreferences returns the same store for the same name, so this reads what the
		// app wrote.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void teacherSignsInToServiceAndChat() throws Exception {
		Intent main = signIn("teacher", "teacher123");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// isUpdated true marks an account that has changed its password; the parent account below
		// gets false.
		assertTrue(main.getBooleanExtra("isUpdated", false));
		SharedPreferences login = prefs("MAP_SHARE_LOGIN_TAG");
		assertEquals("1001", login.getString("userid", ""));
		assertEquals("李静", login.getString("teacherName", ""));
		// The password is stored so that a new LoginActivity can fill it in and sign in again.
		assertEquals("teacher123", login.getString("MAP_LOGIN_PASSWORD", ""));
		assertEquals("true", prefs("HAVE_REGISTERED").getString(TEACHER_CHAT_ID, ""));
		assertEquals(TEACHER_CHAT_ID, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
		// An empty password is refused at once by toast, so no wait is needed.
		LoginActivity login = typeAndLogin("teacher", "");
		assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());
		login = typeAndLogin("teacher", "wrong1");
		// The wrong password is only refused after a round trip, so the toast is awaited; then
		// nothing is started and no user id stored.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", prefs("MAP_SHARE_LOGIN_TAG").getString("userid", ""));
	}

	@Test
	public void launcherOpenedAgainSignsInByItself() throws Exception {
		signIn("teacher", "teacher123");
		// A fresh LoginActivity, as on a new launch, fills both fields from the stored login and
		// starts MainActivity by itself.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("teacher", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
		assertEquals("teacher123", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void eachMainEntryOpensItsScreen() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		// Nothing is started on opening for this account, so each intent taken in the loop belongs
		// to the click just before it.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Parallel to screens: the entry at index i must start the activity named at index i in
		// the activity package.
		int[] entries = { R.id.main_tongzhi, R.id.main_wenda, R.id.main_huodong, R.id.main_shipu, R.id.main_lession,
				R.id.main_lession2, R.id.main_chuqin, R.id.main_bangong, R.id.main_shequ, R.id.main_shequ2,
				R.id.main_person, R.id.main_pwd, R.id.main_guide };
		String[] screens = { "TongzhiActivity", "WendaActivity", "HuodongActivity", "ShipuActivity", "LessionActivity",
				"LessionActivity2", "ChuqinActivity", "BangongMainActivity", "ShequActivity", "Shequ2Activity",
				"SetPersonalInformationActivity", "SetPwdActivity", "GuideActivity01" };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals("com.solraren.ainuo.activity." + screens[i],
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void passwordNeverChangedOpensSetPwd() throws Exception {
		Intent intent = signIn("parent", "parent123");
		// The default true makes the check fail if the extra is missing.
		assertFalse(intent.getBooleanExtra("isUpdated", true));
		MainActivity main = open(intent);
		assertEquals(SetPwdActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void signedInElsewhereReturnsToLoginWithoutAutoSignIn() throws Exception {
		// The controller is kept so the conflict intent can reach the same instance through
		// newIntent.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				signIn("teacher", "teacher123")).setup();
		MainActivity main = controller.get();
		// The stub ends its session and tells connection listeners "conflict"; MainActivity
		// answers by starting itself with the conflict extra.
		EMChatManager.getInstance().signInElsewhere(TEACHER_CHAT_ID);
		Intent conflict = nextStarted(main);
		assertEquals(MainActivity.class.getName(), conflict.getComponent().getClassName());
		assertTrue(conflict.getBooleanExtra("conflict", false));
		// Delivered to the running instance, the intent makes it open LoginActivity and finish.
		controller.newIntent(conflict);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(BaseApplication.getInstance().getPassword());
		assertEquals("true", prefs("LOG_OUT_SP").getString("islogout", ""));
		// The same latest dialog after the new LoginActivity opens means it showed no dialog,
		// while the name field is still filled.
		Dialog before = ShadowDialog.getLatestDialog();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("teacher", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
