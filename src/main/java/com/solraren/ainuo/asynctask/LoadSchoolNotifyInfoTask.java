/*
 * Loads one school-notice detail on a background thread and hands it to the handler as a
 * one-element list. doInBackground fetches a JSONObject through WebApi, turns it into a
 * SchoolNotifyListItem, and stores it in metaDataList. AsyncTask then runs onPostExecute on the
 * main thread, which sends either LOADSCHOOLNOTIFYINFO with that list or DATA_ERROR when parsing
 * failed.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.TongzhiInfoActivity;
import com.solraren.ainuo.bean.SchoolNotifyListItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学校通知详情
 */
public class LoadSchoolNotifyInfoTask extends AsyncTask< String, Void, Void >{
	private Context							context;			// 当前的上下文
	private Handler							mHandler;			// 调用此方法的handler

	/**
	 * Set only by getDataByJsonObject on the worker thread and read afterwards in onPostExecute.
	 */
	private boolean							error	= false;
	private List<SchoolNotifyListItem>      metaDataList;       // 从网络上得到的学校通知详情
	private SchoolNotifyListItem			metaDataItem;

	public LoadSchoolNotifyInfoTask( Context c, Handler h ) {
		context = c;
		mHandler = h;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到JSON对象； 2.解析数据包
		WebApi webapi = new WebApi();
		// Needs at least two strings in execute(); fewer makes params[1] throw.
		JSONObject jsonObj = webapi.listSchoolNotifyInfoByUserId( "SchoolNotifyInfo", params[0], params[1] );

		// The list is built even on failure and then holds a single null; onPostExecute does not
		// send it in that case because error is true.
		metaDataItem = getDataByJsonObject( jsonObj );
		metaDataList = new ArrayList<SchoolNotifyListItem>();
		metaDataList.add( metaDataItem );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据对象
	 * 
	 * @param jsonObj
	 *            josn包
	 */
	private SchoolNotifyListItem getDataByJsonObject( JSONObject jsonObj ) {
		SchoolNotifyListItem schoolNotifyListItem = new SchoolNotifyListItem();
		try {
			// Missing keys become empty strings through optString, so only a null jsonObj can
			// throw here, and that yields error and a null item.
			schoolNotifyListItem.setContent( jsonObj.optString( "content" ) );
			schoolNotifyListItem.setId( jsonObj.optString( "id" ) );
			schoolNotifyListItem.setPublisher( jsonObj.optString( "publisher" ) );
			schoolNotifyListItem.setPublishTime( jsonObj.optString( "publishTime" ) );
			schoolNotifyListItem.setTitle( jsonObj.optString( "title" ) );
		} catch ( Exception e ) {
			error = true;
			schoolNotifyListItem = null;
		}
		return schoolNotifyListItem;
	}

	@Override
	protected void onPostExecute( Void result ) {
		super.onPostExecute( result );

		Message msg = new Message();
		if ( error ) {
			msg.what = TongzhiInfoActivity.DATA_ERROR;   // 加载失败
			// On failure the handler's code is run directly on the main thread, not queued as the
			// success message is.
			mHandler.handleMessage( msg );
		} else {
			Bundle data = new Bundle();
			// The list always has exactly one element, the parsed notice.
			data.putSerializable( "schoolNotifyInfoItemList", (Serializable) metaDataList );

			msg.what = TongzhiInfoActivity.LOADSCHOOLNOTIFYINFO;   // 加载成功
			msg.setData( data );
			mHandler.sendMessage( msg );
		}
	}
}
