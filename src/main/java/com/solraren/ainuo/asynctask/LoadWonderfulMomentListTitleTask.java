/*
 * Loads the header of a highlight-moments list on a background thread: teacher name, class name,
 * teacher image and date. It then hands these to the handler as a one-element list under
 * "titleInfoList". doInBackground fetches a JSONObject through WebApi, treats a null result as an
 * empty object, and fills a DataStruct. onPostExecute always sends LOAD_WONDERFULMOMENTTITLE,
 * since nothing in the parsing can fail on a non-null object.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.ShunjianListActivity;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoadWonderfulMomentListTitleTask extends AsyncTask< String, Void, Void >{
	// 定义一个结构体用来保存 标题信息（老师姓名、班级名称，老师头像，发表时间）
	public class DataStruct {
		public String teacherName;
		public String className;
		public String teacherImg;
		public String publishDate;
	}

	private Context			context;		// 保存上下文
	private Handler			mHandler;		// 主Activity的Handler 
	/**
	 * Written on the worker thread in getDataByJsonObject and read on the main thread in
	 * onPostExecute.
	 */
	private List< DataStruct > dsList;		// 存储标题信息

	public LoadWonderfulMomentListTitleTask( Context c, Handler mHandler ) {
		this.context = c;
		this.mHandler = mHandler;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		// 主要分两步：1.从网络上得到json对象； 2.处理数据包得到需要的数据
		WebApi webapi = new WebApi();
		// Needs at least two strings in execute(); fewer makes params[1] throw.
		JSONObject jsonObject = webapi.listWonderfulMomentListTitle( "WonderfulMomentDatum", params[0],params[1] );
		// 请求失败时为null，按空数据处理
		if ( jsonObject == null ) {
			// With an empty object every field below becomes "", so a failed request still
			// produces a header item.
			jsonObject = new JSONObject();
		}

		getDataByJsonObject( jsonObject );
		return null;
	}

	/**
	 * 解析得到的json对象，得到我们的标题数据
	 * 
	 * @param jsonObj
	 *            josn对象
	 */
	private void getDataByJsonObject( JSONObject jsonObj ) {
		DataStruct titleInfo = new DataStruct();
		titleInfo.teacherName = jsonObj.optString( "teacherName" );
		titleInfo.className = jsonObj.optString( "className" );
		titleInfo.teacherImg = jsonObj.optString( "teacherImg" );
		// The date field is read from the "createTime" key, not from a key named publishDate.
		titleInfo.publishDate = jsonObj.optString( "createTime" );
		// The list is recreated on each call, so it holds exactly one header.
		dsList = new ArrayList< DataStruct >();
		dsList.add( titleInfo );
	}

	@Override
	protected void onPostExecute( Void result ) {
		super.onPostExecute(result);
		
		Bundle data = new Bundle();
		data.putSerializable( "titleInfoList", (Serializable) dsList );
		Message  message = new Message();
		message.setData(data);
		message.what    = ShunjianListActivity.LOAD_WONDERFULMOMENTTITLE;   // 标题信息加载完成
		mHandler.sendMessage(message);
	}
}
