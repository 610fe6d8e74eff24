/*
 * Fetches attendance records for two string params and turns each array element into a
 * BabyCheckinsRecordsItem on the background thread. The error flag set during parsing decides what
 * the handler gets: a ChuqinActivity.DATA_ERROR message, or a LOADBABYCHECKINSRECORDS message
 * carrying the list under "babyCheckinsRecordsList".
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ChuqinActivity;
import com.solraren.ainuo.bean.BabyCheckinsRecordsItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教星老师-考勤统计
 *
 */
public class LoadBabyCheckinsRecordsTask extends AsyncTask<String, Void, Void>{

	private Context context;
	private Handler mHandler;
	/** 当前下载的大数据列表 */
	private List<BabyCheckinsRecordsItem> metaDataList;
	/**是否出错*/
	private boolean error = false;
	
	public LoadBabyCheckinsRecordsTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		
		//获取json
		WebApi webApiClient = new WebApi();
		// Both params are required; with fewer than two, indexing params throws.
		JSONArray jsonArray = webApiClient.listBabyCheckinsRecordsByUserId("BabyCheckinsRecords",params[0],params[1]);
		metaDataList = getDataByJsonArray(jsonArray);
		return null;
	}
	
	/**
	 * Any exception sets error and throws away the whole list, including a partly built one. This
	 * covers a null array, which throws at length(), and an element that is not an object.
	 */
	private List<BabyCheckinsRecordsItem> getDataByJsonArray(JSONArray jsonArray){
		List<BabyCheckinsRecordsItem> metaDataList = new ArrayList<BabyCheckinsRecordsItem>();
		try{
			for(int i = 0 ; i < jsonArray.length();i++){
				BabyCheckinsRecordsItem item =new BabyCheckinsRecordsItem();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				item.setBabyCount(jsonObject.optString("babyCount"));
				item.setClassName(jsonObject.optString("className"));
				item.setRatio(jsonObject.optString("ratio"));
				item.setReach(jsonObject.optString("reach"));
				item.setUnReach(jsonObject.optString("unReach"));
				item.setUnReachNames(jsonObject.optString("unReachNames"));
				metaDataList.add(item);
			}
	
		}catch(Exception e){
			error = true;
			metaDataList = null;
			return null;
		}
		return  metaDataList;
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message message = new Message();
		if(error){
			message.what = ChuqinActivity.DATA_ERROR;
			// The error path calls handleMessage directly, so the handler code runs at once on
			// this thread with no data bundle, instead of being queued as sendMessage does.
			mHandler.handleMessage(message );
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("babyCheckinsRecordsList", (Serializable)metaDataList);
			message.setData(bundle);
			message.what = ChuqinActivity.LOADBABYCHECKINSRECORDS;
			mHandler.sendMessage(message);
		}
	}

}
