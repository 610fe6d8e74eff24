/*
 * Checks the class photo screen: five class tiles with name and scaled cover image, and a tap that
 * opens one class's photo stream with item id "201". The stream's header, the aspect-kept photo
 * sizes and paging are then checked: ten rows, three more on load more, a NomoreData toast at the
 * end, and ten again after a pull-down. Two further tests stop the service, once before the tiles
 * load and once before load more, and check the toast and the retried page.
 */
package com.solraren.ainuo.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solraren.ainuo.activity.BangongMainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.ShunjianActivity;
import com.solraren.ainuo.activity.ShunjianListActivity;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.waterflow.view.XListView;

import java.util.concurrent.Callable;

import org.junit.Test;

/** J26: one photo tile per class, and a class's photo stream with its header, refresh and load more. */
public class ClassMomentsTest extends OfficeAppTest {

	@Test
	public void classTilesOpenThePhotoStream() throws Exception {
		ShunjianActivity screen = openTile(R.id.main_shunjian);
		GridView tiles = (GridView) screen.findViewById(R.id.gv_shunjian);
		waitUntil(rowsAre(tiles, 5));
		View tile = row(tiles, 0);
		assertEquals("小一班", text(tile, R.id.tv_sj_name));
		// The cover is expected at three eighths of the display width and 11/14 of that in height;
		// a 480 px wide display gives 180 by 141.
		int width = (int) (screen.getWindowManager().getDefaultDisplay().getWidth() * 3 / 8.0);
		waitForImage((ImageView) tile.findViewById(R.id.iv_sj_pic), width, (int) (width * 11 / 14.0));

		tiles.performItemClick(row(tiles, 2), 2, 2);
		Intent intent = nextStarted(screen);
		assertEquals("201", intent.getStringExtra("itemId"));
		ShunjianListActivity moments = open(intent);
		final View page = moments.getWindow().getDecorView();
		// The header is taken as loaded once its time text is non-empty; the other header fields
		// are read only after that.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.tv_shunjian_all_time).length() > 0;
			}
		});
		assertEquals("中一班  李静", text(page, R.id.tv_shunjian_all_classnameteachername));
		assertEquals("2026-12-12", text(page, R.id.tv_shunjian_all_time));
		waitForImage((ImageView) page.findViewById(R.id.civ_shunjian_all_teacherheadimg), 64, 64);

		XListView list = (XListView) page.findViewById(R.id.xlv_shunjian_all);
		waitUntil(rowsAre(list, 10));
		// Each entry is the source photo's width and height followed by the decoded bitmap size to
		// wait for; 640 by 480 becomes 64 by 48.
		int[][] sizes = { { 600, 600, 64, 64 }, { 640, 480, 64, 48 }, { 480, 640, 48, 64 } };
		for (int i = 0; i < sizes.length; i++) {
			ImageView photo = (ImageView) row(list, i).findViewById(R.id.siv_item_shunjian_all);
			waitForImage(photo, sizes[i][2], sizes[i][3]);
			// The view's height must keep the source ratio within 2 px: a 640 by 480 photo in a
			// view 300 px wide must be about 225 px tall.
			assertEquals(photo.getWidth() * sizes[i][1] / sizes[i][0], photo.getHeight(), 2);
		}

		// The first tap takes the list from 10 to 13 rows; the second gets nothing back, so the
		// count stays 13 and only the toast shows.
		tapFooter(list);
		waitUntil(rowsAre(list, 13));
		tapFooter(list);
		waitUntil(toastIs(StaticString.NomoreData));
		assertEquals(13, rows(list));
		// A pull-down reloads the first page and replaces, not appends, so the count falls back to
		// 10.
		pullDown(list);
		waitUntil(rowsAre(list, 10));
	}

	@Test
	public void aFailedLoadSaysNoData() throws Exception {
		BangongMainActivity hub = openHub();
		// Stopping before the tile is tapped makes the tile screen's first load fail, which must
		// show NoData.
		service.stop();
		openFrom(hub, R.id.main_shunjian);
		waitUntil(toastIs(StaticString.NoData));
	}

	@Test
	public void aFailedLoadMoreIsAskedAgain() throws Exception {
		ShunjianActivity screen = openTile(R.id.main_shunjian);
		GridView tiles = (GridView) screen.findViewById(R.id.gv_shunjian);
		waitUntil(rowsAre(tiles, 5));
		tiles.performItemClick(row(tiles, 2), 2, 2);
		XListView list = (XListView) open(nextStarted(screen)).findViewById(R.id.xlv_shunjian_all);
		waitUntil(rowsAre(list, 10));
		// With the service stopped, a load-more tap also ends in the NomoreData toast.
		service.stop();
		tapFooter(list);
		waitUntil(toastIs(StaticString.NomoreData));
		// After restarting, the next tap must still add the missing three rows, so the failed page
		// is requested again.
		startService();
		tapFooter(list);
		waitUntil(rowsAre(list, 13));
	}
}
