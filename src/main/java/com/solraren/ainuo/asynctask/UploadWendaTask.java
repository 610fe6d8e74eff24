package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.WendaInfoActivity;
import com.solraren.ainuo.web.WebApi;

/**
 * Sends an answer (params: userid, question id, answer) to the service and posts its answer under
 * "result" with what 21; when the service gives no answer it posts what 22.
 */
public class UploadWendaTask extends AsyncTask<String, Void, Void> {

	private Handler mHandler;
	private Context context;

	private String result;

	public UploadWendaTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		result = new WebApi().uploadWendaByUserId("QuestionAnswer",
				params[0], params[1], params[2]);
		Log.d("UploadWendaTask", "返回的结果是：" + result);

		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		super.onPostExecute(param);

		Message message = new Message();
		if (result == null || result.equals("")) {
			message.what = WendaInfoActivity.DATA_ERROR;
		} else {
			Bundle data = new Bundle();
			data.putString("result", result);
			message.setData(data);
			message.what = WendaInfoActivity.UPLOAD_ANSWER;
		}
		mHandler.sendMessage(message);
	}

}
