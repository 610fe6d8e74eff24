/*
 * Loads the per-class entries of the highlight-moments home screen on a background thread and
 * always sends them to the handler as LOAD_WONDERFULMOMENTHOME. doInBackground fetches a JSONArray
 * through WebApi, treats a null result as an empty array, and converts each element to a
 * WonderfulMomentHomeItem. There is no error flag: bad elements are skipped one by one, and the
 * remaining items are still delivered.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ShunjianActivity;
import com.solraren.ainuo.bean.WonderfulMomentHomeItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩瞬间模块
 */
public class LoadWonderfulMomentHomeTask extends AsyncTask< String, Void, Void >{
	private Context										context;   // 当前的上下文
	private Handler										mHandler;  // 调用此方法的handler
	private List<WonderfulMomentHomeItem>				metaDataList;

	public LoadWonderfulMomentHomeTask( Context context, Handler handler ) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到JSON数组； 2.解析数据包
		WebApi webapi = new WebApi();
		// Only the first execute() argument is read.
		JSONArray jsonArray = webapi.listWonderfulMomentHomeByUserId( "WonderfulMoment_Home_s", params[0] );
		// 请求失败时为null，按空列表处理
		if ( jsonArray == null ) {
			// With an empty array the loop below does not run, and the handler receives an empty
			// list rather than an error.
			jsonArray = new JSONArray();
		}

		metaDataList = getDataByJsonArray( jsonArray );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据数组
	 * 
	 * @param jsArray
	 *            josn包
	 */
	private List<WonderfulMomentHomeItem> getDataByJsonArray( JSONArray jsArray ) {
		List<WonderfulMomentHomeItem> tempList = new ArrayList<WonderfulMomentHomeItem>();
		for ( int i = 0; i < jsArray.length(); i++ ) {
			WonderfulMomentHomeItem wmhItem = new WonderfulMomentHomeItem();
			JSONObject obj;
			// The try sits inside the loop, so an element that is not a JSON object is logged and
			// skipped, and the loop continues. For example, with three elements where the second
			// is not an object, the list gets two items.
			try {
				obj = jsArray.getJSONObject( i );
				wmhItem.setClassID( obj.optString( "classID" ) );
				wmhItem.setClassName( obj.optString( "className" ) );
				wmhItem.setPhoto( obj.optString( "photo" ) );
				tempList.add( wmhItem );
			} catch ( JSONException e ) {
				e.printStackTrace();
			}

		}
		return tempList;
	}

	@Override
	protected void onPostExecute(Void result ) {
		super.onPostExecute(result );
		Bundle data = new Bundle();
		data.putSerializable("WonderfulMomentHome", (Serializable) metaDataList );
		Message msg = new Message();
		msg.setData(data);
		msg.what    = ShunjianActivity.LOAD_WONDERFULMOMENTHOME;   // 加载成功
		// Sent on every run, because both a null response and skipped elements still leave a
		// non-null list.
		mHandler.sendMessage(msg);
	}
}
