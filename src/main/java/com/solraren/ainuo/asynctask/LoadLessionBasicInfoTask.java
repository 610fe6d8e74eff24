/*
 * Requests the class list for params[0] in the background, groups consecutive rows that share a
 * gradeName, and posts the two parallel lists from onPostExecute. There is no error flag:
 * classList stays null only when the request returns null, and onPostExecute uses that null to
 * choose DATA_ERROR.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.LessionActivity2;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a teacher's classes for params[0], grouped by grade. classList.get(k) holds the classes of
 * gradeList.get(k). The message has what 55, or what 54 when the request failed.
 */
public class LoadLessionBasicInfoTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;
	private List<List<ClassStruct>> classList;
	private List<String> gradeList;

	public LoadLessionBasicInfoTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		JSONArray array = new WebApi().listClassGradeByUserId("TeacherClass",
				params[0]);
		// 请求失败时为null，不解析，classList留空并发送数据错误
		if (array != null) {
			getDataByJsonArray(array);
		}
		return null;
	}

	private void getDataByJsonArray(JSONArray array) {
		try {
			// gradeClass gathers the current grade's classes; it is appended to classList when the
			// grade changes and at the last row.
			List<ClassStruct> gradeClass = new ArrayList<ClassStruct>(); // 暂存每个年级中的班级
			classList = new ArrayList<List<ClassStruct>>();
			gradeList = new ArrayList<String>(); // 记录年级名称
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ClassStruct cs = new ClassStruct();
				cs.setClassID(object.optString("ClassID"));
				cs.setClassName(object.optString("ClassName"));
				if (i == 0) {
					gradeList.add(object.optString("gradeName"));
					gradeClass.add(cs);
					// A single-row array has no later row to close its grade, so the list is added
					// here.
					if (array.length() == 1) {
						classList.add(gradeClass);
					}
				} else {
					// For grades G1,G1,G2: i=0 starts G1 with class c0, i=1 matches and adds c1,
					// i=2 differs, so [c0,c1] goes into classList and a new list starts with c2.
					// As i=2 is the last row that list is added too, giving gradeList [G1,G2] and
					// classList [[c0,c1],[c2]].
					if (object.optString("gradeName").equals(array
							.getJSONObject(i - 1).optString("gradeName"))) {
						gradeClass.add(cs);
						if (i == (array.length() - 1)) {
							classList.add(gradeClass);
						}
					} else {
						gradeList.add(object.optString("gradeName"));
						classList.add(gradeClass);
						gradeClass = new ArrayList<ClassStruct>();
						gradeClass.add(cs);
						// 最后一个年级只有一个班级时也要加入
						if (i == (array.length() - 1)) {
							classList.add(gradeClass);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A parse error leaves classList non-null, holding the grades closed so far, so the
			// message still carries GETCLASSGROUPLIST.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Bundle bundle = new Bundle();
		bundle.putSerializable("classList", (Serializable) classList);
		bundle.putSerializable("grideList", (Serializable) gradeList);

		Message msg = new Message();
		msg.setData(bundle);
		// An empty array also yields empty, non-null lists and therefore GETCLASSGROUPLIST.
		msg.what = classList == null ? LessionActivity2.DATA_ERROR : LessionActivity2.GETCLASSGROUPLIST; // 54: 获取数据错误
		mHandler.sendMessage(msg);
	}

	/**
	 * Holds one class's id and name, filled from the ClassID and ClassName fields of a row.
	 */
	public class ClassStruct {
		String classId;
		String className;

		public String getClassID() {
			return classId;
		}

		public void setClassID(String classID) {
			this.classId = classID;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}
	}

}
