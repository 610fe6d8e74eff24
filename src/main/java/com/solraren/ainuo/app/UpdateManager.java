/*
 * Compares a published version code with the installed one. If the published one is higher, a
 * dialog shows the update notes. On confirm, DownloadApkTask fetches the package into the app's
 * external files folder and opens the system installer on it. A progress dialog that cannot be
 * cancelled covers the download, and a failed download shows a toast.
 */
package com.solraren.ainuo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solraren.ainuo.utils.CommonActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：有新版本时提示更新说明，确认后下载安装包并打开安装界面
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static final String APK_NAME = "update.apk";
	/**
	 * Time in milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * @param info 更新说明
	 * @param apkUrl 安装包地址
	 * @param publicVersion 服务器上发布的版本号（versionCode）
	 */
	public void checkUpdate(String info, final String apkUrl, String publicVersion) {
		int versionCode = new CommonActivityUtil(mContext).getVersionCode();
		// Integer.parseInt throws NumberFormatException if publicVersion is null or not a number.
		// For example, publicVersion "12" with installed code 11 shows the dialog, while "11" or
		// lower shows the "no update" toast.
		if (Integer.parseInt(publicVersion) > versionCode) {
			new AlertDialog.Builder(mContext)
					.setTitle("发现新版本")
					.setMessage(info)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The download starts only on confirm. The negative button has a null
							// listener, which only closes the dialog.
							new DownloadApkTask().execute(apkUrl);
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		} else {
			Toast.makeText(mContext, "暂无更新版本！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 后台下载安装包，完成后打开安装界面 */
	class DownloadApkTask extends AsyncTask<String, Void, File> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Shows an indeterminate dialog that cannot be cancelled, so it stays up until
			// onPostExecute dismisses it.
			dialog = ProgressDialog.show(mContext, "", "正在下载新版本...", true, false);
		}

		@Override
		protected File doInBackground(String... params) {
			// Always uses the same file name, so each download overwrites the package from the one
			// before.
			File apkFile = new File(mContext.getExternalFilesDir(null), APK_NAME);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[8192];
				int count;
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				return apkFile;
			} catch (IOException e) {
				Log.d(TAG, "安装包下载失败：" + e.toString());
				// A null result makes onPostExecute show the failure toast. The finally block
				// closes the connection whether the download succeeds or fails.
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(File apkFile) {
			dialog.dismiss();
			if (apkFile == null) {
				Toast.makeText(mContext, "下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A file Uri with the package MIME type opens the system installer.
			// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
