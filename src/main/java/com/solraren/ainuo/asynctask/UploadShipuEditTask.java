/*
 * Calls the "CookBookListToDayEdit" service in the background with the four params in order. Then,
 * on the main thread, it posts the raw answer under "result" with what set to
 * ShipuEditActivity.UPLOAD_SHIPU. The answer is passed on without any check, so the handler may
 * receive null.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.ShipuEditActivity;
import com.solraren.ainuo.web.WebApi;

/**
 * Saves the day's menu (params: userid, cookid, dish ids, dish names) and posts the service's
 * answer under "result" with what 96.
 */
public class UploadShipuEditTask extends AsyncTask<String, Void, Void> {

	private Handler mHandler;
	private Context context;

	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order and
	 * makes the write visible to the main thread.
	 */
	private String result;

	public UploadShipuEditTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Needs at least four params. Fewer throws ArrayIndexOutOfBoundsException in the
		// background thread.
		result = new WebApi().uploadShipuEditByUserid("CookBookListToDayEdit",
				params[0], params[1], params[2], params[3]);
		Log.d("UploadShipuEditTask", "返回的结果是：" + result);

		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		super.onPostExecute(param);

		Bundle data = new Bundle();
		data.putString("result", result);
		Message message = new Message();
		message.setData(data);
		message.what = ShipuEditActivity.UPLOAD_SHIPU;
		// The handler passed to the constructor is used here without a null check.
		mHandler.sendMessage(message);
	}

}
