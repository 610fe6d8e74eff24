/*
 * Loads the school-notice list on a background thread, keeps only the notices whose "readed" value
 * equals the flag given to the constructor, and passes them to the handler. doInBackground fetches
 * a JSONArray through WebApi and filters and converts it into metaDataList. onPostExecute then
 * runs on the main thread and sends LOAD_SCHOOLNOTIFYLIST with the list, or DATA_ERROR if parsing
 * threw.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.TongzhiActivity;
import com.solraren.ainuo.bean.SchoolNotifyListItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校通知列表
 */
public class LoadSchoolNotifyListTask extends AsyncTask< String, Void, Void >{
	private Context								context;				 // 当前的上下文
	/**
	 * Compared with equals against each entry's "readed" string; a null flag matches nothing, so
	 * the list would come back empty.
	 */
	private String								readed;				 // 只保留此已读状态的通知
	private Handler								mHandler;				 // 调用此方法的handler
	private boolean								error		= false;
	private List< SchoolNotifyListItem >		metaDataList;	     // 从网络上得到的学校通知列表

	public LoadSchoolNotifyListTask( Context c, Handler h, String readedFlag ) {
		context = c;
		mHandler = h;
		readed = readedFlag;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到JSON数组； 2.解析数据包
		WebApi webapi = new WebApi();
		// Needs at least two strings in execute(); fewer makes params[1] throw.
		JSONArray jsonArray = webapi.listSchoolNotifyByUserId( "SchoolNotifyList", params[0], params[1] );

		metaDataList = getDataByJsonArray( jsonArray );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据数组
	 * 
	 * @param jsArray
	 *            josn包
	 */
	private List< SchoolNotifyListItem > getDataByJsonArray( JSONArray jsArray ) {
		List< SchoolNotifyListItem > tempList = new ArrayList< SchoolNotifyListItem >();
		String tempUrl = new String("");
		try {
			// A null jsArray throws at length(), which the catch turns into error and a null list.
			for ( int i = 0; i < jsArray.length(); i++ ) {
				SchoolNotifyListItem schoolNotifyListItem = new SchoolNotifyListItem();
				JSONObject obj = jsArray.getJSONObject( i );
				// A missing "readed" key gives "", so such entries are kept only when the flag
				// itself is "".
				if ( obj.optString( "readed" ).equals( this.readed ) ) {
					schoolNotifyListItem.setId( obj.optString( "id" ) );
					schoolNotifyListItem.setTitle( obj.optString( "title" ));
					schoolNotifyListItem.setPublishTime( obj.optString( "publishTime" ) );
					schoolNotifyListItem.setSummary( obj.optString( "summary" ) );
					schoolNotifyListItem.setReaded( obj.optString( "readed" ) );
					tempUrl = obj.optString("url");
					// 服务器返回的地址中用'+'代替了'&'
					tempUrl =  tempUrl.replace('+', '&');
					schoolNotifyListItem.setUrl( tempUrl );
					tempList.add( schoolNotifyListItem );
				}
			}
		} catch ( Exception e ) {
			error = true;
			// One bad element discards the whole list, including entries already kept, rather than
			// returning a partial result.
			tempList = null;
		}
		return tempList;
	}

	@Override
	protected void onPostExecute( Void result ) {
		super.onPostExecute( result );

		Message msg = new Message();
		if ( error ) {
			msg.what = TongzhiActivity.DATA_ERROR;   // 加载失败
			// Unlike several sibling tasks, failure is also queued with sendMessage, so both
			// outcomes reach the handler the same way.
			mHandler.sendMessage( msg );
		} else {
			Bundle data = new Bundle();
			data.putSerializable( "schoolNotifyList", (Serializable) metaDataList );
			msg.setData( data );
			msg.what = TongzhiActivity.LOAD_SCHOOLNOTIFYLIST;   // 加载成功
			mHandler.sendMessage( msg );
		}
	}
}
