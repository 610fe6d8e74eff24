/*
 * Loads growth records for params[0] and params[1] in the background, converts each row into a
 * GrownRecordItem and reports to a Handler. The shared error flag, set by getDataByJsonArray on
 * any exception, decides in onPostExecute between a DATA_ERROR message and a LOAD_GROWNRECORDLIST
 * message carrying the list under "grownRecordList".
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ChengzhangActivity;
import com.solraren.ainuo.bean.GrownRecordItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadGrownRecordListTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;
	private boolean error = false;
	
	private List<GrownRecordItem> metaDataList;
	
	
	public LoadGrownRecordListTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		JSONArray jsonArray = new WebApi().listGrownRecordByUserId("GrownRecordList", params[0], params[1]);
		metaDataList = getDataByJsonArray(jsonArray);
		return null;
	}
	
	private List<GrownRecordItem> getDataByJsonArray(JSONArray jsonArray){
		List<GrownRecordItem> grownRecordItemList = new ArrayList<GrownRecordItem>();
		// A null response throws at jsonArray.length(). Any exception sets error and returns null,
		// so a partial list is never delivered. An empty array gives an empty list and a success
		// message.
		try{
			for (int i = 0; i < jsonArray.length(); i++) {
				GrownRecordItem item = new GrownRecordItem();
				JSONObject object = jsonArray.getJSONObject(i);
				item.setId(object.optString("id"));
				item.setClassName(object.optString("className"));
				item.setHeadImg(object.optString("headImg"));
				item.setName(object.optString("name"));
				item.setPublishTime(object.optString("publishTime"));
				item.setTextWord(object.optString("textWord"));
				item.setVoice(object.optString("voice"));
				item.setPublisher(object.optString("publisher"));
				grownRecordItemList.add(item);
			}
		}catch(Exception e){
			error = true;
			grownRecordItemList = null;
		}
		return grownRecordItemList;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message msg = new Message();
		if(error){
			msg.what = ChengzhangActivity.DATA_ERROR; //获取数据错误
			// The error message goes straight into handleMessage, so the handler's code runs now
			// on the UI thread rather than through its message queue.
			mHandler.handleMessage(msg);
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("grownRecordList",(Serializable) metaDataList);
			msg.setData(bundle);
			msg.what = ChengzhangActivity.LOAD_GROWNRECORDLIST; //返回数据正常
			mHandler.sendMessage(msg);
		}
	}

}
