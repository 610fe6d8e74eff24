/*
 * Walks from the main screen through the office screen to the class notices. It checks the class
 * groups and one group's notices against the stub data, checks that opening a group closes the
 * open one, and checks that a notice opens a page served with its title. A second test covers an
 * empty answer and a stopped service.
 */
package com.solraren.ainuo.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.BJTongzhiActivity;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J13 class notices grouped by class, one class open at a time, and a notice's page. */
public class BJTongzhiTest extends AppTest {

	/**
	 * Set once the notices screen is built, and read by tapGroup.
	 */
	private ExpandableListView list;

	@Test
	public void classesWithTheirNoticesOneOpenAtATimeAndOneOpened() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		main.findViewById(R.id.main_bangong).performClick();
		Activity office = open(nextStarted(main));
		office.findViewById(R.id.main_bjtongzhi).performClick();
		BJTongzhiActivity notices = open(nextStarted(office));
		list = (ExpandableListView) notices.findViewById(R.id.elv_bjtonzhi);
		// The adapter is set only after the answer arrives, so the test polls for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null;
			}
		});
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < a.getGroupCount(); i++) {
			// Group and child views are made fresh from the adapter, so their texts do not depend
			// on what is on screen.
			View group = a.getGroupView(i, false, null, list);
			groups.add(text(group, R.id.tv_bjtongzhi_group_classname) + " " + text(group, R.id.tv_bjtongzhi_group_teachername));
		}
		assertEquals(Arrays.asList("小一班 陈晓燕", "小二班 周婷", "中一班 李静", "中二班 吴敏", "大一班 郭红"), groups);

		tapGroup(0);
		// Tapping group 2 while group 0 is open must collapse group 0.
		tapGroup(2);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(2));
		List<String> children = new ArrayList<String>();
		for (int j = 0; j < a.getChildrenCount(2); j++) {
			View child = a.getChildView(2, j, false, null, list);
			children.add(text(child, R.id.tv_bjtongzhi_child_title) + " " + text(child, R.id.tv_bjtongzhi_child_time));
		}
		assertEquals(Arrays.asList("中一班亲子运动会 2026-12-13", "图书角捐书倡议 2026-12-12", "天气转冷注意保暖 2026-12-11"),
				children);

		// Clicks the first notice of group 2 through its row layout, which starts the detail
		// screen.
		a.getChildView(2, 0, false, null, list).findViewById(R.id.rl_bjtongzhi_child).performClick();
		Activity detail = open(nextStarted(notices));
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_bjtongzhi_detail)).getLastLoadedUrl();
		assertFalse(url.contains("+"));
		// The shadow WebView only records the URL, so the page is fetched over HTTP to check its
		// title.
		assertTrue(TongzhiTest.fetch(url).contains("<h3>中一班亲子运动会</h3>"));
	}

	@Test
	public void emptyAnswerGivesNoDataAndUnreachableServiceDataError() throws Exception {
		// Stores a user id that has no classes in the stub data, so the screen's load comes back
		// empty.
		RuntimeEnvironment.getApplication().getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit()
				.putString("userid", "9999").commit();
		Robolectric.buildActivity(BJTongzhiActivity.class).setup();
		waitUntil(toast(StaticString.NoData));
		// With the service stopped, the second screen's load cannot connect.
		service.stop();
		Robolectric.buildActivity(BJTongzhiActivity.class).setup();
		waitUntil(toast(StaticString.DataError));
	}

	/** Taps a class row as the user does. */
	private void tapGroup(int group) {
		// performItemClick takes a flat list position, so the group index is packed and then
		// converted. The group index also serves as the row id, and no row view is passed.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(null, position, group);
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
