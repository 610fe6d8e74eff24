package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solraren.ainuo.activity.TongzhiAddActivity;
import com.solraren.ainuo.web.WebApi;

/**
 * Sends a new school notice (params: userid, title, content) to the service and posts its answer
 * under "result" with what UPLOAD_TONGZHI; when the service gives no answer it posts DATA_ERROR.
 */
public class UploadTongzhiTask extends AsyncTask<String, Void, Void> {

	private Handler mHandler;
	private Context context;

	private String result;

	public UploadTongzhiTask(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... params) {
		result = new WebApi().uploadTongzhiByUserId("SchoolNotifyAdd",
				params[0], params[1], params[2]);
		Log.d("UploadTongzhiTask", "返回的结果是：" + result);

		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		super.onPostExecute(param);

		Message message = new Message();
		if (result == null || result.equals("")) {
			message.what = TongzhiAddActivity.DATA_ERROR;
		} else {
			Bundle data = new Bundle();
			data.putString("result", result);
			message.setData(data);
			message.what = TongzhiAddActivity.UPLOAD_TONGZHI;
		}
		mHandler.sendMessage(message);
	}

}
