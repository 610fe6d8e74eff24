/*
 * Shows the signed-in user's profile (name, sex, birthday, signature, avatar) read from the
 * "MAP_SHARE_LOGIN_TAG" preferences, and lets the user edit and upload it. The title-bar right
 * button toggles between view and edit mode; while editing, sex comes from a list dialog, birthday
 * from a date picker and the avatar from the camera or the gallery. Pressing the button again in
 * edit mode starts UpdatePersonInformationTask, whose answer reaches recordHandler as message 119.
 * The handler then retries or writes the new values back to preferences. initView must run first
 * because the listeners read the views and the loaded DataStruct.
 */
package com.solraren.ainuo.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.UpdatePersonInformationTask;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.Base64;
import com.solraren.ainuo.utils.CommonActivityUtil;
import com.solraren.ainuo.utils.ImageTools;
import com.solraren.ainuo.utils.Img2Binary;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 个人信息设置页面
public class SetPersonalInformationActivity extends BaseActivity {

	/**
	 * Request codes matched in onActivityResult to tell a camera capture from a gallery pick.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMERA = 1;//requestcode	先拍照
	private static final int REQUEST_CODE_PICK_IMAGE = 2;//requestcode	获取SD卡中图片	

	/**
	 * Only feeds the counter text shown under the signature, e.g. "(12/50)".
	 */
	private static final int SIGNATURELENGTH_LIMIT=50;//签名长度限制
	
	//对于uploadtask的结果处理码
	public static final int UPLOAD_USERINFORMATION=0x77;//119

	private EditText etUsername;//用户名
	private EditText etSex;//用户性别
	private EditText etBirthday;//用户生日
	private EditText etSignature;//用户签名
	
	private CircleImageView civHeadimg;//用户头像
	private TextView tvChangePic;//点击更换头像
	private TextView tvSignatureCount;//签名统计
	/**
	 * Passed to ImageDownLoader when the avatar loader is built in initView.
	 */
	private Display display;

	/**
	 * Starts false; the right button flips it, and it gates the avatar dialog and which fields are
	 * enabled.
	 */
	private boolean isEdit;//是否是编辑
	/**
	 * Loaded once in initView; its birthday is compared on submit and parsed by setClick.
	 */
	private DataStruct ds;//信息存储结构类
	/**
	 * Stays null until a camera or gallery image is decoded; each upload and retry re-encodes it
	 * with Img2Binary.bitmapToBase64.
	 */
	private Bitmap selectedBitmap;//选择的头像
	private ImageDownLoader imageDownLoader;//头像加载器

	private ProgressDialog pDialog;
	/**
	 * Shared by both sex dialogs; the chosen string is written into etSex and later saved to
	 * preferences.
	 */
	final String[] sexOptions=new String[]{"男","女"};
	
	/**
	 * Computed on each submit and reused unchanged by retries.
	 */
	private String base64Signature="";//签名的base64编码
	/**
	 * Stays "" unless the submitted birthday differs from the stored one; once set, it keeps that
	 * value for later submits in this activity.
	 */
	private String birthdayToUpload="";//上传用的birthday变量
	/**
	 * Counts failed responses for the life of the activity. Failures 1 and 2 trigger a retry; the
	 * third shows the final failure toast.
	 */
	private int count=0;
	
	//数据存储结构
	class DataStruct{
		String birthday;
		String headImg;
		String sex;
		String userName;
		String signature;
	}
	// 返回消息处理器
		Handler recordHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case UPLOAD_USERINFORMATION:// 119 //上传个人信息
					String result = msg.getData().getString("result");
					Log.d("SetPersonInformationActivity.recordHandler", "返回的结果是:" + result);
					// 更新成功，更新SharePreference文件
					if(result.equals("true")){//更改成功
						Toast.makeText(SetPersonalInformationActivity.this, "信息修改成功", Toast.LENGTH_SHORT).show();
						// Saves the current sex and signature text together with birthdayToUpload,
						// which is empty when the birthday was not changed.
						new CommonActivityUtil(SetPersonalInformationActivity.this).saveSharePreferencesUserInfo(
								etSex.getText().toString(), birthdayToUpload, "", etSignature.getText().toString());
					}
					
