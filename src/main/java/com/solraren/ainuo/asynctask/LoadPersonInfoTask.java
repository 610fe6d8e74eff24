/*
 * Fetches a person's name, head image URL and mobile number for params[0] and params[1] in the
 * background. It hands them to a Handler in a bundle under userName, userHeadUrl and userPhone.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.web.WebApi;

import org.json.JSONObject;

public class LoadPersonInfoTask extends AsyncTask<String, Void, Void> {
	
	private Context context;
	private Handler handler;
	private String name;
	private String headUrl;
	private String phone;
	
	
	public LoadPersonInfoTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	

	@Override
	protected Void doInBackground(String... params) {
		
		JSONObject jsonObject = new WebApi().listPersonInfoByUserId("PersonBaseInfo", params[0], params[1]);
		// 请求失败时为null，按空数据处理
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		// optString gives "" for missing keys, so the bundle never holds null values.
		name = jsonObject.optString("personName");
		headUrl = jsonObject.optString("personImg");
		phone = jsonObject.optString("mobile");
		Log.d("LoadPersonInfoTask", "name = " + name +"   headUrl =" + headUrl);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Bundle bundle = new Bundle();
		bundle.putString("userName", name);
		bundle.putString("userHeadUrl", headUrl);
		bundle.putString("userPhone", phone);
		
		Message msg = new Message();
		msg.setData(bundle);
		// The message's what is never set, so it stays 0. handleMessage is called directly, so the
		// handler's code runs at once on the UI thread instead of through its queue.
		handler.handleMessage(msg);
	}

	
}
