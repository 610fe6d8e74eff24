/*
 * Loads this week's activity list on a background thread and delivers it to the handler under
 * "weeklyActivitiesList". doInBackground fetches a JSONArray through WebApi and maps each element
 * to a WeeklyActivitiesItem with only the fields a list row needs. Any exception sets error and
 * drops the list. onPostExecute then runs on the main thread and queues either
 * LOAD_WEEKLYACTIVITIESLIST or DATA_ERROR.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.HuodongActivity;
import com.solraren.ainuo.bean.WeeklyActivitiesItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本周活动列表
 */
public class LoadWeeklyActivitiesListTask extends AsyncTask< String, Void, Void >{
	private Context												context;								// 当前的上下文
	private Handler												mHandler;							// 调用此方法的handler
	/**
	 * Set on the worker thread by getDataByJsonArray and read on the main thread in onPostExecute,
	 * which AsyncTask always runs after doInBackground returns.
	 */
	private boolean												error		= false;
	private List<WeeklyActivitiesItem>							metaDataList;						// 从网络上得到的本周活动－列表

	public LoadWeeklyActivitiesListTask( Context context, Handler handler ) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到JSON数组； 2.解析数据包
		WebApi webapi = new WebApi();
        // Needs at least two strings in execute(); fewer makes params[1] throw.
        JSONArray jsArray = webapi.listWeeklyActivitiesByUserId("WeeklyActivitiesList",params[0],params[1]);
		metaDataList = getDataByJsonArray( jsArray );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据数组
	 * 
	 * @param jsArray
	 *            josn包
	 */
	private List< WeeklyActivitiesItem > getDataByJsonArray( JSONArray jsArray ) {
		List< WeeklyActivitiesItem > tempList = new ArrayList< WeeklyActivitiesItem >();

		try {
			// A null jsArray throws at length(), and that case also ends in error with a null
			// list.
			for ( int i = 0; i < jsArray.length(); i++ ) {
				WeeklyActivitiesItem weeklyActivitiesItem = new WeeklyActivitiesItem();
				JSONObject obj = jsArray.getJSONObject( i );
				// List entries get five fields; the detail fields such as content and publisher
				// are filled only by the info task.
				weeklyActivitiesItem.setId( obj.optString( "id" ) );
				weeklyActivitiesItem.setTitle( obj.optString( "title" ) );
				weeklyActivitiesItem.setInDate( obj.optString( "inDate" ) );
				weeklyActivitiesItem.setAddress( obj.optString( "address" ) );	
				weeklyActivitiesItem.setPeoples( obj.optString( "peoples" ) );
				tempList.add( weeklyActivitiesItem );
			}

		} catch ( Exception e ) {
			error = true;
			// One malformed element discards the items already parsed, so the handler never sees a
			// partial list.
			tempList = null;
		}
		return tempList;
	}

	@Override
	protected void onPostExecute( Void result ) {
		super.onPostExecute( result );

		Message msg = new Message();

		if ( error ) {

			msg.what = HuodongActivity.DATA_ERROR;   // 加载失败
			// Both outcomes are queued with sendMessage, so the handler's code runs later from the
			// main looper in both cases.
			mHandler.sendMessage( msg );
		} else {
			Bundle data = new Bundle();
			data.putSerializable( "weeklyActivitiesList", (Serializable) metaDataList );
			msg.setData( data );
			msg.what = HuodongActivity.LOAD_WEEKLYACTIVITIESLIST;   // 加载成功
			mHandler.sendMessage( msg );
		}
	}
}
