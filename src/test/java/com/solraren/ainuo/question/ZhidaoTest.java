/*
 * Reaches the teaching statistics screen through the office hub on the main screen and reads each
 * row as a name followed by a count. The today view shows a sent or not-sent state per name: the
 * first row, not sent, is in #f62d2d and the second, sent, is in black. The week and month buttons
 * switch the same rows to counts, and the chosen period's label turns white. With the service
 * stopped, the first load reports a data error.
 */
package com.solraren.ainuo.question;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.solraren.ainuo.activity.BangongMainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.ZhidaoActivity;
import com.solraren.ainuo.utils.StaticString;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J16 teaching statistics, opened from the office hub. */
public class ZhidaoTest extends ScreenTest {

	/**
	 * Waits for the load so the rows are filled before they are read.
	 */
	private static ZhidaoActivity openZhidao(BangongMainActivity bangong) throws Exception {
		ZhidaoActivity zhidao = openFrom(bangong, R.id.main_jiaoxue);
		waitLoaded();
		return zhidao;
	}

	@Test
	public void statisticsShowTodayWeekAndMonthPerName() throws Exception {
		ZhidaoActivity zhidao = openZhidao((BangongMainActivity) openFromMain(R.id.main_bangong));
		ListView list = (ListView) zhidao.findViewById(R.id.lv_zhidao);
		assertEquals(asList("小一班 陈晓燕 未发", "小二班 周婷 已发", "中一班 李静 已发", "中二班 吴敏 未发", "大一班 郭红 已发", "园务办公室 未发"),
				rows(list, R.id.tv_item_zhidao_name, R.id.tv_item_zhidao_count));
		assertEquals(Color.parseColor("#f62d2d"),
				((TextView) list.getChildAt(0).findViewById(R.id.tv_item_zhidao_count)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_zhidao_count)).getCurrentTextColor());

		zhidao.findViewById(R.id.iv_zhidao_week).performClick();
		assertEquals(asList("小一班 陈晓燕 3", "小二班 周婷 4", "中一班 李静 5", "中二班 吴敏 6", "大一班 郭红 7", "园务办公室 0"),
				rows(list, R.id.tv_item_zhidao_name, R.id.tv_item_zhidao_count));
		zhidao.findViewById(R.id.iv_zhidao_month).performClick();
		assertEquals(asList("小一班 陈晓燕 12", "小二班 周婷 15", "中一班 李静 18", "中二班 吴敏 21", "大一班 郭红 0", "园务办公室 6"),
				rows(list, R.id.tv_item_zhidao_name, R.id.tv_item_zhidao_count));
		// After month is chosen, its label is white while the today label is back to black.
		assertEquals(Color.WHITE, ((TextView) zhidao.findViewById(R.id.tv_zhidao_month)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) zhidao.findViewById(R.id.tv_zhidao_today)).getCurrentTextColor());
	}

	@Test
	public void aFailedLoadSaysDataError() throws Exception {
		BangongMainActivity bangong = openFromMain(R.id.main_bangong);
		service.stop();
		openZhidao(bangong);
		assertEquals(StaticString.DataError, ShadowToast.getTextOfLatestToast());
	}
}
