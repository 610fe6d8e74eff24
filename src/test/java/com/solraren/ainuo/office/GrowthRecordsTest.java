/*
 * Checks the growth record list: row fields, hidden play controls and text where a record lacks
 * them, ten rows a page, load more to 16, NomoreData at the end and a pull-down refresh back to
 * ten. Failure cases stop the service: a failed load more is retried once the service is back, and
 * a failed refresh leaves no rows. A recycled row without a clip must not start playing.
 * Registering a 3000 ms clip with ShadowMediaPlayer lets the play test advance the main looper and
 * watch the icon and seek bar through a full play and a stopped one.
 */
package com.solraren.ainuo.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solraren.ainuo.activity.ChengzhangActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.PullPushListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J24: growth records ten a page, load more, refresh, and their voice clips played through Player. */
public class GrowthRecordsTest extends OfficeAppTest {

	/**
	 * Every test starts here, so each sees the first page of ten records before acting.
	 */
	private PullPushListView openRecords() throws Exception {
		ChengzhangActivity screen = openTile(R.id.main_chengzhang);
		PullPushListView list = (PullPushListView) screen.findViewById(R.id.lv_chengzhang);
		waitUntil(rowsAre(list, 10));
		return list;
	}

	@Test
	public void recordsShowTenAPageLoadMoreAndRefresh() throws Exception {
		PullPushListView list = openRecords();
		View first = row(list, 0);
		assertEquals("刘雨桐", text(first, R.id.tv_chengzhang_babyname));
		assertEquals("中二班", text(first, R.id.tv_chengzhang_babyclass));
		assertEquals("在音乐活动中跳得很开心。", text(first, R.id.tv_chengzhang_babycontent));
		assertEquals("吴敏老师", text(first, R.id.tv_chengzhang_teachername));
		assertEquals("2026-12-17 13:40:00", text(first, R.id.tv_chengzhang_time));
		// The first record has a voice clip, so its seek bar shows; the fifth-position record
		// below has none.
		assertEquals(View.VISIBLE, first.findViewById(R.id.sb_chengzhang_seekbar).getVisibility());
		waitForImage((ImageView) first.findViewById(R.id.civ_chengzhang_babyicon), 64, 64);
		// Row 5 is a record without a clip: both the play icon and the seek bar must be GONE
		// rather than merely empty.
		View noClip = row(list, 5);
		assertEquals("张浩然", text(noClip, R.id.tv_chengzhang_babyname));
		assertEquals(View.GONE, noClip.findViewById(R.id.iv_chengzhang_playsound).getVisibility());
		assertEquals(View.GONE, noClip.findViewById(R.id.sb_chengzhang_seekbar).getVisibility());

		tapFooter(list);
		waitUntil(rowsAre(list, 16));
		// Row 13 comes from the second page and has no text, so its content view is hidden.
		View noText = row(list, 13);
		assertEquals("王诗涵", text(noText, R.id.tv_chengzhang_babyname));
		assertEquals(View.GONE, noText.findViewById(R.id.tv_chengzhang_babycontent).getVisibility());
		tapFooter(list);
		// The second footer tap finds no more records; the count must stay at 16.
		waitUntil(toastIs(StaticString.NomoreData));
		assertEquals(16, rows(list));

		// Refresh goes back to page one: ten rows with the newest record first again.
		pullDown(list);
		waitUntil(rowsAre(list, 10));
		assertEquals("刘雨桐", text(row(list, 0), R.id.tv_chengzhang_babyname));
	}

	@Test
	public void failedLoadMoreIsAskedAgainAndFailedRefreshEmptiesTheList() throws Exception {
		PullPushListView list = openRecords();
		service.stop();
		tapFooter(list);
		// A failed load more shows DataError, not NomoreData, unlike the class photo list.
		waitUntil(toastIs(StaticString.DataError));
		startService();
		tapFooter(list);
		// Once restarted, the same tap must fetch the second page and reach 16.
		waitUntil(rowsAre(list, 16));

		service.stop();
		// Clearing toasts stops the wait below from passing on the DataError already shown.
		ShadowToast.reset();
		pullDown(list);
		waitUntil(toastIs(StaticString.DataError));
		// A fresh layout is needed so the list's child views reflect the emptied data before
		// looking for a name view.
		layout(list);
		assertNull(list.findViewById(R.id.tv_chengzhang_babyname));
	}

	@Test
	public void aRecycledRowWithoutAClipPlaysNothing() throws Exception {
		PullPushListView list = openRecords();
		// Passing row 0's view, which has a clip, as the convertView for data position 5, which
		// has none, checks that the adapter rebinds the play state instead of reusing row 0's.
		View recycled = list.getAdapter().getView(list.getHeaderViewsCount() + 5, row(list, 0), list);
		assertEquals("张浩然", text(recycled, R.id.tv_chengzhang_babyname));
		recycled.findViewById(R.id.rl_chengzhang_playsound).performClick();
		// The icon staying on start shows the tap did nothing on a clipless row.
		assertTrue(shows(((ImageView) recycled.findViewById(R.id.iv_chengzhang_playsound)).getDrawable(), R.drawable.start));
	}

	@Test
	public void tapPlaysTheClipUntilItsEndOrASecondTap() throws Exception {
		// The record's clip URL on the local service must match exactly, so that the 3000 ms
		// MediaInfo registered for it is found when the player is given that source.
		String clip = "http://127.0.0.1:" + service.port() + "/@UserFiles/voice/voice1.wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new MediaInfo(3000, 0));
		View first = row(openRecords(), 0);
		View playArea = first.findViewById(R.id.rl_chengzhang_playsound);
		ImageView icon = (ImageView) first.findViewById(R.id.iv_chengzhang_playsound);
		SeekBar bar = (SeekBar) first.findViewById(R.id.sb_chengzhang_seekbar);

		// A tap switches the icon to stop at once; the bar then moves while the clock is advanced
		// and stays below its maximum before the clip ends.
		playArea.performClick();
		assertTrue(shows(icon.getDrawable(), R.drawable.stop));
		waitUntil(progressMoves(bar));
		assertTrue(bar.getProgress() < bar.getMax());
		// Advancing by the full 3000 ms clip length reaches the end, which must reset the icon to
		// start and the bar to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(shows(icon.getDrawable(), R.drawable.start));
		assertEquals(0, bar.getProgress());

		playArea.performClick();
		assertTrue(shows(icon.getDrawable(), R.drawable.stop));
		waitUntil(progressMoves(bar));
		// A second tap while playing stops it: the icon returns to start, and further clock time
		// must leave the bar where it stopped.
		playArea.performClick();
		assertTrue(shows(icon.getDrawable(), R.drawable.start));
		int stoppedAt = bar.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(stoppedAt, bar.getProgress());
	}

	/** Lets half a second of playing time pass at each look, until the seek bar has moved. */
	private static Callable<Boolean> progressMoves(final SeekBar bar) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper's clock by 500 ms, so progress updates
				// scheduled there can run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return bar.getProgress() > 0;
			}
		};
	}
}
