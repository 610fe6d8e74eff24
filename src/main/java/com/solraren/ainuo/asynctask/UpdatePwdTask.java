package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.web.WebApi;

/**
 * Changes the password (params: userid, old password, new password) and posts the service's
 * answer under "result"; the screen reads no what.
 */
public class UpdatePwdTask extends AsyncTask<String, Void, Void> {

	private Handler mHandler;
	private Context context;

	private String result;

	public UpdatePwdTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		result = new WebApi().setNewPwdByUserId("UpdatePassword", params[0],
				params[1], params[2]);
		Log.d("UpdatePwdTask", "返回的结果是：" + result);

		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		super.onPostExecute(param);

		Bundle data = new Bundle();
		data.putString("result", result);
		Message message = new Message();
		message.setData(data);
		mHandler.sendMessage(message);
	}

}
