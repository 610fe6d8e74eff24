/*
 * Fetches a user's list entries from the web on a background thread, turns the returned JSON array
 * into ZhidaoListItem objects, and reports back through a Handler. doInBackground passes the
 * string "AinuoCourseStatistics" and params[0] to WebApi, then parseDataByJsonArray fills
 * metaDataList and may set error. onPostExecute runs on the UI thread after both and reads those
 * two fields to choose which message it sends.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ZhidaoActivity;
import com.solraren.ainuo.bean.ZhidaoListItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadZhidaoListTask extends AsyncTask<String, Void, Void> {
	private Handler mHandler;
	private Context context;
	
	private boolean error=false;
	
	private List<ZhidaoListItem> metaDataList;
	
	public LoadZhidaoListTask(Context context,Handler handler) {
		this.context=context;
		mHandler=handler;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		JSONArray result = new WebApi().loadZhidaoListByUserId("AinuoCourseStatistics", params[0]);
		parseDataByJsonArray(result);
		
		return null;
	}
	/**
	 * Reads the items (name, dayCount, weekCount, monthsCount) from the
	 * response array; any failure sets the error flag.
	 * @param jsonArray
	 */
	private void parseDataByJsonArray(JSONArray jsonArray){
		// The list is created before the try, so after a failure it still holds the items read
		// before the bad one, but onPostExecute then sends only the error code.
		metaDataList=new ArrayList<ZhidaoListItem>();
		try {
			// A null result from the web call throws here, inside the try, so it is reported as
			// DATA_ERROR as well.
			for (int i = 0; i < jsonArray.length(); i++) {
				ZhidaoListItem zhidaoListItem=new ZhidaoListItem();
				
				JSONObject object=jsonArray.getJSONObject(i);
				
				// optString returns an empty string for a missing key, so absent fields never fail
				// parsing; only an element that is not a JSON object makes getJSONObject throw.
				zhidaoListItem.setName(object.optString("name"));
				zhidaoListItem.setDayCount(object.optString("dayCount"));
				zhidaoListItem.setWeekCount(object.optString("weekCount"));
				zhidaoListItem.setMonthsCount(object.optString("monthsCount"));
				
				metaDataList.add(zhidaoListItem);
			}
		} catch (Exception e) {
			error=true;
			e.printStackTrace();
		}
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message message=new Message();
		if (error) {//error occur when try to solve json data
			message.what=ZhidaoActivity.DATA_ERROR;
			mHandler.sendMessage(message);
		}else {
			Bundle data=new Bundle();
			// The cast works because metaDataList is always an ArrayList, which implements
			// Serializable.
			data.putSerializable("zhidaoList", (Serializable)metaDataList);
			message.what=ZhidaoActivity.LOAD_ZHIDAOLIST;
			message.setData(data);
			mHandler.sendMessage(message);
		}
	}

}
