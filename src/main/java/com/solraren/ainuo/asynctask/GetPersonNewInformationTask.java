/*
 * Fetches profile information for the param on the background thread. Back on the UI thread it
 * stores sex, birthday, headImg and signature through CommonActivityUtil. The handler passed in is
 * kept but not used here.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.solraren.ainuo.utils.CommonActivityUtil;
import com.solraren.ainuo.web.WebApi;

import org.json.JSONObject;

/**
 *  功能:异步下载个人信息
 *
 */
public class GetPersonNewInformationTask extends AsyncTask<String, Void, Void>{

	Context context;
	
	/**父辈传递过来的Handler对象*/
	Handler mHandler;
	
	public GetPersonNewInformationTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}
	@Override
	protected Void doInBackground(String... params) {
		//获取json
		WebApi webApiClient = new WebApi();
		// The response is kept in the field jsonObject so that onPostExecute can read it after the
		// background step.
		jsonObject = webApiClient.getPersonNewInformationByUserId("TeacherInfo", params[0]);
		return null;
	}
	private JSONObject jsonObject;
	@Override
	protected void onPostExecute(Void result) {
		saveFiles(jsonObject);
	}
	private void saveFiles(JSONObject jsonObject) {
		// A null response skips saving. Missing keys are saved as empty strings, because optString
		// returns "" for them.
		if (jsonObject != null) {
			new CommonActivityUtil(context).saveSharePreferencesUserInfo(jsonObject.optString("sex"),
					jsonObject.optString("birthday"), jsonObject.optString("headImg"), jsonObject.optString("signature"));
		}
	}
}
