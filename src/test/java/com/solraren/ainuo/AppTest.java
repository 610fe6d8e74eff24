package com.solraren.ainuo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solraren.ainuo.activity.LoginActivity;
import com.solraren.ainuo.activity.R;

import headmaster.HeadmasterService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against a fresh stand-in web service started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected HeadmasterService service;

	@Before
	public void startService() throws Exception {
		service = HeadmasterService.start(0);
		System.setProperty("ainuo.serverUrl", service.serviceUrl());
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in time");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the screen that the activity starts next and returns its intent. */
	protected static Intent nextStarted(final Activity from) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the user and password into the launcher and taps the login image. */
	protected static LoginActivity typeAndLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.iv_login).performClick();
		return login;
	}

	/** Taps a screen's entry and opens the screen it starts. */
	protected static <T extends Activity> T openFrom(Activity from, int entry) throws Exception {
		from.findViewById(entry).performClick();
		return open(nextStarted(from));
	}

	/** Signs the teacher in, taps the main screen's entry and opens the screen it starts. */
	protected static <T extends Activity> T openFromMain(int entry) throws Exception {
		return openFrom(open(signIn("teacher", "teacher123")), entry);
	}

	/** Signs in through the launcher and returns the intent of the main screen it opens. */
	protected static Intent signIn(String user, String password) throws Exception {
		return nextStarted(typeAndLogin(user, password));
	}
}
