/*
 * Fetches course details for the user id in params[0] in the background and posts them to a
 * Handler as a LOAD_COURSESHOW message with the text under "content".
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ShequActivity;
import com.solraren.ainuo.web.WebApi;

import org.json.JSONObject;

public class LoadCourseShowTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;
	private String result;

	public LoadCourseShowTask(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected Void doInBackground(String... params) {
		JSONObject jsonObject = new WebApi().listCourseShowByUserId(
				"CourseShow", params[0]);
		// 请求失败时为null，按空数据处理
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		// optString returns "" when the key is absent, so a failed request, replaced by an empty
		// object above, still sends LOAD_COURSESHOW, with an empty string; this task sends no
		// error message.
		result = jsonObject.optString("content");// 获得课程详情
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Bundle bundle = new Bundle();
		bundle.putString("content", this.result);
		Message msg = new Message();
		msg.what = ShequActivity.LOAD_COURSESHOW;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

}
