/*
 * Asks the server whether a newer app version exists. The constructor shows a cancelable spinner
 * dialog straight away. doInBackground sends the first integer param and the fixed product code
 * through WebApi. onPostExecute closes the dialog in both branches, then either passes info, the
 * apk URL and publicVersion to UpdateManager or shows a "no update" toast.
 */
package com.solraren.ainuo.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solraren.ainuo.app.UpdateManager;
import com.solraren.ainuo.web.WebApi;

import org.json.JSONObject;

/**
 *  检测更新的异步任务类
 *
 */
public class CheckUpdateTask extends AsyncTask<Integer, Void, JSONObject> {

	private static final String TAG = "CheckUpdateTask";

	/** CheckUpdateTask对象执行异步任务时对应的Context对象*/
	private Context mContext;
	/** UpdateManager更新管理类*/
	private UpdateManager mUpdateManager;
	/** 产品标识*/
	private static final int PRODUCT_CODE = 13;
	/** 表示信息提示框的ProgressDialog对象*/
	private ProgressDialog dialog;
	
	/**
	 * 构造函数，保存Context对象并显示检测提示框
	 * @param context Context对象
	 */
	public CheckUpdateTask( Context context) {
		mContext = context;
		mUpdateManager = new UpdateManager(mContext);
		dialog=new ProgressDialog(mContext);
		dialog.setCancelable(true);
		dialog.setMessage("正在检测新版本...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog opens when the task is built, before execute, and is closed only in
		// onPostExecute.
		dialog.show();
	}

	@Override
	protected JSONObject doInBackground(Integer... params) {
		//得到 版本更新信息的JSONObject对象webUpdateResultObj
		WebApi webApi = new WebApi();
		// At least one param is required. For example, execute(5) sends "5" together with "13".
		JSONObject webUpdateResultObj = webApi.checkUpdate("VersionInfo",params[0]+"", PRODUCT_CODE+"");
		return webUpdateResultObj;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// A null response or an object with no keys both lead to the "暂无更新版本" toast.
		if(result != null && result.length() != 0){
			dialog.dismiss();
			// These casts assume string values: a missing key gives null, and a non-string value
			// throws ClassCastException.
			String apkurl = (String) result.opt("app");
			String info = (String) result.opt("info");
			String publicVersion = (String)result.opt("publicVersion");
			Log.d(TAG, "apkurl ="+apkurl);
			mUpdateManager.checkUpdate(info, apkurl,publicVersion);
		}else{
			dialog.dismiss();
			Toast.makeText(mContext, "暂无更新版本！", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
