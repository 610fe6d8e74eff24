/*
 * Fetches a lesson list for params[0], params[1] and params[2], sorts the lessons by begin time
 * and hands them to a Handler. doInBackground and getDataByJsonObject both write the shared error
 * flag. onPostExecute reads it to choose between a DATA_ERROR message and a GETLESSIONLIST message
 * with the list under "lessionList".
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.LessionActivity2;
import com.solraren.ainuo.bean.LessionItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLessionListTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;
	private boolean error = false;
	
	/**
	 * Starts empty and is replaced by a fresh list once the lessions array is found.
	 */
	private List<LessionItem> metadataList = new ArrayList<LessionItem>();


	public LoadLessionListTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		JSONObject object = new WebApi().listLessionsByUserId("LessionList",
				params[0], params[1], params[2]);
		// A null response sets error here. getDataByJsonObject is still called; its getJSONArray
		// call on null throws into its own catch, so the flag stays true.
		if(object == null){
			Log.d("LoadLessionListTask", "此处出现错误！");
			error = true;
		}
		getDataByJsonObject(object);
		return null;
	}

	private void getDataByJsonObject(JSONObject object) {
		try {
			if(object == null){
				Log.d("注意注意注意注意", "object is null");
			}
			// A missing lessions key throws JSONException and sets error before any item is
			// parsed.
			JSONArray array = object.getJSONArray("lessions");
			metadataList = new ArrayList<LessionItem>();
			// 解析出课程表的基本信息
			for (int i = 0; i < array.length(); i++) {
				JSONObject aLession = array.getJSONObject(i);
				LessionItem item = new LessionItem();
				item.setLessionId(aLession.optString("id"));
				item.setLessionName(aLession.optString("name"));
				item.setLessionBeginTime(aLession.optString("beginTime"));
				item.setLessionEndTime(aLession.optString("endTime"));
				metadataList.add(item);
			}

			// 为了方便查看进行排序
			Collections.sort(metadataList, new sortByTime());
		} catch (Exception e) {
			error = true;
		}
	}
	
	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message msg = new Message();
		if(error){
			msg.what = LessionActivity2.DATA_ERROR;
			// handleMessage runs the handler's code immediately on the UI thread; the success path
			// below queues its message through sendMessage.
			mHandler.handleMessage(msg);
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("lessionList", (Serializable) metadataList);
			msg.setData(bundle);
			msg.what = LessionActivity2.GETLESSIONLIST; //返回数据正常
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Orders lessons by plain String comparison of beginTime, which gives time order only within
	 * one fixed-width format: "08:00" comes before "10:30", but "9:00" comes after "10:30".
	 */
	class sortByTime implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			LessionItem ls1 = (LessionItem) lhs;
			LessionItem ls2 = (LessionItem) rhs;
			return ls1.getLessionBeginTime().compareTo(ls2.getLessionBeginTime());
		}
	}

}
