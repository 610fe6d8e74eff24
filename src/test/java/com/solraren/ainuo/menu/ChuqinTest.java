/*
 * Opens the attendance screen from the main screen and rebuilds from the seed the table it must
 * show: a header row, one row per class of the teacher, a totals line, and the dialog that each
 * class row opens with that class's absent names.
 */
package com.solraren.ainuo.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.solraren.ainuo.activity.ChuqinActivity;
import com.solraren.ainuo.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J23: today's attendance of the teacher's classes. */
public class ChuqinTest extends MenuAppTest {

	@Test
	public void todaysAttendanceByClassWithTheTotalRateAndTheAbsentNames() throws Exception {
		ChuqinActivity screen = openFromMain(R.id.main_chuqin);
		List<List<String>> expected = new ArrayList<List<String>>();
		expected.add(Arrays.asList("班级", "应到", "实到", "未到", "出勤率"));
		List<String> absentNames = new ArrayList<String>();
		int total = 0;
		int present = 0;
		for (JSONObject c : teachersClasses()) {
			JSONArray absent = c.getJSONArray("absent").getJSONArray(TODAY);
			int count = c.getJSONArray("babys").length();
			int reach = count - absent.length();
			// The rate uses integer division, so it is truncated: a class of 30 with 2 absent
			// gives 28 * 100 / 30 = 93%. Each seed class needs at least one baby, or this line
			// divides by zero.
			expected.add(Arrays.asList(c.getString("className"), count + "", reach + "", absent.length() + "", reach * 100 / count + "%"));
			// join keeps the JSON quotes, so they are stripped: ["A","B"] joins to "A"、"B" and
			// becomes A、B.
			absentNames.add(absent.length() == 0 ? "该班满勤，没有缺勤的宝宝！" : absent.join("、").replace("\"", ""));
			total += count;
			present += reach;
		}
		ListView list = (ListView) screen.findViewById(R.id.lv_chuqin);
		waitForRows(list, 0, expected);
		assertEquals("总人数：" + total + "  实到:" + present + "  未到：" + (total - present),
				((TextView) screen.findViewById(R.id.tv_chuqin)).getText().toString());
		for (int i = 0; i < absentNames.size(); i++) {
			// Row 0 is the header, so class i sits at list position i + 1.
			tap(list, i + 1);
			ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(expected.get(i + 1).get(0) + "未到人姓名：", dialog.getTitle().toString());
			assertEquals(absentNames.get(i), dialog.getMessage().toString());
		}
	}
}
