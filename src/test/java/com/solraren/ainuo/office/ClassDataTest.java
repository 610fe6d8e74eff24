/*
 * Drives the class data screen of a signed-in teacher, reached through the office hub, against the
 * local service. The first test waits for five class rows, checks the first row's count and
 * teachers, then taps the third row. It then checks the itemId passed to the detail screen and
 * that screen's totals, teachers and two baby cells. The second test stops the service once the
 * list is shown, opens a class, and only waits for the loading dialog to close.
 */
package com.solraren.ainuo.office;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.ShujuActivity;
import com.solraren.ainuo.activity.ShujuInfoActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J27: the teacher's classes with counts and teachers, and one class's babies with their ages. */
public class ClassDataTest extends OfficeAppTest {

	@Test
	public void classListAndAClassWithItsBabies() throws Exception {
		ShujuActivity screen = openTile(R.id.main_shuju);
		ListView list = (ListView) screen.findViewById(R.id.lv_shuju);
		waitUntil(rowsAre(list, 5));
		View first = row(list, 0);
		assertEquals("人数：6", text(first, R.id.tv_shuju_count));
		assertEquals("班主任：陈晓燕", text(first, R.id.tv_shuju_headteachername));
		assertEquals("代课老师：刘芳、赵敏", text(first, R.id.tv_shuju_otherteachername));

		// Position 2 is the third data row; the header offset is added inside row, and the detail
		// screen must then receive "201" as its itemId extra.
		list.performItemClick(row(list, 2), 2, 2);
		Intent intent = nextStarted(screen);
		assertEquals("201", intent.getStringExtra("itemId"));
		ShujuInfoActivity info = open(intent);
		GridView grid = (GridView) info.findViewById(R.id.gv_shuju_info);
		waitUntil(rowsAre(grid, 6));
		View page = info.getWindow().getDecorView();
		assertEquals("班级人数：6人", text(page, R.id.tv_shuju_info_count));
		assertEquals("男同学：3人", text(page, R.id.tv_shuju_info_boys));
		assertEquals("女同学：3人", text(page, R.id.tv_shuju_info_girls));
		assertEquals("班主任：李静", text(page, R.id.tv_shuju_info_headteacher));
		assertEquals("代课老师：何雪、郑洁", text(page, R.id.tv_shuju_info_otherTeacher));
		String[][] babys = { { "王小明", "2021-7-15", "汉族", "男" }, { "张可馨", "2021-12-12", "汉族", "女" } };
		// Cells 0 and 5 are the first and last of the six grid cells, matched in order with the
		// two entries of babys.
		int[] cells = { 0, 5 };
		for (int i = 0; i < cells.length; i++) {
			View cell = row(grid, cells[i]);
			assertEquals(babys[i][0], text(cell, R.id.tv_shuju_info_item_name));
			// The expected age is not fixed text: for a birthday whose year part is Y, the cell
			// must read the current year minus Y followed by 岁, so this assertion moves with the
			// clock.
			assertEquals(age(babys[i][1]) + "岁", text(cell, R.id.tv_shuju_info_item_age));
			assertEquals(babys[i][2], text(cell, R.id.tv_shuju_info_item_nation));
			assertEquals(babys[i][3], text(cell, R.id.tv_shuju_info_item_sex));
		}
		// Only row 0's head image is checked; waitForImage polls until a 64 by 64 bitmap, the
		// downloaded image, replaces whatever placeholder was shown.
		waitForImage((ImageView) row(grid, 0).findViewById(R.id.civ_shuju_info_item_headimg), 64, 64);
	}

	@Test
	public void aFailedClassLoadEndsTheWait() throws Exception {
		ShujuActivity screen = openTile(R.id.main_shuju);
		ListView list = (ListView) screen.findViewById(R.id.lv_shuju);
		waitUntil(rowsAre(list, 5));
		// Stopping after the list has loaded makes only the detail page's request fail.
		service.stop();
		list.performItemClick(row(list, 0), 0, 0);
		open(nextStarted(screen));
		// The pass condition is just the latest dialog no longer showing, so a request failure
		// must still dismiss it.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The current year less the birthday's year, as the screen counts it. */
	private static int age(String birthday) {
		// Only the text before the first dash is compared, with no month or day check, matching
		// how the screen counts age.
		return LocalDate.now().getYear() - Integer.parseInt(birthday.split("-")[0]);
	}
}
