package com.solraren.ainuo.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.BangongMainActivity;
import com.solraren.ainuo.activity.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The office hub of a signed-in teacher, and the list handling its screens share. */
public abstract class OfficeAppTest extends AppTest {

	/** Signs the teacher in and opens the office hub from the main screen's entry. */
	protected static BangongMainActivity openHub() throws Exception {
		return openFromMain(R.id.main_bangong);
	}

	/** Taps a tile of the office hub and opens the screen it starts. */
	protected static <T extends Activity> T openTile(int tile) throws Exception {
		return openFrom(openHub(), tile);
	}

	/** The list's own rows, without pull header or load-more footer. */
	protected static int rows(AbsListView list) {
		return list.getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount()
				+ ((ListView) list).getFooterViewsCount() : 0);
	}

	protected static Callable<Boolean> rowsAre(final AbsListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		};
	}

	/** The row view the list shows for a data position, scrolled into view. */
	protected static View row(AbsListView list, int position) {
		int index = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		if (index < list.getFirstVisiblePosition() || index > list.getLastVisiblePosition()) {
			list.setSelection(index);
		}
		layout(list);
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	protected static void layout(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits until the image view shows a bitmap of the given size (the downloaded image). */
	protected static void waitForImage(final ImageView view, final int width, final int height) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = view.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
						&& ((BitmapDrawable) d).getBitmap().getHeight() == height;
			}
		});
	}

	/** Whether the drawable is the app's drawable resource. */
	protected static boolean shows(Drawable drawable, int resource) {
		return drawable.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(resource).getConstantState();
	}

	protected static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Scrolls the list to its top, pulls it down by 300 px and lets go, as a finger would. */
	protected static void pullDown(ListView list) {
		while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
			list.scrollListBy(-list.getHeight());
			layout(list);
		}
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Taps the list's load-more footer. */
	protected static void tapFooter(ListView list) {
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
	}
}
