/*
 * Lets the user write a notice with a title and body and submit it. The title-bar right button
 * runs judgeData, which rejects empty fields and otherwise locks both fields. If the network is
 * up, it then shows a progress dialog and starts UploadTongzhiTask with the stored user id, title
 * and content. The task answers through recordHandler with DATA_ERROR or UPLOAD_TONGZHI. Each
 * failure reply unlocks the fields and dismisses the dialog, while a "true" result schedules task
 * to return RESULT_OK and close the activity one second later.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.UploadTongzhiTask;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.Timer;
import java.util.TimerTask;

public class TongzhiAddActivity extends BaseActivity {
	private EditText etTitle,etContent;	
	private ProgressDialog pDialog;
	/**
	 * Message codes recordHandler switches on; UploadTongzhiTask is handed that handler, so the
	 * what values it sends have to match these.
	 */
	public final static int DATA_ERROR = 0x56;
	public final static int UPLOAD_TONGZHI = 0x57;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongzhi_add);



		/**
		 * 获得控件
		 */
		etTitle = (EditText) findViewById(R.id.et_tongzhi_add_title);
		etContent = (EditText) findViewById(R.id.et_tongzhi_add_content);
		
		initView();
		setListener();
		
	}
	
	@Override
	public void initView() {
		setTitleBarTitle("公告通知");
		setTitleBarRightImage(getResources().getDrawable(R.drawable.icon_top_right_submit));
		rl_back.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back,R.anim.activity_finish);
			}
		});
		rl_right.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				if(judgeData()){
					if(NetworkUtils.isNetworkConnected(TongzhiAddActivity.this)){
                        // The last argument makes the dialog cancelable with the back key, while
                        // the next line stops a touch outside it from closing it.
                        pDialog = ProgressDialog.show(TongzhiAddActivity.this, StaticString.WaitTitle, StaticString.WaitMessageUpload, true, true);
                        pDialog.setCanceledOnTouchOutside(false);

                        // Argument order is user id, title, content; the text is read only after
                        // judgeData passed, so both fields are known to be non-empty here.
                        new UploadTongzhiTask(TongzhiAddActivity.this,recordHandler).execute(getUserid(),etTitle.getText().toString(),etContent.getText().toString());
					}else{
						Toast.makeText(TongzhiAddActivity.this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
						// judgeData has already locked both fields, so they are unlocked here or
						// the user could not edit the notice and try again.
						etTitle.setEnabled(true);
						etContent.setEnabled(true);
					}
				}
			}
		});
	}
	
	protected boolean judgeData(){
		boolean canSubmit = false;
		// Only an exactly empty string is rejected; a title made only of spaces passes.
		if(etTitle.getText().toString().equals("")){
			Toast.makeText(TongzhiAddActivity.this, "通知标题不能为空!", Toast.LENGTH_SHORT).show();
		}else if(etContent.getText().toString().equals("")){
			Toast.makeText(TongzhiAddActivity.this, "通知内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// Locking both fields keeps the text from being edited while it is being sent. A failed
			// send unlocks them, so the notice can be fixed and sent again.
			etTitle.setEnabled(false);
			etContent.setEnabled(false);
			canSubmit  = true;
		}
		return canSubmit;
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void fillData() {
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * task's replies are handled there and may touch the views.
	 */
	Handler recordHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DATA_ERROR:
				Toast.makeText(TongzhiAddActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();
				etTitle.setEnabled(true);
				etContent.setEnabled(true);
				if(pDialog != null){
                    pDialog.dismiss();
                }
				break;
			case UPLOAD_TONGZHI:
				String result = msg.getData().getString("result");
				// The reply is compared as text: "true" is success, "false" is a refused submit,
				// and anything else is shown as an unknown error; only success leaves the fields
				// locked, since the activity is about to close.
				if(result.equals("true")){
					Toast.makeText(TongzhiAddActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
					// The one-second delay leaves the success toast on screen before finish runs.
					Timer timer=new Timer();
					timer.schedule(task, 1*1000);
				}else if(result.equals("false")){
					Toast.makeText(TongzhiAddActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
					etTitle.setEnabled(true);
					etContent.setEnabled(true);
				}else{
					Toast.makeText(TongzhiAddActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
					etTitle.setEnabled(true);
					etContent.setEnabled(true);
				}
				if(pDialog != null){
                    pDialog.dismiss();
                }
				break;
			default:
				break;
			}
		}
	};
	TimerTask task=new TimerTask() {
        @Override
        public void run() {
            // The launching intent is handed back with RESULT_OK, so a screen that started this
            // one for a result learns the notice was posted.
            intent=TongzhiAddActivity.this.getIntent();
            setResult(RESULT_OK,intent);
            finish();   
        }
    };
    
    public String getUserid() {
        SharedPreferences spReferences = getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        // Returns an empty string when no user id has been stored under the login preferences.
        return spReferences.getString("userid", "");
    }
}
