package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.SetPersonalInformationActivity;
import com.solraren.ainuo.web.WebApi;

/**
 * Updates the profile (params: userid, Base64 photo, birthday, Base64 signature) and posts the
 * service's answer ("true", "false" or the new photo url) under "result" with what 0x77.
 */
public class UpdatePersonInformationTask extends AsyncTask<String, Void, Void> {

	private Handler mHandler;
	private Context context;

	private String result;

	public UpdatePersonInformationTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		result = new WebApi().setPersonInformationByUserId(
				"TeacherInfoUpdate", params[0], params[1], params[2],
				params[3]);
		Log.d("UpdatePersonInformationTask", "返回的结果是：" + result);

		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		super.onPostExecute(param);

		Bundle data = new Bundle();
		data.putString("result", result);
		Message message = new Message();
		message.setData(data);
		message.what = SetPersonalInformationActivity.UPLOAD_USERINFORMATION;
		mHandler.sendMessage(message);
	}

}
