/*
 * Fetches one class notice for two params and builds a ClassNotifyItem from its fields. The item
 * is wrapped in a one-element list under "classNotifyInfoItemList" and sent to the handler.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.bean.ClassNotifyItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 班级通知获取内容
 * 
 */
public class LoadClassNotifyInfoTask extends AsyncTask<String, Void, Void>{

	private Context context;
	private Handler mHandler;
	/** 当前下载的大数据列表 */
	private ClassNotifyItem metaDataItem;
	private List<ClassNotifyItem> metaDataList;
	
	public LoadClassNotifyInfoTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		
		//获取json
		WebApi webApiClient = new WebApi();
		// Both params are required.
		JSONObject jsonObject = webApiClient.listClassNotifyInfoByUserId("ClassNotifyInfo",params[0],params[1]);
		metaDataItem = getDataByJsonObject(jsonObject);
		// The list always holds exactly one element, the item parsed above.
		metaDataList = new ArrayList<ClassNotifyItem>();
		metaDataList.add(metaDataItem);
		return null;
	}
	
	private ClassNotifyItem getDataByJsonObject(JSONObject jsonObject) {
		ClassNotifyItem item = new ClassNotifyItem();
		// Missing keys become empty strings through optString, so the item is never left with null
		// fields.
		item.setId(jsonObject.optString("id"));
		item.setContent(jsonObject.optString("content"));
		item.setPublisher(jsonObject.optString("publisher"));
		item.setPublishTime(jsonObject.optString("publishTime"));
		item.setTitle(jsonObject.optString("title"));
		return item;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Bundle bundle = new Bundle();
		bundle.putSerializable("classNotifyInfoItemList",
				(Serializable) metaDataList);
		Message msg = new Message();
		msg.setData(bundle);
		// No what code is set, so the receiver gets the default what of 0.
		mHandler.sendMessage(msg);
	}
}
