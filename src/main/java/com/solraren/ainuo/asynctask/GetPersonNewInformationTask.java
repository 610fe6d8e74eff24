package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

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
	
	public GetPersonNewInformationTask(Context context, Handler paramHandler) {
		this.context = context;
		mHandler = paramHandler;
	}
	@Override
	protected Void doInBackground(String... params) {
		//获取json
		WebApi webApiClient = new WebApi();
		// Only params[0] is read. The fetched object goes to saveFiles, and the task passes no
		// result on.
		JSONObject jsonObject = webApiClient.getPersonNewInformationByUserId("TeacherInfo", params[0]);
		saveFiles(jsonObject);
		return null;
	}
	private void saveFiles(JSONObject jsonObject) {
	}
}
