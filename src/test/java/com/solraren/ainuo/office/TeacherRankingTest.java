/*
 * Checks the teacher ranking list: ten rows in score order, the top three with their names, week
 * scores and badges yy1 to yy3, and an alternating light and dark row background. It also checks
 * the first row's photo download and the tenth row's name with badge yy10.
 */
package com.solraren.ainuo.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.YingyongActivity;

import org.junit.Test;

/** J28: the teachers by week score, with rank badges and alternating backgrounds. */
public class TeacherRankingTest extends OfficeAppTest {

	@Test
	public void teachersShowByRankWithBadgePhotoAndWeekScore() throws Exception {
		YingyongActivity screen = openTile(R.id.main_yingyong);
		ListView list = (ListView) screen.findViewById(R.id.lv_yingyong);
		waitUntil(rowsAre(list, 10));
		// Rows are expected in descending week score: 36, then 31, then 29.
		String[][] expected = { { "李静", "36" }, { "陈晓燕", "31" }, { "郭红", "29" } };
		int[] badges = { R.drawable.yy1, R.drawable.yy2, R.drawable.yy3 };
		for (int i = 0; i < expected.length; i++) {
			View row = row(list, i);
			assertEquals(expected[i][0], text(row, R.id.tv_yingyong_name));
			assertEquals(expected[i][1], text(row, R.id.tv_yingyong_score));
			assertTrue(shows(((ImageView) row.findViewById(R.id.iv_yingyong_num)).getDrawable(), badges[i]));
			// Even positions, counted from 0, use the light background and odd ones the dark, so
			// the first row is light.
			assertTrue(shows(row.findViewById(R.id.rl_yingyong).getBackground(),
					i % 2 == 0 ? R.drawable.yy_bk_light : R.drawable.yy_bk_dark));
		}
		waitForImage((ImageView) row(list, 0).findViewById(R.id.civ_yingyong_photo), 64, 64);
		// Position 9, the last of ten rows, must carry the tenth badge, so badges run past the top
		// three.
		View last = row(list, 9);
		assertEquals("周婷", text(last, R.id.tv_yingyong_name));
		assertTrue(shows(((ImageView) last.findViewById(R.id.iv_yingyong_num)).getDrawable(), R.drawable.yy10));
	}
}