					else if(result.equals("false") || result.equals("")){//更改失败(或无应答)，3次以内可以继续尝试
						count++;
						if(count<3){
							Toast.makeText(SetPersonalInformationActivity.this, "信息修改失败,正在重试！", Toast.LENGTH_SHORT).show();
							new UpdatePersonInformationTask(SetPersonalInformationActivity.this,
									recordHandler).execute(getUserid(),
											Img2Binary.bitmapToBase64(selectedBitmap),
											birthdayToUpload,
											base64Signature);
						}
						else {
							Toast.makeText(SetPersonalInformationActivity.this, "信息修改失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
					else{//其他返回结果视为成功，结果作为头像保存
						new CommonActivityUtil(SetPersonalInformationActivity.this).saveSharePreferencesUserInfo(
								etSex.getText().toString(), birthdayToUpload, result, etSignature.getText().toString());
						Toast.makeText(SetPersonalInformationActivity.this, "信息修改成功", Toast.LENGTH_SHORT).show();
					}
					
					Log.d("ldd", "Base64->" + Img2Binary.bitmapToBase64(selectedBitmap));
					// 关闭Dialog进度框
					if (pDialog != null) {
						pDialog.dismiss();
					}
					break;
				}
				}

		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinformation);

		// Order matters: initView loads ds and finds the views that setListener and setClick then
		// use.
		initView();
		//设置界面监听
		setListener();
		fillData();
		setClick();

	}

	/**
	 * Returns "" when no user id has been stored.
	 */
	public String getUserid() {
		SharedPreferences shared = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		String userid = shared.getString("userid", "");
		return userid;
	}

	@Override
	public void initView() {
		setTitleBarTitle("个人信息");
		setTitleBarRightImage(getResources().getDrawable(R.drawable.set_personal_edit));// 编辑按钮

		this.etUsername = (EditText) findViewById(R.id.et_setperson_username);//用户名
		this.etSex = (EditText) findViewById(R.id.et_setperson_sex);//
		this.etBirthday = (EditText) findViewById(R.id.et_setperson_birthday);
		this.etSignature = (EditText) findViewById(R.id.et_setperson_signature);
		this.civHeadimg = (CircleImageView) findViewById(R.id.civ_setperson_headimg);
		this.tvChangePic = (TextView) findViewById(R.id.tv_setperson_changepic);
		this.tvSignatureCount=(TextView) findViewById(R.id.tv_setperson_signaturecount);
		this.display = getWindowManager().getDefaultDisplay();

		// The screen opens in view mode with the edit icon, matching the disabled fields below.
		isEdit = false;
		
		//获取预存在手机本地文件中的数据
		ds=getMetaDataFromFile();
		
		//填充数据到view中
		etUsername.setText(ds.userName);
		etSex.setText(ds.sex);
		
		etBirthday.setText(ds.birthday);
		etSignature.setText(ds.signature);
		
		//使用ImageDownLoader加载头像
		imageDownLoader=new ImageDownLoader(this, display);
		
		Log.d("SetPersonalInformation", "headImg->"+ds.headImg);
		
		imageDownLoader.loadImage(civHeadimg,ds.headImg,this);
		
		// 不让输入
		etUsername.setEnabled(false);
		etBirthday.setEnabled(false);
		etSex.setEnabled(false);
		etSignature.setEnabled(false);
		
		//设置签名输入操作提示，由于签名有长度要求
		etSignature.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				int remainingChar=SIGNATURELENGTH_LIMIT-s.length();
				// Recomputed after every change, so the counter always reflects the current
				// length.
				tvSignatureCount.setText("("+s.length()+"/"+SIGNATURELENGTH_LIMIT+")");
			}
			
		});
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

		// Each press first submits if already editing, then flips the mode. View mode is restored
		// even when the network check fails and nothing is sent.
		iv_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//右边按钮事件触发
				if(isEdit){//编辑状态发送数据
					if(NetworkUtils.isNetworkConnected(SetPersonalInformationActivity.this)){
						// The dialog is indeterminate and cancelable; turning off outside touches
						// leaves the back key as the only way to cancel it.
						pDialog = ProgressDialog.show(SetPersonalInformationActivity.this, StaticString.WaitTitle, StaticString.WaitMessageUpload,
								true, true);
						pDialog.setCanceledOnTouchOutside(false);
						
						//对签名转换为base64编码,去掉其中空格
						base64Signature=Base64.encode(etSignature.getText().toString().getBytes()).replace(" ", "");
						
						// Keeps the birthday out of the request unless the user picked a different
						// one.
						if(!etBirthday.getText().toString().equals(ds.birthday)){
							birthdayToUpload=etBirthday.getText().toString();
						}
						
						new UpdatePersonInformationTask(SetPersonalInformationActivity.this,
								recordHandler).execute(getUserid(),
										Img2Binary.bitmapToBase64(selectedBitmap),
										birthdayToUpload,
										base64Signature);
						
						
					}
					else{
						Toast.makeText(SetPersonalInformationActivity.this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
					}
				}
				isEdit = isEdit ? false : true;
				etSignature.setEnabled(isEdit);
				etSex.setEnabled(isEdit);
				etBirthday.setEnabled(isEdit);
				if (isEdit) { //更改按钮显示
					setTitleBarRightImage(getResources().getDrawable(R.drawable.set_personal_submit));
					tvChangePic.setVisibility(View.VISIBLE);
					tvSignatureCount.setVisibility(View.VISIBLE);
				} else {
					setTitleBarRightImage(getResources().getDrawable(R.drawable.set_personal_edit));
					tvChangePic.setVisibility(View.INVISIBLE);
					tvSignatureCount.setVisibility(View.INVISIBLE);
				}

			}

		});

		// 头像点击监听
		civHeadimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The avatar is only changeable in edit mode; item index 0 is the camera and index
				// 1 the gallery.
				if (isEdit) {
					new AlertDialog.Builder(SetPersonalInformationActivity.this).setItems(new String[]{"拍照","从图库上传"},
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							switch (which) {
							case 0:
								getImageFromCamera();
								break;
							case 1:
								getImageFromAlbum();
								break;
							}
						}

					}).show();

				}
			}
		});
	}

	/*
	 * 从相机获取图片
	 */
	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		// The camera writes to external storage, so the capture is refused when that storage is
		// not mounted.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			// onActivityResult reads the full-size photo back from this same fixed path.
			Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 从图库获取图片
	 */
	protected void getImageFromAlbum() {
		// The picked image's URI comes back in the result intent's data and is resolved through
		// the ContentResolver.
		Intent getImage = new Intent(Intent.ACTION_PICK);
		getImage.setType("image/*");
		startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave selectedBitmap and the avatar unchanged.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_CODE_CAPTURE_CAMERA:
			// Decodes the file the camera wrote at the path set in getImageFromCamera.
			Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
			//压缩图片
			selectedBitmap=ImageTools.centerSquareScaleBitmap(bitmap, 300);
			// The original is recycled only after the size-300 copy is made, so only the smaller
			// bitmap is kept.
			bitmap.recycle();
			Log.d("MainActivity", "bitmap=>" + bitmap.toString());
			civHeadimg.setImageBitmap(selectedBitmap);
			break;
		case REQUEST_CODE_PICK_IMAGE:
			ContentResolver resolver = getContentResolver();
			// 照片的原始资源地址
			Uri originalUri = data.getData();
			try {
				// 使用ContentProvider通过URI获取原始图片
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				// With a null bitmap or an exception, the previous avatar and selectedBitmap stay
				// in place.
				if (photo != null) {
					// 压缩图片
					selectedBitmap = ImageTools.centerSquareScaleBitmap(photo, 300);
					// 释放原始图片占用的内存，防止out of memory异常发生
					photo.recycle();
					civHeadimg.setImageBitmap(selectedBitmap);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片未找到。。。", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(this, "图片读取错误。。。", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Called from onCreate but does nothing; the fields are already filled in initView.
	 */
	@Override
	public void fillData() {

	}
		
	// 条目设置监听事件 ,
		public void setClick() {
			
			//输入框点击修改生日操作
			etBirthday.setOnClickListener(new View.OnClickListener() {
				// These fields are evaluated once, when setClick() builds the listener, not on
				// each click. A stored birthday holds three numeric parts joined by "-", in
				// year-month-day order; with none stored the picker starts at today.
				String[] sarray=(ds.birthday.equals("") ? new SimpleDateFormat("yyyy-M-d").format(new Date()) : ds.birthday).split("-");
				// Stored months are 1-based. A stored month 5 opens the picker at index 4 (month -
				// 1), and onDateSet adds 1 back, so the field shows 5 again.
				int year = Integer.parseInt(sarray[0]);
				int month = Integer.parseInt(sarray[1]);
				int day = Integer.parseInt(sarray[2]);

				@Override
				public void onClick(View v) {
					// Because year, month and day were captured once, the picker reopens at the
					// stored date, not at a date picked earlier in this session.
					new DatePickerDialog(SetPersonalInformationActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									Log.d("SetPersonalInformationActivity", "点击了修改生日");
									etBirthday.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}, year, month - 1, day).show();
					;
				}
			});
				
			//输入框输入获取焦点修改生日操作
			etBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				// These parse the same stored birthday as the click listener, in the same way,
				// and also once at setClick() time.
				String[] sarray=(ds.birthday.equals("") ? new SimpleDateFormat("yyyy-M-d").format(new Date()) : ds.birthday).split("-");
					int year = Integer.parseInt(sarray[0]);
					int month = Integer.parseInt(sarray[1]);
					int day = Integer.parseInt(sarray[2]);
					
										
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Only gaining focus opens the picker; losing focus does nothing.
						if(hasFocus){
							new DatePickerDialog(SetPersonalInformationActivity.this,
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view,
												int year, int monthOfYear,
												int dayOfMonth) {
											Log.d("SetPersonalInformationActivity", "点击了修改生日");
											etBirthday.setText(year + "-"
													+ (monthOfYear + 1) + "-"
													+ dayOfMonth);
										}
									}, year, month - 1, day).show();
						}
					}
				});
				
			
			//输入框点击修改性别操作
			etSex.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// which is the tapped row's index in sexOptions, so only the two listed
					// strings can be written into the field.
					new AlertDialog.Builder(SetPersonalInformationActivity.this)
							.setTitle("请选择性别：")
							.setItems(sexOptions,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Log.d("SetPersonalInformationActivity", "你选择了-》" + sexOptions[which]);
											etSex.setText(sexOptions[which]);
										}
									}).show();
				}
			});
			
			//输入框输入获取焦点点击修改性别操作
			etSex.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						new AlertDialog.Builder(SetPersonalInformationActivity.this)
						.setTitle("请选择性别：")
						.setItems(sexOptions,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										Log.d("SetPersonalInformationActivity", "你选择了-》" + sexOptions[which]);
										etSex.setText(sexOptions[which]);
									}
								}).show();
					}
					
				}
			});

		}

	private DataStruct getMetaDataFromFile() {//获取SharedPreference中保存的个人设置信息
		DataStruct ds = new DataStruct();
		
		// Reads the same preferences file as getUserid; every key defaults to "", and setClick
		// replaces an empty birthday with today's date.
		SharedPreferences shared = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);

		ds.userName =shared.getString("teacherName", "");
		ds.headImg =shared.getString("headImg", "");
		ds.sex =shared.getString("Sex", "");
		ds.signature =shared.getString("signature", "");
		ds.birthday =shared.getString("birthday", "");
		
		return ds;
	}
}
