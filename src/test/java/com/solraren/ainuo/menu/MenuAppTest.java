/*
 * Base for tests of screens opened from the main screen of the signed-in teacher. Before each test
 * it reads the seed JSON, which find and teachersClasses search. Its list helpers scroll and tap
 * adapter rows, read the texts of rows the adapter makes, and poll until a list shows the expected
 * rows, which subclasses build from the same seed.
 */
package com.solraren.ainuo.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solraren.ainuo.AppTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;

/** Screens opened from the main screen of a signed-in teacher, checked against the seed data. */
public abstract class MenuAppTest extends AppTest {

	/** Today as the screens count it: 0 = Sunday ... 6 = Saturday. */
	protected static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

	protected JSONObject seed;

	@Before
	public void readSeed() throws Exception {
		// The seed path is relative to the directory the tests run in.
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), "UTF-8"));
	}

	/**
	 * Searches the named array in order and returns the first element whose key string equals
	 * value. A miss fails the test with an AssertionError that names all three, rather than
	 * returning null.
	 */
	protected JSONObject find(String array, String key, String value) throws Exception {
		JSONArray a = seed.getJSONArray(array);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString(key).equals(value)) {
				return a.getJSONObject(i);
			}
		}
		throw new AssertionError("no " + key + " " + value + " in " + array);
	}

	protected List<JSONObject> teachersClasses() throws Exception {
		// The teacher's classes are ids into the seed's classes. The result keeps the order of
		// those ids, and the screens' rows are checked against that order.
		JSONArray ids = find("users", "username", "teacher").getJSONArray("classes");
		List<JSONObject> classes = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++) {
			classes.add(find("classes", "id", ids.getString(i)));
		}
		return classes;
	}

	protected static View scrollTo(final AdapterView<?> list, final int position) throws Exception {
		// setSelection only requests the position and layout happens later, so the poll waits
		// until the position falls in the visible range. Children are counted from the first
		// visible position: position 7 with first visible 5 is child 2.
		list.setSelection(position);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition();
			}
		});
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static View tap(AdapterView<?> list, int position) throws Exception {
		View row = scrollTo(list, position);
		// Clicks through the list's item listener with the row view, its position and its id, as a
		// user's tap would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return row;
	}

	/** The texts of the rows the list's adapter makes, from the first row given on. */
	protected static List<List<String>> rows(AdapterView<?> list, int first) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// A null adapter gives an empty list, so waitForRows keeps polling until the adapter is
		// set. Rows come from fresh getView calls, so rows that are off screen count too.
		for (int i = first; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// Children that are INVISIBLE or GONE are skipped with their subtrees. The view itself is
		// not checked, so a hidden root still gives its own text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	protected static void waitForRows(final AdapterView<?> list, final int first, final List<?> expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// List.equals compares in order, element by element, so expected must be nested
				// lists of strings in row order.
				return rows(list, first).equals(expected);
			}
		});
	}
}
