/*
 * Fetches a cookbook for params[0] and params[1] in the background, reads its title, cook id and
 * food list, and reports to a Handler. getDataByJsonObject fills the fields and sets the error
 * flag on any exception. onPostExecute then sends either DATA_ERROR or LOAD_COOKBOOK with the
 * title, list and cook id in a bundle.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.ShipuActivity;
import com.solraren.ainuo.bean.FoodListItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCookBookTask extends AsyncTask<String, Void, Void> {
	
	private Context context;
	private Handler mHandler;
	private boolean error = false;
	private String titleString;
	private String cookId;
	private List<FoodListItem> foodListItem;
	
	
	public LoadCookBookTask(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}
	

	@Override
	protected Void doInBackground(String... params) {
		
		JSONObject jsonObject = new WebApi().listCookBookByUserId("CookBookList", params[0], params[1]);
		getDataByJsonObject(jsonObject);
		return null;
	}
	
	private void getDataByJsonObject(JSONObject jsonObject){
		// A null response or a missing foodList array throws here and sets error. title and cookid
		// use optString, so a missing key gives "" rather than failing. If a row fails partway,
		// foodListItem keeps the rows before it, but error still sends DATA_ERROR.
		try{
			titleString = jsonObject.optString("title");
			cookId = jsonObject.optString("cookid");
			JSONArray jsonArray = jsonObject.getJSONArray("foodList");
			foodListItem = new ArrayList<FoodListItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				FoodListItem item = new FoodListItem();
				JSONObject aFoodObject = jsonArray.getJSONObject(i);
				item.setName(aFoodObject.optString("name"));
				item.setPhoto(aFoodObject.optString("photo"));
				item.setDescription(aFoodObject.optString("description"));
				foodListItem.add(item);
			}
		}catch(Exception e){
			error = true;
		}
		
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message msg = new Message();
		if(error){
			Log.d("LoadCookBook", "获取数据发生异常！");
			msg.what = ShipuActivity.DATA_ERROR; //用于处理获取失败
			mHandler.sendMessage(msg);
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("TitleString", titleString);
			bundle.putSerializable("foodList", (Serializable) foodListItem);
			bundle.putSerializable("cookId", cookId);
			msg.setData(bundle);
			msg.what = ShipuActivity.LOAD_COOKBOOK; //获取成功
			mHandler.sendMessage(msg);
		}
		
	}

}
