/*
 * Checks the side features of the main screen under Robolectric: the three guide pages and the way
 * back, the help overlay on first opening, the ticker posted for an incoming chat message, and the
 * profile fetched when the main screen opens. PostedNotifications is a Robolectric shadow
 * registered only for the ticker test through @Config; it records every notification passed to
 * notify in a static list, which that test clears after signing in. The profile test writes the
 * login preferences directly and starts MainActivity without signing in, so the values that change
 * afterwards come from the local service.
 */
package com.solraren.ainuo.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.GuideActivity01;
import com.solraren.ainuo.activity.GuideActivity02;
import com.solraren.ainuo.activity.GuideActivity03;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.SetPersonalInformationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/** J4 guide pages, J5 help overlay, J9 new-message ticker, J10 profile refresh. */
public class MainScreenTest extends AppTest {

	/** Keeps every notification posted, which the app cancels at once. */
	@Implements(NotificationManager.class)
	public static class PostedNotifications extends ShadowNotificationManager {
		/**
		 * Static so the test reads it through the class; it outlives each test, which is why the
		 * ticker test clears it after sign-in.
		 */
		static final List<Notification> posted = new ArrayList<Notification>();

		@Override
		@Implementation
		protected void notify(String tag, int id, Notification notification) {
			posted.add(notification);
			// Passing on to super keeps the shadow's normal bookkeeping, so the manager's own
			// count still falls when the notification is cancelled.
			super.notify(tag, id, notification);
		}
	}

	@Test
	public void guidePagesLeadBackToTheMainScreen() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		main.findViewById(R.id.main_guide).performClick();
		GuideActivity01 one = open(shadowOf(main).getNextStartedActivity());
		one.findViewById(R.id.iv_guide_01).performClick();
		Intent toTwo = shadowOf(one).getNextStartedActivity();
		GuideActivity02 two = open(toTwo);
		two.findViewById(R.id.iv_guide_02).performClick();
		Intent toThree = shadowOf(two).getNextStartedActivity();
		GuideActivity03 three = open(toThree);
		three.findViewById(R.id.iv_guide_03).performClick();
		// Each guide page is opened from the intent its predecessor started; the third page leads
		// back to MainActivity and finishes itself.
		Intent back = shadowOf(three).getNextStartedActivity();
		assertEquals(GuideActivity02.class.getName(), toTwo.getComponent().getClassName());
		assertEquals(GuideActivity03.class.getName(), toThree.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(three.isFinishing());
		// MainActivity is declared singleTask, so going back reuses the existing task instead of
		// stacking another main screen.
		ActivityInfo info = main.getPackageManager().getActivityInfo(back.getComponent(), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
	}

	@Test
	public void firstOpeningShowsHelpPagesOnTaps() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		// The overlay is a sibling of rl_main_layout in their parent FrameLayout, so the child
		// count tells whether a help page is showing.
		FrameLayout frame = (FrameLayout) main.findViewById(R.id.rl_main_layout).getParent();
		int[] pages = { R.drawable.help_01, R.drawable.help_02, R.drawable.help_03 };
		for (int page : pages) {
			// Two children before each tap, the second an ImageView created from help_01, then
			// help_02, then help_03; after the third tap only the layout remains.
			assertEquals(2, frame.getChildCount());
			assertEquals(page, shadowOf(((ImageView) frame.getChildAt(1)).getDrawable()).getCreatedFromResId());
			tap(frame);
		}
		assertEquals(1, frame.getChildCount());
		// A second opening shows no overlay, so the first-run state outlasts the first activity
		// instance.
		MainActivity again = open(new Intent(main, MainActivity.class));
		assertEquals(1, ((FrameLayout) again.findViewById(R.id.rl_main_layout).getParent()).getChildCount());
	}

	/** A finger tap on the upper part of the view, where the main entries lie under the overlay. */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP at the same point 50 ms apart form a click, well under the long-press delay;
		// y at a quarter of the height hits the upper area.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs pending main-looper work, including the click that View posts after ACTION_UP, so
		// its effect is visible when tap returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(shadows = PostedNotifications.class)
	public void messageToSignedInAccountPostsTicker() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		// Drops anything posted during sign-in, so the count below covers only this one message.
		PostedNotifications.posted.clear();
		String me = EMChatManager.getInstance().getCurrentUser();
		// The stub calls its listeners inside sendMessage, so the notification is already posted
		// on the next line.
		EMChatManager.getInstance().sendMessage(new EMMessage("zhangwei", me, "明天见[微笑]"));
		assertEquals(1, PostedNotifications.posted.size());
		// The ticker is sender, colon and text, with the bracketed emoticon tag in the text
		// replaced.
		assertEquals("zhangwei: 明天见[表情]", PostedNotifications.posted.get(0).tickerText.toString());
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's manager holds nothing afterwards, so the notification was cancelled right
		// after it was posted and only the shadow's list saw it.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void openingRefreshesTheStoredProfile() throws Exception {
		SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				Context.MODE_PRIVATE);
		// Stores an older profile as an earlier sign-in would; the wait below passes only once
		// MainActivity has written newer values back.
		login.edit().putString("userid", "1001").putString("teacherName", "李静").putString("Sex", "男")
				.putString("birthday", "2000-1-1").putString("signature", "旧签名").commit();
		MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		waitUntil(() -> "用心陪伴每一个孩子".equals(login.getString("signature", "")));
		assertEquals("女", login.getString("Sex", ""));
		assertEquals("1988-5-12", login.getString("birthday", ""));
		// The avatar URL is built from the local service's port, so headImg points at that
		// service.
		assertEquals("http://127.0.0.1:" + service.port() + "/@UserFiles/images/avatar_teacher.png",
				login.getString("headImg", ""));
		main.findViewById(R.id.main_person).performClick();
		SetPersonalInformationActivity person = open(shadowOf(main).getNextStartedActivity());
		// The personal info screen shows the refreshed values, not the stored older ones.
		assertEquals("用心陪伴每一个孩子",
				((EditText) person.findViewById(R.id.et_setperson_signature)).getText().toString());
		assertEquals("1988-5-12", ((EditText) person.findViewById(R.id.et_setperson_birthday)).getText().toString());
	}
}
