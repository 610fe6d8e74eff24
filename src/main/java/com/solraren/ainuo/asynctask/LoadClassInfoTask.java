/*
 * Loads one class summary plus the list of its babies for two params. The summary becomes a
 * one-element ClassInfoItem list and the babies become a BabysInfoItem list. Both lists are sent
 * to the handler under ShujuInfoActivity.LOAD_CLASSINFO. There is no error code: a failed or
 * partial response still sends whatever was parsed.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ShujuInfoActivity;
import com.solraren.ainuo.bean.BabysInfoItem;
import com.solraren.ainuo.bean.ClassInfoItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every run ends with exactly one LOAD_CLASSINFO message, whatever the response contained.
 */
public class LoadClassInfoTask extends AsyncTask<String, Void, Void>{

	private Context context;
	private Handler mHandler;
	/** 当前下载的大数据列表 */
	private List<ClassInfoItem> infoMetaDataList;
	private	List<BabysInfoItem> babyMetaDataList;
	
	public LoadClassInfoTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}
	@Override
	protected Void doInBackground(String... params) {
		//获取json
		WebApi webApiClient = new WebApi();
		// Needs two params. Only the babys lookup below is inside the try.
		JSONObject jsonObject = webApiClient.listClassInfoByUserId("ClassInfo",params[0],params[1]);
		// 请求失败时为null，按空数据处理
		if (jsonObject == null) {
			// For an empty object, every optString below returns "" and getJSONArray throws. The
			// result is one blank ClassInfoItem and an empty babies list.
			jsonObject = new JSONObject();
		}
		parseDataByJsonObject(jsonObject);
		
		return null;
	}
	
	private void parseDataByJsonObject(JSONObject jsonObject){
		// Both lists are created fresh on each parse, and infoMetaDataList always holds exactly
		// one item.
		infoMetaDataList = new ArrayList<ClassInfoItem>();
		babyMetaDataList = new ArrayList<BabysInfoItem>();
		ClassInfoItem item =new ClassInfoItem();
		item.setBabyCount(jsonObject.optString("babyCount"));
		item.setBoysCount(jsonObject.optString("boysCount"));
		item.setClassName(jsonObject.optString("className"));
		item.setGirlsCount(jsonObject.optString("girlsCount"));
		item.setHeadTeacher(jsonObject.optString("headTeacher"));
		item.setOtherTeachers(jsonObject.optString("otherTeachers"));
		infoMetaDataList.add(item);
		JSONArray array;
		try {
			// A missing or non-array "babys" value, or a non-object element, throws JSONException.
			// Babies parsed before the failure stay in the list; if element 3 fails, elements 0 to
			// 2 are kept.
			array = jsonObject.getJSONArray("babys");
			JSONObject object;
			for(int i = 0;i<array.length();i++){
				object = array.getJSONObject(i);
				BabysInfoItem babysInfoItem = new BabysInfoItem();
				babysInfoItem.setName(object.optString("name"));
				babysInfoItem.setBirthday(object.optString("birthday"));
				babysInfoItem.setHeadImg(object.optString("headImg"));
				babysInfoItem.setSex(object.optString("sex"));
				babysInfoItem.setNational(object.optString("national"));
				babyMetaDataList.add(babysInfoItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Bundle bundle = new Bundle();
		// The keys "classInfoList" and "babyList" must match the names the receiving handler
		// reads.
		bundle.putSerializable("classInfoList", (Serializable) infoMetaDataList);
		bundle.putSerializable("babyList", (Serializable) babyMetaDataList);
		Message message = new Message();
		message.setData(bundle);
		message.what = ShujuInfoActivity.LOAD_CLASSINFO;
		mHandler.sendMessage(message);
	}
}
