/*
 * Loads lessons for params[0] and params[1], grouped by class: each array row names a class and
 * carries its own lessions array, which becomes one LessionData. onPostExecute always sends
 * LOAD_LESSIONS with the list under "lessionData". This task has no error message, so a failed
 * request arrives as an empty list.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.LessionActivity;
import com.solraren.ainuo.bean.LessionItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadLessionTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;
	private List<LessionData> metaDataList;

	/**
	 * One class's name together with its lessons in response order.
	 */
	public class LessionData {
		public String className;
		public List<LessionItem> classLessions;
	}

	public LoadLessionTask(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected Void doInBackground(String... params) {
		JSONArray jsonArray = new WebApi().listLessionsByUserId("LessionList",
				params[0], params[1]);
		// 请求失败时为null，按没有课程处理
		if (jsonArray == null) {
			jsonArray = new JSONArray();
		}
                Log.d("LoadLessionTask", jsonArray.toString());
		metaDataList = getDataByJsonArray(jsonArray);
		return null;
	}

	private List<LessionData> getDataByJsonArray(JSONArray jsonArray) {
		List<LessionData> lessionDataList = new ArrayList<LessionData>();
		// Each row is parsed in its own try, and a row is added only after all its lessons parse.
		// A bad row is therefore dropped whole while the other rows are kept.
		for (int i = 0; i < jsonArray.length(); i++) {
			LessionData lessionData = new LessionData();
			lessionData.classLessions = new ArrayList<LessionItem>();
			try {
				JSONObject aLessionDataObject = jsonArray.getJSONObject(i);
				lessionData.className = aLessionDataObject.optString("className");
                                Log.d("lessionData.className", "className--->"+lessionData.className);
				// getJSONArray("lessions") is looked up again for every loop check and every
				// lesson. A row without that key throws at the first check and is skipped.
				for (int j = 0; j < aLessionDataObject.getJSONArray("lessions")
						.length(); j++) {
					JSONObject aLessionItemObject = aLessionDataObject
							.getJSONArray("lessions").getJSONObject(j);
					LessionItem item = new LessionItem();
					item.setLessionId(aLessionItemObject.optString("id"));
					item.setLessionName(aLessionItemObject.optString("name"));
					item.setLessionBeginTime(aLessionItemObject
							.optString("beginTime"));
					item.setLessionEndTime(aLessionItemObject
							.optString("endTime"));
					lessionData.classLessions.add(item);
				}
				lessionDataList.add(lessionData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lessionDataList;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Bundle bundle = new Bundle();
		// metaDataList is never null here, because doInBackground substitutes an empty array for a
		// null response.
		bundle.putSerializable("lessionData", (Serializable) metaDataList);

		Message msg = new Message();
		msg.setData(bundle);
		msg.what = LessionActivity.LOAD_LESSIONS;
		mHandler.sendMessage(msg);
	}

}
