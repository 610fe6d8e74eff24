/*
 * Downloads notices grouped by class. Each outer element gives a class name, a teacher name and a
 * nested "notifys" array that is turned into ClassNotifyItem objects. Groups with no notices are
 * left out. The error flag decides between BJTongzhiActivity.DATA_ERROR, delivered through a
 * direct handleMessage call, and a queued LOAD_CLASSNOTIFYLIST message carrying the list under
 * "ClassNotifyList".
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.BJTongzhiActivity;
import com.solraren.ainuo.bean.ClassNotifyItem;
import com.solraren.ainuo.bean.ClassNotifyListItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师查看公告列表 异步下载
 * */
public class LoadClassNotifyListTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;
	/** 当前下载的大数据列表 */
	private List<ClassNotifyListItem> metaDataList;
	/**是否出错*/
	private boolean error = false;

	public LoadClassNotifyListTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		// 获取json
		WebApi webApiClient = new WebApi();
		// Only params[0] is used.
		JSONArray jsonArray = webApiClient.listClassNotifyByUserId("ClassNotifyList", params[0]);
		metaDataList = getGroupByJsonArray(jsonArray);
		return null;
	}

	/**
	 * Any exception throws away every group, including ones already built: a null array, a
	 * non-object element, or a missing "notifys" array on any element.
	 */
	private List<ClassNotifyListItem> getGroupByJsonArray(JSONArray jsonArray) {
		List<ClassNotifyListItem> metadatalist = new ArrayList<ClassNotifyListItem>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				List<ClassNotifyItem> notifys = new ArrayList<ClassNotifyItem>();
				ClassNotifyListItem item = new ClassNotifyListItem();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				item.setClassName(jsonObject.optString("className"));
				item.setTeacherName(jsonObject.optString("teacherName"));
				JSONArray notifyArray = jsonObject.getJSONArray("notifys");
				for (int j = 0; j < notifyArray.length(); j++) {
					JSONObject object = notifyArray.getJSONObject(j);
					ClassNotifyItem notifyItem = new ClassNotifyItem();
					notifyItem.setId(object.optString("id"));
					notifyItem.setContent(object.optString("content"));
					notifyItem.setPublisher(object.optString("publisher"));
					notifyItem.setPublishTime(object.optString("publishTime"));
					notifyItem.setTitle(object.optString("title"));
					String urlStr =object.optString("url");
					// Every '+' in the url becomes '&'; for example "a.html?id=1+t=2" becomes
					// "a.html?id=1&t=2". A missing url stays "".
					urlStr=urlStr.replace('+', '&');
					notifyItem.setUrl(urlStr);
					notifys.add(notifyItem);
				}
				// With three classes holding 2, 0 and 1 notices, the result has two groups.
				if(notifyArray.length() != 0){
				item.setClassNotifys(notifys);
				metadatalist.add(item);
				}
			}

		} catch (Exception e) {
			error = true;
			metadatalist = null;
			return null;
		}
		return metadatalist;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message message = new Message();
		if (error) {
			message.what = BJTongzhiActivity.DATA_ERROR;
			// The error message carries no data and is handled at once on this thread instead of
			// being queued.
			mHandler.handleMessage(message);
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ClassNotifyList",
					(Serializable) metaDataList);
			message.setData(bundle);
			message.what = BJTongzhiActivity.LOAD_CLASSNOTIFYLIST;
			mHandler.sendMessage(message);
		}
	}
}
