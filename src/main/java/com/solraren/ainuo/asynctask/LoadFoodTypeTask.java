/*
 * Loads the food type list for the user id in params[0] in the background and hands it to a
 * Handler. getDataByJsonArray turns each row into a FoodTypeItem with its id and name, and sets
 * the error flag on any exception. onPostExecute then sends DATA_ERROR, or LOAD_FOODTYPE with the
 * list under "foodTypeList".
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ShipuAddActivity;
import com.solraren.ainuo.bean.FoodTypeItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadFoodTypeTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private Handler mHandler;
	private boolean error = false;
	private List<FoodTypeItem> metaDataList;

	public LoadFoodTypeTask(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected Void doInBackground(String... params) {
		JSONArray jsonArray = new WebApi().loadFoodTypeByUserId(
				"CookBookFoodClassList", params[0]);
		metaDataList = getDataByJsonArray(jsonArray);
		return null;
	}

	private List<FoodTypeItem> getDataByJsonArray(JSONArray jsonArray) {
		List<FoodTypeItem> lists = new ArrayList<FoodTypeItem>();
		// A null response throws at jsonArray.length() and sets error. The list is returned even
		// after an exception, holding the rows parsed before it, but the error flag makes
		// onPostExecute send DATA_ERROR without it.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				FoodTypeItem item = new FoodTypeItem();
				item.setId(object.optString("id"));
				item.setName(object.optString("name"));
				lists.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
		return lists;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message msg = new Message();
		if (error) {
			msg.what = ShipuAddActivity.DATA_ERROR;
			mHandler.sendMessage(msg);
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("foodTypeList", (Serializable) metaDataList);
			msg.setData(bundle);
			msg.what = ShipuAddActivity.LOAD_FOODTYPE;
			mHandler.sendMessage(msg);
		}
	}
}
