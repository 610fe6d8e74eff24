/*
 * Fetches one question-list response on a background thread and splits it into two results: a
 * header item built from the response's top-level fields, and a list built from its "questions"
 * array. doInBackground calls WebApi and parses the response into the instance fields. AsyncTask
 * then runs onPostExecute on the main thread, which reads those fields and reports to the handler.
 * Any exception while parsing sets error, and the handler gets DATA_ERROR instead of the two
 * lists.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.WendaActivity;
import com.solraren.ainuo.bean.QuestionListItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 家长提问列表
 */
public class LoadQuestionListTask extends AsyncTask< String, Void, Void >{
    private Context                 context;            // 当前的上下文
    private Handler                 mHandler;           // 调用此方法的handler

    /**
     * Written while parsing on the worker thread and read in onPostExecute; it starts false and is
     * only ever set to true.
     */
    private boolean                 error = false;
    /**
     * Holds just the one item made from the top-level fields, wrapped in a list so it can go into
     * the Bundle as a Serializable beside metaDataList.
     */
    private List<QuestionListItem>  metaDataFirstItemList;
    private QuestionListItem        metaDataFirstItem;
    private List<QuestionListItem>  metaDataList;       // 从网络上得到的提问列表
    
    public LoadQuestionListTask( Context c, Handler h ){
        context         = c;
        mHandler        = h;
    }

    @Override
    protected Void doInBackground( String ... params ) {
    	//主要分两步：1.从网络上得到JSON对象； 2.解析数据包
        WebApi webapi = new WebApi();
        // execute() must be given at least three strings, or params[2] throws
        // ArrayIndexOutOfBoundsException here, outside any catch.
        JSONObject jsonObj = webapi.listQuestionListByUserId( "QuestionList", params[0], params[1],params[2]);
       
        getDataByJsonObject( jsonObj );
        return null;
    }

    /**
     * 解析得到的JSON包，得到我们的数据数组
     * @param jsonObj josn包
     */
    private void getDataByJsonObject( JSONObject jsonObj ) {
    	// Both header containers are created before the try, so they exist even when parsing
    	// fails; metaDataList may then be null or partly filled, but error keeps it from being
    	// sent.
    	metaDataFirstItem = new QuestionListItem();
    	metaDataFirstItemList = new ArrayList<QuestionListItem>();
        try {
        	
            // optString gives an empty string for a missing key, so absent fields never fail here;
            // a null jsonObj, though, throws at this first call and the catch below turns that
            // into error.
            metaDataFirstItem.setId(jsonObj.optString("id"));
            metaDataFirstItem.setTitle(jsonObj.optString("title"));
            metaDataFirstItem.setContent(jsonObj.optString("content"));
            metaDataFirstItem.setAnswer(jsonObj.optString("answer"));
            metaDataFirstItem.setHeadImg(jsonObj.optString("headImg"));
            metaDataFirstItem.setFavorite(jsonObj.optString("favorite"));
            metaDataFirstItem.setRequester(jsonObj.optString("requester"));
            metaDataFirstItem.setResponder(jsonObj.optString("responder"));
            metaDataFirstItem.setMark(jsonObj.optString("mark"));
            metaDataFirstItemList.add(metaDataFirstItem);
            // Unlike optString, getJSONArray throws when "questions" is missing or is not an
            // array, which sets error and drops the whole result, header included.
            JSONArray jsArray = jsonObj.getJSONArray("questions");
            metaDataList = new ArrayList<QuestionListItem>();
            for( int i = 0; i < jsArray.length(); i++ ) {
            	 JSONObject obj = jsArray.getJSONObject(i);
            	 QuestionListItem questionItem = new QuestionListItem();
            	 // List entries read fewer keys than the header: requester and responder are only
            	 // filled on the header item.
            	 questionItem.setId(obj.optString("id"));
            	 questionItem.setTitle(obj.optString("title"));
            	 questionItem.setContent(obj.optString("content"));
            	 questionItem.setAnswer(obj.optString("answer"));
 
            	 questionItem.setHeadImg(obj.optString("headImg"));
            	 questionItem.setFavorite(obj.optString("favorite"));
            	 questionItem.setMark(obj.optString("mark"));
            	 metaDataList.add(questionItem);
            }        	
        } catch ( Exception e ) {
            error = true;
           
        }
    }

    @Override
    protected void onPostExecute( Void result ) {
        super.onPostExecute(result);
        
        Message  msg = new Message();
        if ( error ) {
            msg.what = WendaActivity.DATA_ERROR;   // 加载失败
            // handleMessage runs the handler's code at once on this main thread, whereas the
            // success branch queues the message with sendMessage.
            mHandler.handleMessage(msg);
        } else {
            Bundle data = new Bundle();               
            // The handler reads the list under "QuestionList" and the one-item header list under
            // "QuestionFirst".
            data.putSerializable("QuestionList", (Serializable)metaDataList );
            data.putSerializable("QuestionFirst", (Serializable)metaDataFirstItemList );
            msg.setData( data );
            msg.what    = WendaActivity.LOAD_QUESTION;   // 加载成功
            mHandler.sendMessage(msg);
        }
    }
}
