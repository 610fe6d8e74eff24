/*
 * Checks the two timetable screens against the seed. The day view lists every class of the teacher
 * with its morning and afternoon lessons. The class view steps between classes with previous and
 * next, switches weekday with a row of buttons, and jumps to a class through a grade picker. Two
 * tests stop the service to check how a failed or missing load is reported. waitForLessons and
 * pickGrade build the expected rows from the seed and poll the list until it matches.
 */
package com.solraren.ainuo.menu;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solraren.ainuo.activity.LessionActivity;
import com.solraren.ainuo.activity.LessionActivity2;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21-J22: today's lessons of all classes; one class's lessons by weekday, class and grade. */
public class LessionTest extends MenuAppTest {

	/**
	 * Indexed by weekday as TODAY counts it, with 0 = Sunday, so DAYS[0] is the zhou7 button and
	 * DAYS[1] is the zhou1 button.
	 */
	private static final int[] DAYS = { R.id.iv_lession2_zhou7, R.id.iv_lession2_zhou1, R.id.iv_lession2_zhou2,
			R.id.iv_lession2_zhou3, R.id.iv_lession2_zhou4, R.id.iv_lession2_zhou5, R.id.iv_lession2_zhou6 };

	@Test
	public void todaysLessonsOfEveryClassByMorningAndAfternoon() throws Exception {
		LessionActivity screen = openFromMain(R.id.main_lession);
		// The label takes one character by TODAY, so TODAY 3 gives 周三.
		assertEquals("周" + "日一二三四五六".charAt(TODAY), ((TextView) screen.findViewById(R.id.tv_lession_week)).getText().toString());
		List<List<String>> expected = new ArrayList<List<String>>();
		for (JSONObject c : teachersClasses()) {
			String[] halves = { "", "" };
			JSONArray lessons = c.getJSONArray("lessions").getJSONArray(TODAY);
			for (int i = 0; i < lessons.length(); i++) {
				JSONObject lesson = lessons.getJSONObject(i);
				// beginTime strings compare as text, which orders zero-padded HH:mm:ss correctly:
				// "09:30:00" goes to the morning and "12:00:00" or later to the afternoon. Each
				// name is followed by two spaces, and a half with no lessons stays "".
				halves[lesson.getString("beginTime").compareTo("12:00:00") < 0 ? 0 : 1] += lesson.getString("name") + "  ";
			}
			expected.add(Arrays.asList(c.getString("className"), halves[0], halves[1]));
		}
		waitForRows((ListView) screen.findViewById(R.id.lv_lession), 0, expected);
	}

	@Test
	public void oneClassesLessonsFollowTheChosenWeekdayClassAndGrade() throws Exception {
		LessionActivity2 screen = openFromMain(R.id.main_lession2);
		List<JSONObject> classes = teachersClasses();
		// The screen opens on the first class and on today.
		waitForLessons(screen, classes.get(0), TODAY);
		screen.findViewById(R.id.iv_lession2_prev).performClick();
		// While the first class is shown, previous must be refused with a toast.
		assertEquals("没有前一个班级", ShadowToast.getTextOfLatestToast());
		// The next weekday wraps round, so Saturday 6 becomes Sunday 0.
		int day = (TODAY + 1) % 7;
		screen.findViewById(DAYS[day]).performClick();
		waitForLessons(screen, classes.get(0), day);
		screen.findViewById(R.id.iv_lession2_next).performClick();
		waitForLessons(screen, classes.get(1), day);
		screen.findViewById(R.id.iv_lession2_prev).performClick();
		waitForLessons(screen, classes.get(0), day);
		// Picking the last class's grade must land on that class, which leaves next with nowhere
		// to go.
		pickGrade(screen, classes.get(classes.size() - 1), day);
		screen.findViewById(R.id.iv_lession2_next).performClick();
		assertEquals("没有后一个班级", ShadowToast.getTextOfLatestToast());
		pickGrade(screen, classes.get(0), day);
	}

	@Test
	public void aFailedLoadEndsTheWaitAndTheClassScreenSaysDataError() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		service.stop();
		openFrom(main, R.id.main_lession);
		// With the service stopped the load fails, and the test needs only the progress dialog to
		// close.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Clears earlier toasts, so the wait below can only be met by the class screen's own
		// DataError toast.
		ShadowToast.reset();
		openFrom(main, R.id.main_lession2);
		waitUntil(() -> StaticString.DataError.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nextClassBeforeTheClassesLoadedSaysThereIsNone() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		service.stop();
		// The service stops before this screen opens, so no classes are known when next is tapped,
		// and it must still answer with the toast.
		LessionActivity2 screen = openFrom(main, R.id.main_lession2);
		screen.findViewById(R.id.iv_lession2_next).performClick();
		assertEquals("没有后一个班级", ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the screen names the class and lists its lessons of the day ("begin-end", name). */
	private static void waitForLessons(LessionActivity2 screen, JSONObject c, int day) throws Exception {
		JSONArray lessons = c.getJSONArray("lessions").getJSONArray(day);
		List<List<String>> expected = new ArrayList<List<String>>();
		for (int i = 0; i < lessons.length(); i++) {
			JSONObject lesson = lessons.getJSONObject(i);
			expected.add(Arrays.asList(lesson.getString("beginTime") + "-" + lesson.getString("endTime"), lesson.getString("name")));
		}
		waitForRows((ListView) screen.findViewById(R.id.lv_lession2), 0, expected);
		// The title must name the same class whose rows just matched.
		assertEquals(c.getString("className"), ((TextView) screen.findViewById(R.id.tv_lession2_title)).getText().toString());
	}

	/** Picks the class's grade and waits for the class's lessons of the day. */
	private static void pickGrade(LessionActivity2 screen, JSONObject c, int day) throws Exception {
		ViewGroup picker = (ViewGroup) screen.findViewById(R.id.cv_lession2);
		// The first child opens the picker and the second holds the grades. indexOf needs each
		// grade child to give exactly one visible text, so that a text's index is also its child's
		// index. A grade that is not found gives -1, and getChildAt then returns null.
		picker.getChildAt(0).performClick();
		ViewGroup grades = (ViewGroup) picker.getChildAt(1);
		grades.getChildAt(texts(grades).indexOf(c.getString("gradeName"))).performClick();
		waitForLessons(screen, c, day);
	}
}
