/*
 * Loads one question-and-answer detail on a background thread and hands it to the handler as a
 * one-element list under "loadWendaInfo". doInBackground fetches a JSONObject through WebApi and
 * copies its fields into a DataStruct. onPostExecute then runs on the main thread and sends
 * LOAD_WENDAINFO with the list, or DATA_ERROR when parsing threw.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.WendaInfoActivity;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoadWendaInfoTask extends AsyncTask< String, Void, Void >{
	/**
	 * A plain field holder filled by getDataByJsonObject; every field is a String taken as-is from
	 * the response.
	 */
	public class DataStruct {
		public String	id;
		public String	answer;
		public String	askerName;
		public String	content;
		public String	favorite;
		public String	headImg;
		public String	publishTime;
		public String	title;
		public String 	mark;
		public String 	type;
	}
	private Context				context;		// 当前的上下文
	private Handler				mHandler;		// 调用此方法的handler
	private boolean				error	= false;
	/**
	 * Holds exactly one DataStruct after doInBackground, or a single null when parsing failed.
	 */
	private List< DataStruct >	metaDataList;	// 从网络上得到的问答详情

	public LoadWendaInfoTask( Context c, Handler mHandler ) {
		this.context = c;
		this.mHandler = mHandler;
	}

	@Override
	protected Void doInBackground( String ... params ) {
		WebApi webapi = new WebApi();
		// Needs at least two strings in execute(); fewer makes params[1] throw.
		JSONObject jsonObj = webapi.listWendaInfoByUserId( "QuestionInfo", params[0], params[1] );
		DataStruct ds = getDataByJsonObject( jsonObj );
		metaDataList = new ArrayList< DataStruct >();
		// The element is added whether or not parsing worked; error decides in onPostExecute
		// whether the list is sent.
		metaDataList.add( ds );
		return null;
	}

	/**
	 * 解析得到的JSON包，得到我们的数据对象
	 * 
	 * @param jsonObj
	 *            josn包
	 */
	private DataStruct getDataByJsonObject( JSONObject jsonObj ) {
		DataStruct tempDS = new DataStruct();
		try {
			// optString turns missing keys into "", so the catch is reached only when jsonObj is
			// null.
			tempDS.answer = jsonObj.optString( "answer" );
			tempDS.askerName = jsonObj.optString( "askerName" );
			tempDS.content = jsonObj.optString( "content" );
			tempDS.favorite = jsonObj.optString( "favorite" );
			tempDS.headImg = jsonObj.optString( "headImg" );
			tempDS.id = jsonObj.optString( "id" );
			tempDS.publishTime = jsonObj.optString( "publishTime" );
			tempDS.title = jsonObj.optString( "title" );
			tempDS.mark = jsonObj.optString( "mark" );
			tempDS.type = jsonObj.optString("type");

		} catch ( Exception e ) {
			error = true;
			tempDS = null;
		}
		return tempDS;
	}

	@Override
	protected void onPostExecute( Void result ) {
		super.onPostExecute(result);
		
		Message  msg = new Message();
		if ( error ) {
			msg.what = WendaInfoActivity.DATA_ERROR;   // 加载失败
			// Failure runs the handler's code directly through handleMessage on the main thread,
			// while success is queued with sendMessage.
			mHandler.handleMessage(msg);
		} else {
			Bundle data = new Bundle();
			data.putSerializable("loadWendaInfo", (Serializable) metaDataList );
			msg.what = WendaInfoActivity.LOAD_WENDAINFO;   // 加载成功
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

}
