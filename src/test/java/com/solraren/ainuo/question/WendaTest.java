/*
 * Exercises the question list and the question screen against the stub service. The fields wenda,
 * list and request are set by openWenda and openRow and shared by the helpers, so openWenda must
 * run first, and giveResult answers the request from the latest openRow. The list's first question
 * is shown in a header above the rows. Titles are grey once answered and black otherwise, and a
 * row's favourite icon is visible only for favourites. Returning from a question screen is
 * simulated with receiveResult, after which the list must show the change at once and still after
 * it reloads.
 */
package com.solraren.ainuo.question;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.WendaActivity;
import com.solraren.ainuo.activity.WendaInfoActivity;
import com.solraren.ainuo.utils.StaticString;

import headmaster.HeadmasterService;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J14 daily questions and J15 answering and (un)favouriting a question. */
public class WendaTest extends ScreenTest {

	/**
	 * Title colour expected for answered questions; unanswered ones are expected in Color.BLACK.
	 */
	private static final int GREY = 0xFFB4B2B2;

	private WendaActivity wenda;
	private ListView list;
	/**
	 * The intent the list started for the last opened row; giveResult delivers the result for it.
	 */
	private Intent request;

	/**
	 * Blocks until the first page's wait dialog closes, so the list and header are filled.
	 */
	private void openWenda() throws Exception {
		wenda = openFromMain(R.id.main_wenda);
		list = (ListView) wenda.findViewById(R.id.lv_wenda);
		waitLoaded();
	}

	/**
	 * The five texts of the list's header question: asker, title, content, answerer and answer.
	 */
	private List<String> header() {
		return asList(text(wenda, R.id.tv_wenda_questionName), text(wenda, R.id.tv_wenda_questionTitle),
				text(wenda, R.id.tv_wenda_questionContent), text(wenda, R.id.tv_wenda_answerName),
				text(wenda, R.id.tv_wenda_answerContent));
	}

	private List<String> titles() {
		return rows(list, R.id.tv_wenda_title);
	}

	/**
	 * Clicks a view that starts a load and waits for its wait dialog to close.
	 */
	private void tap(View view) throws Exception {
		view.performClick();
		waitLoaded();
	}

	/** Taps the row at a list position and opens the question screen it starts. */
	private WendaInfoActivity openRow(int position) throws Exception {
		tapRow(list, position);
		request = nextStarted(wenda);
		WendaInfoActivity info = open(request);
		waitLoaded();
		return info;
	}

	/** Gives the closed question screen's result to the list, as the system does. */
	private void giveResult(WendaInfoActivity info) {
		// A result is only delivered for a finished screen, so the question screen must be
		// finishing.
		assertTrue(info.isFinishing());
		shadowOf(wenda).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
	}

	/**
	 * Gives the closed question screen's result to the list: the row shows the new favourite state and the grey
	 * (answered) title at once, and still after the list has reloaded.
	 */
	private void backTo(WendaInfoActivity info, int position, String title, int icon) throws Exception {
		// The row is checked twice: first as set straight from the result, then after the reload
		// that the result starts.
		giveResult(info);
		assertRow(position, title, icon, GREY);
		waitLoaded();
		assertRow(position, title, icon, GREY);
	}

