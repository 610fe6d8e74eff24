/*
 * Checks the password change screen: a valid change shows success and leads to the login screen,
 * where the old password fails and the new one signs in. Five rule cases each stop the change with
 * their own toast and start nothing. A password already changed on the service must make the
 * request fail.
 */
package com.solraren.ainuo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.LoginActivity;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.SetPwdActivity;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.web.WebApi;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J30: the password change applies the screen's rules, and the new password is the one that signs in. */
public class PasswordTest extends AppTest {

	/**
	 * Signs in as the teacher and opens the password screen from the main screen's entry.
	 */
	private SetPwdActivity openSetPwd() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		main.findViewById(R.id.main_pwd).performClick();
		return open(nextStarted(main));
	}

	/**
	 * Fills the original, new and confirmation fields; an empty string clears a field.
	 */
	private static void type(SetPwdActivity screen, String old, String pwd, String confirm) {
		((EditText) screen.findViewById(R.id.et_setpwd_pwdold)).setText(old);
		((EditText) screen.findViewById(R.id.et_setpwd_pwdnew)).setText(pwd);
		((EditText) screen.findViewById(R.id.et_setpwd_pwdconform)).setText(confirm);
	}

	/**
	 * Polls until the latest toast has exactly this text.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
		SetPwdActivity screen = openSetPwd();
		type(screen, "teacher123", "spring2024", "spring2024");
		// The submit control is read as a field of the screen, not looked up by id.
		screen.iv_top_right.performClick();
		waitForToast("密码修改成功");
		// After success the screen must start the login screen.
		Intent next = nextStarted(screen);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = open(next);
		EditText password = (EditText) login.findViewById(R.id.et_password);
		password.setText("teacher123");
		login.findViewById(R.id.iv_login).performClick();
		// The old password must now be refused with the wrong-credentials toast.
		waitForToast("用户名或密码错误");
		password.setText("spring2024");
		login.findViewById(R.id.iv_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void rulesStopTheChangeBeforeTheService() throws Exception {
		SetPwdActivity screen = openSetPwd();
		EditText pwd = (EditText) screen.findViewById(R.id.et_setpwd_pwdnew);
		EditText confirm = (EditText) screen.findViewById(R.id.et_setpwd_pwdconform);
		// Each case holds the original, new and confirmation passwords and the toast expected; the
		// short-password and not-safe texts are the app's StaticString constants.
		String[][] cases = {
				{ "", "spring2024", "spring2024", "请输入原始密码。。。" },
				{ "teacher12", "spring2024", "spring2024", "原始密码不正确，请重新输入。。。" },
				{ "teacher123", "spring2024", "spring2025", "输入的两次密码不相同" },
				{ "teacher123", "abc1", "abc1", StaticString.PwdTooShort },
				{ "teacher123", "springtime", "springtime", StaticString.PwdNotSafe } };
		for (String[] c : cases) {
			type(screen, c[0], c[1], c[2]);
			// Focus moves from the new field to the confirmation field between typing and
			// submitting.
			pwd.requestFocus();
			confirm.requestFocus();
			screen.iv_top_right.performClick();
			// The toast is read right after the click, with no wait, so each rule must answer
			// without a service round trip.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No screen may have been started by any of the five cases.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void serviceRefusalIsReported() throws Exception {
		SetPwdActivity screen = openSetPwd();
		// Changing the password through WebApi first means the screen's submitted original
		// password no longer matches the service's, so the service must refuse the request.
		new WebApi().setNewPwdByUserId("UpdatePassword", "1001", "teacher123", "elsewhere9");
		type(screen, "teacher123", "spring2024", "spring2024");
		screen.iv_top_right.performClick();
		waitForToast("密码修改失败");
		// A refused change must keep the user on this screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
