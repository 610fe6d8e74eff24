/*
 * Opens the weekly activities list from the main screen and checks it against the stub service
 * through the ScreenTest helpers. The first page holds ten rows, a load-more tap adds the last
 * two, and a further tap finds none and keeps twelve. Tapping a row opens the detail screen, whose
 * body goes to a WebView as HTML. With the service stopped, loads fail without leaving the wait
 * dialog up.
 */
package com.solraren.ainuo.question;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.ListView;

import com.solraren.ainuo.activity.HuodongActivity;
import com.solraren.ainuo.activity.HuodongInfoActivity;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.utils.StaticString;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J17 weekly activities: the paged list and one activity's details. */
public class HuodongTest extends ScreenTest {

	/**
	 * The views read from each row, in the order their texts are joined.
	 */
	private static final int[] ROW = { R.id.tv_hd_zhuti, R.id.tv_hd_canyuren, R.id.tv_hd_time, R.id.tv_hd_position };

	@Test
	public void activitiesListPageByPageAndOneShowsItsDetails() throws Exception {
		HuodongActivity huodong = openFromMain(R.id.main_huodong);
		ListView list = (ListView) huodong.findViewById(R.id.lv_huodong);
		waitLoaded();
		assertEquals(10, rows(list, ROW).size());
		assertEquals("主题:迎新年联欢会 参与人:全园幼儿及家长 2026-12-30 多功能厅", rows(list, ROW).get(0));
		tapLoadMore(list);
		waitLoaded();
		assertEquals(asList("主题:小小超市游戏 参与人:中二班幼儿 2026-11-28 中二班教室", "主题:树叶贴画展 参与人:小班幼儿 2026-11-25 一楼大厅"),
				rows(list, ROW).subList(10, 12));

		// tapRow counts list headers; the detail title shows that this position is the first row
		// of page two.
		tapRow(list, 11);
		HuodongInfoActivity info = open(nextStarted(huodong));
		waitLoaded();
		assertEquals("小小超市游戏", text(info, R.id.tv_hd_info_title));
		assertEquals("发布人：园务办公室    发布时间：2026-12-01", text(info, R.id.tv_hd_info_publisheranddate));
		assertEquals("<h3>小小超市游戏</h3><p>时间：2026-11-28 10:00:00</p><p>地点：中二班教室</p><p>参与人：中二班幼儿</p>"
				+ "<p>活动目的：认识钱币，学习简单的买卖。</p>",
				shadowOf((WebView) info.findViewById(R.id.wv_hd_info_others)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void pagingPastTheEndSaysNoMoreData() throws Exception {
		HuodongActivity huodong = openFromMain(R.id.main_huodong);
		ListView list = (ListView) huodong.findViewById(R.id.lv_huodong);
		waitLoaded();
		tapLoadMore(list);
		waitLoaded();
		tapLoadMore(list);
		waitLoaded();
		assertEquals(StaticString.NomoreData, ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(list, ROW).size());
	}

	@Test
	public void aFailedRefreshEmptiesTheList() throws Exception {
		HuodongActivity huodong = openFromMain(R.id.main_huodong);
		ListView list = (ListView) huodong.findViewById(R.id.lv_huodong);
		waitLoaded();
		service.stop();
		// Refreshes directly while the service is stopped, so the reload fails.
		huodong.onRefresh();
		waitLoaded();
		// Forces a measure and layout so the list's children match the emptied adapter; no row
		// view holding a subject may remain.
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertNull(list.findViewById(R.id.tv_hd_zhuti));
	}

	@Test
	public void aFailedLoadSaysDataError() throws Exception {
		MainActivity main = signedIn();
		service.stop();
		openFrom(main, R.id.main_huodong);
		waitLoaded();
		assertEquals(StaticString.DataError, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDetailLoadEndsTheWait() throws Exception {
		HuodongActivity huodong = openFromMain(R.id.main_huodong);
		waitLoaded();
		service.stop();
		// The service is stopped before the tap, so the detail load fails; the test passes only if
		// waitLoaded returns, that is, once the wait dialog closes.
		tapRow((ListView) huodong.findViewById(R.id.lv_huodong), 1);
		open(nextStarted(huodong));
		waitLoaded();
	}
}