	/** The question and answer lines the question screen shows. */
	private static List<String> lines(WendaInfoActivity info) {
		// Only LinearLayout children of ll_id count. Each one's visible children are taken as
		// TextViews and joined, and rows whose visible text is empty are skipped. A question with
		// one answer, for example, gives a question line and an answer line.
		List<String> lines = new ArrayList<String>();
		LinearLayout all = (LinearLayout) info.findViewById(R.id.ll_id);
		for (int i = 0; i < all.getChildCount(); i++) {
			if (all.getChildAt(i) instanceof LinearLayout) {
				LinearLayout row = (LinearLayout) all.getChildAt(i);
				String line = "";
				for (int j = 0; j < row.getChildCount(); j++) {
					line += row.getChildAt(j).getVisibility() == View.VISIBLE ? ((TextView) row.getChildAt(j)).getText() : "";
				}
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	private static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static int favouriteIcon(WendaInfoActivity info) {
		// Identifies the icon by the drawable resource it was created from.
		return shadowOf(((ImageView) info.findViewById(R.id.iv_wenda_info)).getDrawable()).getCreatedFromResId();
	}

	/** Checks the on-screen row at a list position. */
	private void assertRow(int position, String title, int icon, int titleColour) {
		// The on-screen child index is the position minus the first visible position; icon is
		// compared with the favourite icon's visibility.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		TextView tv = (TextView) row.findViewById(R.id.tv_wenda_title);
		assertEquals(title, tv.getText().toString());
		assertEquals(titleColour, tv.getCurrentTextColor());
		assertEquals(icon, row.findViewById(R.id.iv_wenda_collection).getVisibility());
	}

	@Test
	public void questionsShowHeaderRowsNextPageAndFavourites() throws Exception {
		openWenda();
		assertEquals(asList("王芳:", "孩子在幼儿园学什么课程？", "想了解一下中班每天的课程安排。", "李静:",
				"中班每天有语言、数学、美术、音乐、体育等活动，具体可以看每日课程。"), header());
		// The header question is not a favourite, so its icon is hidden.
		assertEquals(View.INVISIBLE, wenda.findViewById(R.id.iv_wenda_collection).getVisibility());
		assertEquals(10, titles().size());
		assertEquals("英语启蒙课怎么上？", titles().get(0));
		// Positions count the list headers, so position 2 is the row titles() returns first.
		assertRow(2, "英语启蒙课怎么上？", View.VISIBLE, GREY);
		assertRow(3, "在家怎么配合学习数学？", View.INVISIBLE, Color.BLACK);
		tapLoadMore(list);
		waitLoaded();
		// Load-more adds four rows to the ten, giving fourteen.
		assertEquals(14, titles().size());
		assertEquals("大班有幼小衔接课程吗？", titles().get(13));

		// The top-right icon switches to favourites: the first favourite moves into the header and
		// the other three fill the rows.
		tap(wenda.iv_top_right);
		assertEquals("收藏", wenda.tv_title.getText().toString());
		assertEquals("英语启蒙课怎么上？", header().get(1));
		assertEquals(View.VISIBLE, wenda.findViewById(R.id.iv_wenda_collection).getVisibility());
		assertEquals(asList("孩子挑食怎么办？", "过敏的孩子饮食怎么安排？", "孩子可以带玩具来园吗？"), titles());
	}

	@Test
	public void eachTabShowsItsType() throws Exception {
		openWenda();
		// Tabs two to five each show one type; shown[i][0] is the header question for that tab and
		// the rest are its rows. Tab one then restores the full first page of ten.
		int[] tabs = { R.id.iv_wenda_top_two, R.id.iv_wenda_top_three, R.id.iv_wenda_top_four, R.id.iv_wenda_top_five,
				R.id.iv_wenda_top_one };
		String[][] shown = { { "孩子在幼儿园学什么课程？", "英语启蒙课怎么上？", "在家怎么配合学习数学？", "大班有幼小衔接课程吗？" },
				{ "孩子挑食怎么办？", "午餐有没有水果？", "过敏的孩子饮食怎么安排？", "早餐几点开始？" },
				{ "保育费包含哪些项目？", "请假可以退伙食费吗？", "缴费可以用什么方式？" },
				{ "接送卡丢了怎么办？", "孩子可以带玩具来园吗？", "园里有没有午睡被褥？", "下雨天户外活动怎么安排？" } };
		for (int i = 0; i < 4; i++) {
			tap(wenda.findViewById(tabs[i]));
			assertEquals(shown[i][0], header().get(1));
			assertEquals(asList(shown[i]).subList(1, shown[i].length), titles());
		}
		tap(wenda.findViewById(tabs[4]));
		assertEquals("孩子在幼儿园学什么课程？", header().get(1));
		assertEquals(10, titles().size());
	}

	@Test
	public void pagingPastTheEndOrAnEmptyTabSaysSo() throws Exception {
		openWenda();
		tapLoadMore(list);
		waitLoaded();
		tapLoadMore(list);
		waitLoaded();
		assertEquals(StaticString.NomoreData, ShadowToast.getTextOfLatestToast());
		assertEquals(14, titles().size());

		// the teacher's four favourites are removed elsewhere, so the favourites view is empty
		for (String id : new String[] { "102", "104", "106", "112" }) {
			// Opening and closing a stream sends the service's removal request for each of user
			// 1001's four favourites, bypassing the app.
			new URL(service.serviceUrl() + "QuestionLoath?userid=1001&id=" + id).openStream().close();
		}
		tap(wenda.iv_top_right);
		assertEquals("该页没有任何数据。。。", ShadowToast.getTextOfLatestToast());
		assertEquals(asList(), titles());
		// The header stays in the list even when there are no rows.
		assertEquals(1, list.getHeaderViewsCount());
	}

	@Test
	public void aFailedLoadSaysDataError() throws Exception {
		openWenda();
		service.stop();
		tap(wenda.findViewById(R.id.iv_wenda_top_two));
		assertEquals(StaticString.DataError, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		openWenda();
		service.stop();
		tapLoadMore(list);
		waitLoaded();
		assertEquals(StaticString.DataError, ShadowToast.getTextOfLatestToast());
		// Restarts the stub service on the same port so the app's URL works again; the second
		// load-more then brings the page that failed before.
		service = HeadmasterService.start(service.port());
		tapLoadMore(list);
		waitLoaded();
		assertEquals(14, titles().size());
	}

	@Test
	public void answerAndUnfavouriteAQuestionThenTitleBarBackUpdatesItsRow() throws Exception {
		openWenda();
		WendaInfoActivity info = openRow(2);
		assertEquals("英语启蒙课怎么上？", text(info, R.id.tv_wenda_info_title));
		assertEquals("课程", text(info, R.id.tv_wenda_info_type));
		assertEquals("张伟", text(info, R.id.tv_wenda_info_askername));
		assertEquals("2026-12-16 09:20:00", text(info, R.id.tv_wenda_info_askerdate));
		assertEquals(asList("问：英语课是外教上吗？", "答：由专职英语老师通过儿歌和游戏进行启蒙，不布置作业。"), lines(info));
		// A favourite shows the remove icon; after unfavouriting it shows the add icon.
		assertEquals(R.drawable.wenda_info_delcollection, favouriteIcon(info));

		// An empty answer is refused with a toast, before any request is made.
		info.rl_right.performClick();
		assertEquals("回答不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.et_wenda_info)).setText("每周两次英语游戏课。");
		tap(info.rl_right);
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
		// This question already had an answer, so the new one is added as a third line.
		assertEquals("补充：每周两次英语游戏课。", lines(info).get(2));
		info.findViewById(R.id.iv_wenda_info).performClick();
		waitForToast("取消收藏成功！");
		assertEquals(R.drawable.wenda_info_addtocollection, favouriteIcon(info));

		info.rl_back.performClick();
		// Unfavourited, so the row's icon is hidden and its title is grey.
		backTo(info, 2, "英语启蒙课怎么上？", View.INVISIBLE);
		info = openRow(2);
		assertEquals(asList("问：英语课是外教上吗？", "答：由专职英语老师通过儿歌和游戏进行启蒙，不布置作业。", "补充：每周两次英语游戏课。"),
				lines(info));
		assertEquals(R.drawable.wenda_info_addtocollection, favouriteIcon(info));
	}

	@Test
	public void answerAndFavouriteAQuestionThenBackKeyUpdatesItsRow() throws Exception {
		openWenda();
		WendaInfoActivity info = openRow(3);
		// Unanswered question: only the question line is shown, and its row was black before.
		assertEquals(asList("问：孩子对数字不感兴趣怎么办？"), lines(info));
		((EditText) info.findViewById(R.id.et_wenda_info)).setText("多和孩子玩数数游戏。");
		tap(info.rl_right);
		assertEquals(asList("问：孩子对数字不感兴趣怎么办？", "答：多和孩子玩数数游戏。"), lines(info));
		info.findViewById(R.id.iv_wenda_info).performClick();
		waitForToast("收藏成功！");
		// Leaves through the back key instead of the title-bar back button.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backTo(info, 3, "在家怎么配合学习数学？", View.VISIBLE);
	}

	@Test
	public void answerAndFavouriteTheHeaderQuestionThenTitleBarBackReloadsTheList() throws Exception {
		openWenda();
		// Position 1 is the header question. Returning reloads the list, which keeps that question
		// in the header, now shown as a favourite, above ten rows.
		WendaInfoActivity info = openRow(1);
		assertEquals("孩子在幼儿园学什么课程？", text(info, R.id.tv_wenda_info_title));
		((EditText) info.findViewById(R.id.et_wenda_info)).setText("还有绘本阅读。");
		tap(info.rl_right);
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.iv_wenda_info).performClick();
		waitForToast("收藏成功！");
		info.rl_back.performClick();
		giveResult(info);
		waitLoaded();
		assertEquals("孩子在幼儿园学什么课程？", header().get(1));
		assertEquals(View.VISIBLE, wenda.findViewById(R.id.iv_wenda_collection).getVisibility());
		assertEquals(10, titles().size());
	}

	@Test
	public void backFromAQuestionOnPageTwoShowsTheFirstPageAndPagesOn() throws Exception {
		openWenda();
		List<String> firstPage = titles();
		tapLoadMore(list);
		waitLoaded();
		List<String> twoPages = titles();
		// Position 12 is titles index 10, the first row of page two, as the detail title confirms.
		WendaInfoActivity info = openRow(12);
		assertEquals(twoPages.get(10), text(info, R.id.tv_wenda_info_title));
		info.rl_back.performClick();
		giveResult(info);
		waitLoaded();
		// After returning, only the first page is shown, and the next load-more brings back the
		// same second page, so paging starts again from page one.
		assertEquals(firstPage, titles());
		tapLoadMore(list);
		waitLoaded();
		assertEquals(twoPages, titles());
	}

	@Test
	public void backWhileOfflineShowsNoOldRows() throws Exception {
		openWenda();
		WendaInfoActivity info = openRow(3);
		info.rl_back.performClick();
		// Removes the active network before the result arrives, so the reload stops with the
		// network error toast.
		shadowOf((ConnectivityManager) wenda.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		giveResult(info);
		assertEquals(StaticString.NetworkError, ShadowToast.getTextOfLatestToast());
		// Advances the clock one second to run posted work. Afterwards, no child past the headers
		// may still hold a row title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			assertNull(list.getChildAt(i).findViewById(R.id.tv_wenda_title));
		}
	}

	@Test
	public void anAnswerTheServiceRefusesSaysSo() throws Exception {
		openWenda();
		WendaInfoActivity info = openRow(3);
		((EditText) info.findViewById(R.id.et_wenda_info)).setText("   ");
		tap(info.rl_right);
		assertEquals("回答失败", ShadowToast.getTextOfLatestToast());
	}
}
