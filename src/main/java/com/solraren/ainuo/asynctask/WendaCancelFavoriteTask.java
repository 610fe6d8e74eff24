/*
 * Sends a request to cancel a question favorite on a background thread, passing "QuestionLoath",
 * params[0] and params[1] to WebApi. Then, on the UI thread, it posts DEL_TOFAVORITE with the raw
 * response string under "result" to the Handler.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.WendaInfoActivity;
import com.solraren.ainuo.web.WebApi;

public class WendaCancelFavoriteTask extends AsyncTask<String, Void, Void> {

	private Handler mHandler;
	private Context context;

	/**
	 * Written in doInBackground and read in onPostExecute; it is forwarded without any parsing.
	 */
	private String result;

	public WendaCancelFavoriteTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		result = new WebApi().cancelQuestionFavoriteByUserId("QuestionLoath",
				params[0], params[1]);
		Log.d("WendaCancelFavoriteTask", "返回的结果是：" + result);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		Bundle data = new Bundle();
		// this is needed because the parameter named result hides the field.
		data.putString("result", this.result);
		Message message = new Message();
		message.setData(data);
		message.what = WendaInfoActivity.DEL_TOFAVORITE;
		mHandler.sendMessage(message);
	}

}
