/*
 * Downloads the class list for one param and maps each array element to a ClassListItem on the
 * background thread. The error flag decides what is sent: ShujuActivity.DATA_ERROR without data,
 * or LOAD_CLASSLIST carrying the list under "classList".
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ShujuActivity;
import com.solraren.ainuo.bean.ClassListItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步下载班级列表数据
 * */
public class LoadClassListTask extends AsyncTask<String, Void, Void>{

	private Context context;
	private Handler mHandler;
	/**当前下载的大数据列表列表 */
	private List<ClassListItem> metaDataList;
	/**是否出错*/
	private boolean error = false;
	
	public LoadClassListTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		//获取json
		WebApi webApiClient = new WebApi();
		// Only params[0] is used.
		JSONArray jsonArray = webApiClient.listClassListByUserId("ClassList",params[0]);
		metaDataList = getDataByJsonArray(jsonArray);
		return null;
	}
	
	private List<ClassListItem> getDataByJsonArray(JSONArray jsonArray){
		List<ClassListItem> metaDataList = new ArrayList<ClassListItem>();
		try{
			// Any exception sets error and discards the list. This includes a null array, which
			// throws at length(), and a non-object element.
			for(int i = 0 ; i < jsonArray.length();i++){
				ClassListItem item =new ClassListItem();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				item.setClassName(jsonObject.optString("className"));
				item.setBabyCount(jsonObject.optString("babyCount"));
				item.setHeadTeacher(jsonObject.optString("headTeacher"));
				item.setId(jsonObject.optString("id"));
				item.setOtherTeachers(jsonObject.optString("otherTeachers"));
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
			message.what = ShujuActivity.DATA_ERROR;
			// handleMessage runs the handler at once on this thread instead of queuing the
			// message.
			mHandler.handleMessage(message );
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("classList", (Serializable)metaDataList);
			message.setData(bundle);
			// On success the list can be empty, for example when the server returns an empty
			// array.
			message.what = ShujuActivity.LOAD_CLASSLIST;
			mHandler.sendMessage(message);
		}
	}
}
