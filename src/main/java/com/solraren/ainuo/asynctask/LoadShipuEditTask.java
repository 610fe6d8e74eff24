/*
 * Loads today's recipe list on a background thread and passes it to the handler under
 * "shipuInfoList". doInBackground fetches a JSONArray through WebApi, and getDataByJsonArray fills
 * metaDataList, setting error on any exception. onPostExecute then runs on the main thread and
 * sends LOAD_SHIPUINFOS with the list, or DATA_ERROR.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ShipuEditActivity;
import com.solraren.ainuo.bean.SPEditItems;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 今日食谱列表
 */
public class LoadShipuEditTask extends AsyncTask< String, Void, Void >{
	private Context							context;									// 当前的上下文
	private Handler							mHandler;								// 调用此方法的handler
	private boolean							error		= false;
	private List< SPEditItems >				metaDataList;							// 从网络上得到的食谱列表

	public LoadShipuEditTask( Context c, Handler mHandler ) {
		this.context = c;
		this.mHandler = mHandler;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到JSON数组； 2.解析数据包
		WebApi webapi = new WebApi();
		// Needs at least two strings in execute(); fewer makes params[1] throw.
		JSONArray jsonArray = webapi.getShipuAllInfosByUserId( "CookBookListToDay", params[0], params[1] );
		getDataByJsonArray( jsonArray );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据数组
	 * 
	 * @param jsArray
	 *            josn包
	 */
	private void getDataByJsonArray( JSONArray jsArray ) {
		try {
			// The list is created before the loop, so a failure part-way leaves a partly filled
			// list behind; error then keeps it from being sent.
			metaDataList = new ArrayList< SPEditItems >();
			// A null jsArray throws at length() and ends in error; an empty array gives an empty
			// list and counts as success.
			for ( int i = 0; i < jsArray.length(); i++ ) {
				JSONObject obj = jsArray.getJSONObject( i );
				SPEditItems shipu = new SPEditItems();
				// Missing keys become empty strings through optString, so only getJSONObject can
				// throw inside the loop, when an element is not an object.
				shipu.setId( obj.optString( "id" ) );
				shipu.setType( obj.optString( "type" ) );
				shipu.setName( obj.optString( "name" ) );
				shipu.setPhoto( obj.optString( "photo" ) );
				shipu.setMark( obj.optString( "mark" ) );
				metaDataList.add( shipu );
			}
		} catch ( Exception e ) {

			error = true;

		}
	}

	@Override
	protected void onPostExecute( Void result ) {

		super.onPostExecute( result );
		Message msg = new Message();
		if ( error ) {
			msg.what = ShipuEditActivity.DATA_ERROR;   // 加载失败
			mHandler.sendMessage( msg );
		} else {
			Bundle data = new Bundle();
			// Each element of the list is an SPEditItems holding id, type, name, photo and mark.
			data.putSerializable( "shipuInfoList", (Serializable) metaDataList );
			msg.setData( data );
			msg.what = ShipuEditActivity.LOAD_SHIPUINFOS;   // 加载成功
			mHandler.sendMessage( msg );
		}
	}
}
