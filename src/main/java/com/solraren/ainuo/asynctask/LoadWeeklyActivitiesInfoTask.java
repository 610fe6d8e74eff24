/*
 * Loads one weekly-activity detail on a background thread and sends it to the handler as a
 * one-element list under "weeklyActivitiesItemList". doInBackground fetches a JSONObject through
 * WebApi, replaces a null result with an empty object, and maps its fields into a
 * WeeklyActivitiesItem. This task keeps no error flag and has no error path. A failed request
 * therefore still produces an item, with every field set to the empty string.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.bean.WeeklyActivitiesItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本周活动详情
 */
public class LoadWeeklyActivitiesInfoTask extends AsyncTask< String, Void, Void >{
	private Context														context;						   // 当前的上下文
	private Handler														mHandler;						   // 调用此方法的handler
	/**
	 * Kept only long enough to be wrapped in metaDataList; onPostExecute reads the list, not this
	 * field.
	 */
	private WeeklyActivitiesItem	                       		        metaDataItem;                                    
	private List< WeeklyActivitiesItem >								metaDataList;					   // 从网络上得到的本周活动详情

	public LoadWeeklyActivitiesInfoTask( Context context, Handler handler ) {
		this.context = context;
		this.mHandler = handler;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到JSON对象； 2.解析数据包
		WebApi webapi = new WebApi();
		// Needs at least two strings in execute(); fewer makes params[1] throw.
		JSONObject jsonObj = webapi.listWeeklyActivitiesInfoByUserId( "WeeklyActivitiesInfo", params[0], params[1] );
		// 请求失败时为null，按空数据处理
		if ( jsonObj == null ) {
			// With an empty object, every optString call below returns "", so getDataByJsonObject
			// needs no try block.
			jsonObj = new JSONObject();
		}
		metaDataItem = getDataByJsonObject( jsonObj );
		metaDataList = new ArrayList<WeeklyActivitiesItem>();
		metaDataList.add( metaDataItem );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据对象
	 * 
	 * @param jsonObj
	 *            josn包
	 */
	private WeeklyActivitiesItem getDataByJsonObject( JSONObject jsonObj ) {
		// Each field comes from optString, which returns "" for a missing key, so this method
		// cannot throw on a non-null object.
		WeeklyActivitiesItem weeklyActivitiesItem = new WeeklyActivitiesItem();
			weeklyActivitiesItem.setAddress( jsonObj.optString( "address" ) ); 
			weeklyActivitiesItem.setClassName( jsonObj.optString( "className" ) );
			weeklyActivitiesItem.setContent( jsonObj.optString( "content" ) );
			weeklyActivitiesItem.setEvaluation( jsonObj.optString( "content" ) );
			weeklyActivitiesItem.setId( jsonObj.optString( "id" ) );
			weeklyActivitiesItem.setInDate( jsonObj.optString( "inDate" ) );
			weeklyActivitiesItem.setPeoples( jsonObj.optString( "peoples" ) );
			weeklyActivitiesItem.setPublisher( jsonObj.optString( "publisher" ) );
			weeklyActivitiesItem.setPublishTime( jsonObj.optString( "publishTime" ) );
			weeklyActivitiesItem.setSignificance( jsonObj.optString( "significance" ) );
			weeklyActivitiesItem.setTitle( jsonObj.optString( "title" ) );
        return weeklyActivitiesItem;
	}

	@Override
	protected void onPostExecute( Void result ) {
		super.onPostExecute( result );
		Bundle data = new Bundle();
		// The list always holds exactly one item, even after a failed request.
		data.putSerializable( "weeklyActivitiesItemList", (Serializable) metaDataList );
		Message msg = new Message();
		msg.setData( data );
		// msg.what is never set and stays at Message's default of 0, so success and failure reach
		// the handler as the same kind of message.
		mHandler.sendMessage( msg );
	}
}
