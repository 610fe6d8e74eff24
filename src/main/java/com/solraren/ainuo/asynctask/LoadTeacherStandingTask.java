/*
 * Loads the teacher-showcase list on a background thread and delivers it to the handler under
 * "teacherStandingList". doInBackground fetches a JSONArray through WebApi and converts each
 * element to a TeacherStandingItem. On any exception while converting, error is set and the list
 * becomes null. onPostExecute then runs on the main thread and reports LOAD_TEACHERSTANDING or
 * DATA_ERROR.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.YingyongActivity;
import com.solraren.ainuo.bean.TeacherStandingItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 教师风采
 */
public class LoadTeacherStandingTask extends AsyncTask< String, Void, Void >{
	private Context							context;			// 当前的上下文
	private Handler							mHandler;			// 调用此方法的handler
	private boolean							error	= false;
	private List<TeacherStandingItem>      	metaDataList;       // 从网络上得到的教师风采列表

	public LoadTeacherStandingTask( Context c, Handler h ) {
		context = c;
		mHandler = h;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到JSON数组； 2.解析数据包
		WebApi webapi = new WebApi();
		// Uses only the first execute() argument, so one string is enough here.
		JSONArray jsonArray = webapi.listTeacherStandingByUserId( "TeacherStandings", params[0]);
		metaDataList = getDataByJsonArray( jsonArray );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据数组
	 * 
	 * @param jsArray
	 *            josn包
	 */
	private List<TeacherStandingItem> getDataByJsonArray( JSONArray jsArray ) {
		List<TeacherStandingItem> tempList = new ArrayList<TeacherStandingItem>();
		try {
			// A null jsArray throws at length() and an element that is not an object throws at
			// getJSONObject; either way the catch discards every item.
			for ( int i = 0; i < jsArray.length(); i++ ) {
				TeacherStandingItem teacherStandingItem = new TeacherStandingItem();
				JSONObject obj = jsArray.getJSONObject( i );
				teacherStandingItem.setId( obj.optString( "id" ) );
				teacherStandingItem.setName( obj.optString( "name" ) );
				teacherStandingItem.setHeadImg( obj.optString( "headImg" ) );
				// today and week are copied as strings, with no parsing, so the screen gets
				// exactly what the server sent, or "" when the key is missing.
				teacherStandingItem.setToday( obj.optString( "today" ) );
				teacherStandingItem.setWeek( obj.optString( "week" ) );
				tempList.add( teacherStandingItem );
			}
		} catch ( Exception e ) {
			error = true;
			tempList = null;
		}
		return tempList;
	}

	@Override
	protected void onPostExecute( Void result ) {
		super.onPostExecute(result);

		Message  msg = new Message();
		if ( error ) {
			msg.what = YingyongActivity.DATA_ERROR;   // 加载失败
			// The error message is handled at once on the main thread through handleMessage, while
			// the success message is queued with sendMessage.
			mHandler.handleMessage(msg);
		} else {
			Bundle data = new Bundle();
			data.putSerializable("teacherStandingList", (Serializable) metaDataList );
			msg.setData(data);
			msg.what    = YingyongActivity.LOAD_TEACHERSTANDING;   // 加载成功
			mHandler.sendMessage(msg);
		}
	}
}
