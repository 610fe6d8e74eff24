/*
 * Lets the user change their password: three fields (old, new and confirm) are checked against the
 * password stored in the login preferences and against length and letter-and-digit rules, then an
 * UpdatePwdTask is started and its reply arrives in recordHandler. The focus listeners give early
 * feedback and update pwdsafe, which testData reads again on submit. On success the activity
 * writes a logout flag and sends the user to LoginActivity.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.UpdatePwdTask;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.regex.Pattern;

public class SetPwdActivity extends BaseActivity{
	
	private EditText etOldpwd = null;
	private EditText etNewpwd = null;
	private EditText etConfirmpwd = null;
	private ProgressDialog pDialog = null;
	/**
	 * Each focus listener and testData resets this to true before checking. Only testData's return
	 * value gates the submit.
	 */
	private boolean result = true;
	/**
	 * Starts true and changes only when the new-password field loses focus. The letter-and-digit
	 * rule reaches testData only through this flag.
	 */
	private boolean pwdsafe = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
		fillData();
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_setpwd);
		setTitleBarTitle("修改密码");
		setTitleBarRightImage(getResources().getDrawable(R.drawable.set_personal_submit));
		
		etOldpwd =(EditText)findViewById(R.id.et_setpwd_pwdold);
		etNewpwd =(EditText)findViewById(R.id.et_setpwd_pwdnew);
		etConfirmpwd =(EditText)findViewById(R.id.et_setpwd_pwdconform);
		
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back,
						R.anim.activity_finish);
			}
		});
		
		iv_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing at all happens when validation passes but there is no network: no dialog
				// and no toast.
				if(testData()){
					if (NetworkUtils.isNetworkConnected(SetPwdActivity.this)) {
						
						// The dialog can be cancelled with back but not by touching outside.
						// recordHandler dismisses it.
						pDialog = ProgressDialog.show(SetPwdActivity.this,StaticString.WaitTitle,StaticString.WaitMessage,
								true, true);
						pDialog.setCanceledOnTouchOutside(false);
						
						// Sends user id, stored password and new password. testData has already
						// ensured the typed old password equals the stored one.
						new UpdatePwdTask(SetPwdActivity.this,recordHandler).execute(getUserid(),getPwd(),etNewpwd.getText().toString());
					}
				}
			}
		});
		
		etNewpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				result=true;
				
				// Checks run only when focus leaves the field. Lengths 6 to 16 inclusive pass, so
				// "abc12" (5 characters) is rejected and "abc123" goes on to the pattern check.
				if(hasFocus == false){
					
					if(etNewpwd.getText().length()<6){
						Toast.makeText(SetPwdActivity.this, StaticString.PwdTooShort, Toast.LENGTH_SHORT).show();
						result =false;
					}
					else if(etNewpwd.getText().length()>16){
						Toast.makeText(SetPwdActivity.this, "密码不能大于16位。。。", Toast.LENGTH_SHORT).show();
						result =false;
					}
					else {
						String strPwd = etNewpwd.getText().toString();
						// must contain at least one letter and one digit
						Pattern p =Pattern.compile(".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*");
						// matches() needs the whole text to fit, so "abc123" and "abc123!" pass while
						// "abcdef" and "123456" fail.
						if(p.matcher(strPwd).matches()){
							// A length failure leaves pwdsafe unchanged, so it keeps the result of
							// the last pattern check.
							pwdsafe = true;
							Toast.makeText(SetPwdActivity.this, "密码合乎规范", Toast.LENGTH_SHORT).show();
						}	
						else{
							Toast.makeText(SetPwdActivity.this, StaticString.PwdNotSafe, Toast.LENGTH_SHORT).show();
							result =false;
							pwdsafe = false;
						}
					}
				}
			}
		});
		
		etConfirmpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				result =true;
				if( hasFocus == false){
					// The check runs against the new field's current text. If the new password is
					// edited afterwards, it is not checked again until the confirm field loses
					// focus.
					if(!etConfirmpwd.getText().toString().equals(etNewpwd.getText().toString())){
					Toast.makeText(SetPwdActivity.this, "输入的两次密码不相同", Toast.LENGTH_SHORT).show();
					result =false;
				}
			}
		}
		});
		
	}

	@Override
	public void fillData() {
		
	}

	
	Handler recordHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result =msg.getData().getString("result");
			Log.d("SetPwdActivity.recordHandler", "返回的结果是:"+result);
			// Only the exact string "true" counts as success; any other value shows the failure
			// toast.
			if(result.equals("true")){
				Toast.makeText(SetPwdActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
				
				//设置注销状态
				SharedPreferences sharedPreferences =getSharedPreferences("LOG_OUT_SP", MODE_PRIVATE);
				// Marks the session as logged out in LOG_OUT_SP before opening LoginActivity.
				SharedPreferences.Editor editor =sharedPreferences.edit();
				editor.putString("islogout", "true");
				editor.commit();
				
				Intent it =new Intent(SetPwdActivity.this,LoginActivity.class);
				startActivity(it);
				finish();
				
				
			}
			else{
				Toast.makeText(SetPwdActivity.this,"密码修改失败",Toast.LENGTH_SHORT).show();
			}
			
			
			// Runs in both branches, so the dialog closes even after finish on success.
			if(pDialog != null){
				pDialog.dismiss();
			}
		}		
	};
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast appears. With
	 * an empty old field, for example, nothing else is reported. The confirm field needs no upper
	 * bound, because it must equal the new password, which is already capped at 16.
	 */
	private boolean testData(){
		result =true;
		
		if(etOldpwd.getText().toString().equals("")){
			result =false;
			Toast.makeText(this,"请输入原始密码。。。",Toast.LENGTH_SHORT).show();
		}
		else if(!etOldpwd.getText().toString().equals(getPwd())){
			result =false;
			Toast.makeText(this,"原始密码不正确，请重新输入。。。",Toast.LENGTH_SHORT).show();
		}
		else if(etNewpwd.getText().toString().equals("")){
			result =false;
			Toast.makeText(this,"新密码不能为空。。。",Toast.LENGTH_SHORT).show();
		}
		else if(etNewpwd.getText().length()<6){
			result =false;
			Toast.makeText(this,"密码不能少于6位 。。。",Toast.LENGTH_SHORT).show();
		}
		else if(etNewpwd.getText().length()>16){
			result =false;
			Toast.makeText(this, "密码不能大于16位。。。", Toast.LENGTH_SHORT).show();
		}
		else if(pwdsafe == false){
			result =false;
			Toast.makeText(this, StaticString.PwdNotSafe, Toast.LENGTH_SHORT).show();
		}
		else if(etConfirmpwd.getText().toString().equals("")){
			result =false;
			Toast.makeText(this,"确认密码不能为空。。。",Toast.LENGTH_SHORT).show();
		}
		else if(etConfirmpwd.getText().length()<6){
			result =false;
			Toast.makeText(this,"密码不能少于6位 。。。",Toast.LENGTH_SHORT).show();
		}
		else if(!etNewpwd.getText().toString().equals(etConfirmpwd.getText().toString())){
			Log.d("SetpwdAcativity", "newpwd and conformpwd do not match");
			result =false; 
			Toast.makeText(this, "输入的两次密码不相同", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * Returns "" when no password is stored. An empty old field is then caught by the first check,
	 * and any non-empty entry fails the match.
	 */
	private String getPwd() {
		SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		String pwd = sp.getString("MAP_LOGIN_PASSWORD", "");
		return pwd;
	}
	/**
	 * Returns "" when no user id is stored.
	 */
	public String getUserid(){
		
		SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		return sp.getString("userid", "");
		
	}

}
