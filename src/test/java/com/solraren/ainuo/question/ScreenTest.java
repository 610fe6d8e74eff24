package com.solraren.ainuo.question;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Opens this area's screens as the teacher would, waits for their loads and reads their lists. */
abstract class ScreenTest extends AppTest {

	/** Screens are touched, as on a phone: lists then keep their first row where it is, with no selection. */
	@Before
	public void touchMode() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** Signs in as the teacher and opens the main screen. */
	static MainActivity signedIn() throws Exception {
		return open(signIn("teacher", "teacher123"));
	}

	/** Waits until the screen's wait dialog has gone. */
	static void waitLoaded() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the given views in each list row (list headers and footers left out), joined by a space. */
	static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			String s = "";
			for (int id : ids) {
				s += (s.isEmpty() ? "" : " ") + ((TextView) row.findViewById(id)).getText();
			}
			rows.add(s);
		}
		return rows;
	}

	/** Taps the on-screen row at a list position (list headers counted). */
	static void tapRow(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Taps the list's load-more footer. */
	static void tapLoadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}
}
