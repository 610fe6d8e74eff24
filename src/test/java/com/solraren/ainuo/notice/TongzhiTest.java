/*
 * Drives the school notice list opened from the main screen: its unread and read tabs, the
 * load-more footer, pull-to-refresh, a notice's page, and the form that posts a new notice. The
 * fields hold the list screen, its ListView and the open form. openNotices must run first, and
 * openForm must run before submit. settle waits for the progress dialog after each load. Several
 * tests stop the service, and one restarts it on the same port.
 */
package com.solraren.ainuo.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.TongzhiActivity;
import com.solraren.ainuo.activity.TongzhiAddActivity;
import com.solraren.ainuo.utils.StaticString;

import headmaster.HeadmasterService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11 school notices (tabs, paging, refresh, a notice's page) and J12 posting a notice. */
public class TongzhiTest extends AppTest {

	private TongzhiActivity notices;
	private ListView list;
	private TongzhiAddActivity add;

	@Test
	public void unreadNoticesOpenOneThenRefreshAndReadTab() throws Exception {
		openNotices();
		// titles skips rows without a title view, so rows that are not notices do not count.
		assertEquals(Arrays.asList("元旦放假通知", "家长开放日活动安排", "食谱调整说明", "校车路线调整", "新年联欢会邀请",
				"延时服务报名"), titles());
		// The first notice is read at position 1, after the row the list puts ahead of the
		// notices.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("2026-12-17", text(first, R.id.tv_tz_date));
		assertEquals("2027年元旦放假时间为1月1日至1月3日，1月……", text(first, R.id.tv_tz_content));

		list.performItemClick(first, 1, list.getAdapter().getItemId(1));
		Activity info = open(nextStarted(notices));
		String url = shadowOf((WebView) info.findViewById(R.id.wv_tz_info)).getLastLoadedUrl();
		assertFalse(url.contains("+"));
		assertTrue(fetch(url).contains("<h3>元旦放假通知</h3>"));

		// Once opened, the first notice is no longer unread, so a refresh of this tab drops it.
		pullDown();
		settle();
		assertEquals(Arrays.asList("家长开放日活动安排", "食谱调整说明", "校车路线调整", "新年联欢会邀请", "延时服务报名"), titles());
		// The right tab lists the read notices, including the one just opened.
		notices.findViewById(R.id.iv_tongzhi_btn_right).performClick();
		settle();
		assertEquals(Arrays.asList("元旦放假通知", "冬季传染病预防提示", "消防安全演练通知", "期末成长档案发放", "体检结果反馈"), titles());
	}

	@Test
	public void loadMoreAddsPageTwoThenNoMoreData() throws Exception {
		openNotices();
		loadMore();
		List<String> shown = titles();
		// Page two adds one notice, so six plus one makes seven.
		assertEquals(7, shown.size());
		assertEquals("保育费缴费通知", shown.get(6));
		loadMore();
		// A further page holds nothing: it shows the NomoreData toast and leaves the rows
		// unchanged.
		assertEquals(StaticString.NomoreData, ShadowToast.getTextOfLatestToast());
		assertEquals(shown, titles());
	}

	@Test
	public void failedLoadMoreIsAskedForAgain() throws Exception {
		openNotices();
		service.stop();
		loadMore();
		assertEquals(StaticString.DataError, ShadowToast.getTextOfLatestToast());
		// After a failed load the footer returns to its tap-to-load text, so the same tap retries
		// once the service is back on its old port.
		assertEquals("点击加载更多", footer().getText().toString());
		service = HeadmasterService.start(service.port());
		loadMore();
		assertEquals(7, titles().size());
	}

	@Test
	public void failedRefreshShowsNoOldRows() throws Exception {
		openNotices();
		service.stop();
		pullDown();
		settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// After a failed refresh no child of the list may hold a notice title, so the earlier
			// notices are gone from the screen.
			assertNull(list.getChildAt(i).findViewById(R.id.tv_tz_title));
		}
	}

	@Test
	public void postedNoticeClosesTheFormAndTheListHoldsIt() throws Exception {
		openNotices();
		loadMore();
		assertEquals(7, titles().size());
		Intent form = openForm();
		submit("春季亲子游", "三月二十日去植物园，请家长报名。");
		waitUntil(finished(add));
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Handing the form's result to the list reloads it from page one, so six rows show again
		// instead of the seven loaded before.
		shadowOf(notices).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		settle();
		assertEquals(6, titles().size());
		// Loads at most five more pages, stopping at the NomoreData toast, so the new notice is
		// found on whichever page it sorts to.
		for (int i = 0; i < 5 && !StaticString.NomoreData.equals(ShadowToast.getTextOfLatestToast()); i++) {
			loadMore();
		}
		assertTrue(titles().contains("春季亲子游"));
	}

	@Test
	public void formRefusesEmptyFieldsAndReportsTheServiceAnswer() throws Exception {
		openNotices();
		openForm();
		submit("", "内容");
		// An empty title and an empty content are each refused with their own toast.
		assertEquals("通知标题不能为空!", ShadowToast.getTextOfLatestToast());
		submit("标题", "");
		assertEquals("通知内容不能为空", ShadowToast.getTextOfLatestToast());

		// A title of a single space gets past the form's own check, and the service's refusal must
		// keep the form open.
		submit(" ", "内容");
		waitUntil(toast("信息提交失败"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void unreachableServiceGivesDataError() throws Exception {
		openNotices();
		openForm();
		service.stop();
		submit("标题", "内容");
		waitUntil(toast(StaticString.DataError));
		// After a failed submit both fields stay editable, so the user can send again.
		assertTrue(add.findViewById(R.id.et_tongzhi_add_title).isEnabled());
		assertTrue(add.findViewById(R.id.et_tongzhi_add_content).isEnabled());

		ShadowToast.reset();
		// Loading the read tab while the service is down must also report DataError.
		notices.findViewById(R.id.iv_tongzhi_btn_right).performClick();
		waitUntil(toast(StaticString.DataError));
	}

	private void openNotices() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		main.findViewById(R.id.main_tongzhi).performClick();
		notices = open(nextStarted(main));
		list = (ListView) notices.findViewById(R.id.lv_tongzhi);
		settle();
	}

	private Intent openForm() throws Exception {
		// The form's intent is kept so that its result can be handed back to the list.
		notices.rl_right.performClick();
		Intent form = nextStarted(notices);
		add = open(form);
		return form;
	}

	/** Types into the open form and taps its submit button. */
	private void submit(String title, String content) {
		((EditText) add.findViewById(R.id.et_tongzhi_add_title)).setText(title);
		((EditText) add.findViewById(R.id.et_tongzhi_add_content)).setText(content);
		add.rl_right.performClick();
	}

	/** Waits until the list's progress dialog is gone. */
	private static void settle() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each load shows a progress dialog, and the wait ends once the most recent dialog
				// is no longer showing.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/** Taps the list's load-more footer and waits for the answer. */
	private void loadMore() throws Exception {
		footer().performClick();
		settle();
	}

	private TextView footer() {
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last row, a ViewGroup whose first child is the text view.
		return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Drags the list down past its refresh threshold and lets go. */
	private void pullDown() {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, a move to y 600 after 50 ms, and up at y 600: a drag of 590 pixels that
		// the list must take as a pull past its threshold.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The titles of the rows the list shows. */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (row.findViewById(R.id.tv_tz_title) != null) {
				titles.add(text(row, R.id.tv_tz_title));
			}
		}
		return titles;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Reads the page at the url as a WebView would. */
	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// stream as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
