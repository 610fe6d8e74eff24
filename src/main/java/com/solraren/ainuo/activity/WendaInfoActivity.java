/*
 * Shows one question-and-answer item and lets the user answer it and mark or unmark it as a
 * favourite. onCreate finds the views, attaches click listeners, then starts a load task. The
 * load, favourite and upload tasks are all given recordHandler. The handler builds question and
 * answer rows at runtime in the ll_id container and updates the favourite icon. The item id and
 * list position come from the launching intent's extras, and the user id comes from shared
 * preferences. When the user leaves, both back paths return the favourite change, whether submit
 * was pressed and the position through setResult.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadWendaInfoTask;
import com.solraren.ainuo.asynctask.LoadWendaInfoTask.DataStruct;
import com.solraren.ainuo.asynctask.UploadWendaTask;
import com.solraren.ainuo.asynctask.WendaCancelFavoriteTask;
import com.solraren.ainuo.asynctask.WendaSetFavoriteTask;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;

import java.util.List;

public class WendaInfoActivity extends BaseActivity {

	private LinearLayout llAnswers;
	private ImageView ivAdd;
	private CircleImageView civHeadImg;
	private TextView tvAskerName;
	private TextView tvAskerDate;
	private TextView tvQuestionTitle;
	private TextView tvQuestionType;
	private EditText etAnswer;
	
	private String[] questionTypes = { "课程","饮食", "学费", "其他" };
	
	private ImageDownLoader imageDownLoader;
	private Display display;
	private ProgressDialog pDialog;
	
	/**
	 * Mirrors the loaded favourite flag and changes only when a favourite task reports success, so
	 * it decides which task the next tap on the icon starts.
	 */
	private boolean isFavourite;

	// Handler 消息类型
	public static final int LOAD_WENDAINFO = 23;
	public static final int ADD_TOFAVORITE = 24;
	public static final int DEL_TOFAVORITE=25;
	public static final int UPLOAD_ANSWER=21;
	public static final int DATA_ERROR = 22;
	
	private String collectChange = "false";
	/**
	 * Returned to the caller as collectChanged: 1 after the last tap asked to add a favourite, 0
	 * after it asked to cancel. It is set at tap time, before the task result is known.
	 */
	private int collectedChanged = 0;
	private String itemindex = "-1";
	/**
	 * Becomes 1 on the first submit tap, whether or not the answer passes the check or uploads,
	 * and is returned as the string "true" or "false".
	 */
	private int mark = 0;
	/**
	 * Holds "true" or "false" from the loaded mark and picks whether a newly uploaded answer is
	 * labelled as an answer or a supplement.
	 */
	private String isAnswered = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenda_info);
		// Order matters: setListener uses the views that initView looks up, and the load started
		// by fillData ends in the handler filling those views.
		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		setTitleBarTitle("每日一答");
		setTitleBarRightImage(getResources().getDrawable(
				R.drawable.icon_top_right_submit));
		display = getWindowManager().getDefaultDisplay();
		imageDownLoader = new ImageDownLoader(this, display);
		civHeadImg = (CircleImageView) findViewById(R.id.civ_wenda_info_headimg);
		tvAskerName = (TextView) findViewById(R.id.tv_wenda_info_askername);
		tvAskerDate = (TextView) findViewById(R.id.tv_wenda_info_askerdate);
		ivAdd = (ImageView) findViewById(R.id.iv_wenda_info);
		tvQuestionTitle = (TextView) findViewById(R.id.tv_wenda_info_title);
		tvQuestionType = (TextView) findViewById(R.id.tv_wenda_info_type);
		
		etAnswer = (EditText) findViewById(R.id.et_wenda_info);

		civHeadImg.setFrameColor(Color.WHITE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key returns the same extras as the title bar back button; getExtras() must be
		// non-null or reading position throws.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent it = new Intent();
			it.putExtra("collectChanged", collectedChanged);
			it.putExtra("mark", mark == 1? "true":"false");
			it.putExtra("position", getIntent().getExtras().getInt("position"));
			setResult(20, it);
			finish();
			overridePendingTransition(R.anim.activity_back,
					R.anim.activity_finish);
		}
		// Returns false for every key, so no key event is reported as consumed here.
		return false;

	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = getIntent().getExtras().getInt("position");
				Intent it = new Intent();
				it.putExtra("collectChanged", collectedChanged);
				it.putExtra("mark", mark == 1 ? "true" : "false");
				it.putExtra("position", position);
				setResult(20, it);
				finish();
				overridePendingTransition(R.anim.activity_back,
						R.anim.activity_finish);
			}
		});

		rl_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mark is set before the check, so an empty or offline attempt also counts as
				// pressed.
				if (mark == 0)
					mark = 1;
				// judgeData disables the input when it passes, and every failure path afterwards
				// enables it again.
				if (judgeData()) {
					if (NetworkUtils.isNetworkConnected(WendaInfoActivity.this)) {
						pDialog = ProgressDialog.show(WendaInfoActivity.this,
								StaticString.WaitTitle,
								StaticString.WaitMessageUpload, true, true);
						new UploadWendaTask(WendaInfoActivity.this,
								recordHandler).execute(getUserid(), getItemId(),
								etAnswer.getText().toString());
					} else {
						Toast.makeText(WendaInfoActivity.this,
								StaticString.NetworkError, Toast.LENGTH_SHORT)
								.show();
						// The upload never starts offline, so the input locked by judgeData is
						// released here.
						etAnswer.setEnabled(true);
					}
				}
			}
		});

		ivAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// collectedChanged is updated before the request runs, so a failed request still
				// changes the value returned to the caller.
				if (isFavourite) {
					Log.d("WendaInfoActivity", "点击了取消收藏");
					collectedChanged = 0;
					new WendaCancelFavoriteTask(WendaInfoActivity.this,recordHandler)
                    .execute(getUserid(), getItemId());
				} else {
					Log.d("WendaInfoActivity", "点击了收藏");
					collectedChanged = 1;
					new WendaSetFavoriteTask(WendaInfoActivity.this,recordHandler)
					.execute(getUserid(), getItemId());
				}
			}
		});
	}

	/**
	 * Created on the main thread as an activity field, so each message runs where the views may be
	 * touched.
	 */
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_WENDAINFO: {

				List<DataStruct> metadatalist = (List<DataStruct>) msg
						.getData().get("loadWendaInfo");

				// Only the first DataStruct is used; an empty list throws here.
				DataStruct metadata = metadatalist.get(0);
				Log.d("HuodongInfoActivity", metadata.toString());
 
				imageDownLoader.loadImage(civHeadImg, metadata.headImg,
						WendaInfoActivity.this);
				
				// 判断是否已收藏
				isFavourite = metadata.favorite.equals("1");				
				if (isFavourite) {
					ivAdd.setImageResource(R.drawable.wenda_info_delcollection);
				} else {
					ivAdd.setImageResource(R.drawable.wenda_info_addtocollection);
				}

				tvAskerName.setText(metadata.askerName);
				tvAskerDate.setText(metadata.publishTime);
				tvQuestionTitle.setText(metadata.title);
				// A mark other than 0 or 1 leaves the hint as laid out and isAnswered at its
				// previous value.
				if (metadata.mark.equals("0")) {
					etAnswer.setHint("我要回答...");
					isAnswered = "false";
				} else if (metadata.mark.equals("1")) {
					etAnswer.setHint("我要补充...");
					isAnswered = "true";
				}
				// answers stays empty if reading type fails, because the split comes after it in
				// the same try. For type "7" the array lookup throws, so no type text is set and
				// no answer rows are drawn.
				String[] answers = {};
				try {
					// type indexes questionTypes: 0 course, 1 food, 2 tuition, 3 other.
					int index = Integer.parseInt(metadata.type);
					tvQuestionType.setText(questionTypes[index]);
					// 多个回答用特殊符号分隔
					answers = metadata.answer.split("\\+\\*\\+\\*\\+\\*");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Rows are appended, so each further LOAD_WENDAINFO message adds another copy of
				// the question and answers instead of replacing them.
				final LinearLayout llContainer = (LinearLayout) WendaInfoActivity.this
						.findViewById(R.id.ll_id);

				// 题干的问题(父布局容器，横行，问和问题)
				LinearLayout llQuestionTextRow = new LinearLayout(getContext());
				llQuestionTextRow.setOrientation(LinearLayout.HORIZONTAL);
				// 创建tv
				final TextView tvQuestion = new TextView(getContext());
				final TextView tvQuestionData = new TextView(getContext());
				// 设置内容
				tvQuestion.setText("问：");
				tvQuestionData.setText(metadata.content);
				// 设置参数
				setTextParams(tvQuestion, 1);
				setTextParams(tvQuestionData, 2);
				// 加入容器
				llQuestionTextRow.addView(tvQuestion);
				llQuestionTextRow.addView(tvQuestionData);
				// 加入布局
				llContainer.addView(llQuestionTextRow);

				// 增加一个空行
				View view = new View(getContext());
				setViewParams(view);
				llContainer.addView(view);

				// 逐条显示回答
				for (int i = 0; i < answers.length; i++) {
					// 创建tv
					final TextView tvRecord = new TextView(getContext());
					final TextView tvRecordData = new TextView(getContext());
					// 父布局容器
					LinearLayout llTextRow = new LinearLayout(getContext());
					llTextRow.setOrientation(LinearLayout.HORIZONTAL);

					tvRecordData.setText(answers[i]);
					if (i == 0) {
						// 判断第一条的位置有无内容
						if ("".equals(tvRecordData.getText())) {
							tvRecord.setText(" ");
							tvRecord.setVisibility(View.GONE);
							tvRecordData.setVisibility(View.GONE);
						} else {
							tvRecord.setText("答：");
							// 设置左侧text的样式
							setTextParams(tvRecord, 1);
							setTextParams(tvRecordData, 2);
						}
					} else {
						// Every segment after the first is shown as a supplement with the smaller
						// bold label style.
						tvRecord.setText("补充：");
						// 设置左侧text的样式
						setTextParams(tvRecord, 3);
						setTextParams(tvRecordData, 2);
					}

					// 往容器中添加textview
					llTextRow.addView(tvRecord);
					llTextRow.addView(tvRecordData);
					// 添加回答行到布局
					llContainer.addView(llTextRow);
				}

				// pDialog is null if no dialog was ever started; the favourite tasks never show
				// one.
				if (pDialog != null)
					pDialog.dismiss();
				break;
			}
			case ADD_TOFAVORITE:
				// Only the exact text "true" counts as success, and a missing result string would
				// throw here.
				if (msg.getData().getString("result").equals("true")) {
					Toast.makeText(WendaInfoActivity.this, "收藏成功！",
							Toast.LENGTH_SHORT).show();
					// 图标设为已收藏
					ivAdd.setImageResource(R.drawable.wenda_info_delcollection);
					isFavourite = true;
				} else {
					Toast.makeText(WendaInfoActivity.this, "收藏失败，请重试。。。",
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case DEL_TOFAVORITE:
				if (msg.getData().getString("result").equals("true")) {
					Toast.makeText(WendaInfoActivity.this, "取消收藏成功！",
							Toast.LENGTH_SHORT).show();
					// 图标设为未收藏
					ivAdd.setImageResource(R.drawable.wenda_info_addtocollection);
					isFavourite = false;
				} else {
					Toast.makeText(WendaInfoActivity.this, "取消收藏失败，请重试。。。",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case UPLOAD_ANSWER: {
				Log.d("是否已回答",isAnswered);
				String result = msg.getData().getString("result");
				if (result.equals("true")) {
					Toast.makeText(WendaInfoActivity.this, "回答成功",
							Toast.LENGTH_SHORT).show();
					// 干掉edittext显示本地追加的label

					final LinearLayout llContainer = (LinearLayout) WendaInfoActivity.this
							.findViewById(R.id.ll_id);

					// 回答行(父布局容器，横行)
					LinearLayout llQuestionTextRow = new LinearLayout(
							getContext());
					llQuestionTextRow.setOrientation(LinearLayout.HORIZONTAL);
					// 创建tv
					final TextView tvQuestion = new TextView(getContext());
					final TextView tvQuestionData = new TextView(getContext());
					// 设置内容
					if ("false".equals(isAnswered)) {
						tvQuestion.setText("答：");
						// 设置左侧text的样式
						setTextParams(tvQuestion, 1);
						setTextParams(tvQuestionData, 2);
					} else if ("true".equals(isAnswered)) {
						tvQuestion.setText("补充：");
						// 设置左侧text的样式
						setTextParams(tvQuestion, 3);
						setTextParams(tvQuestionData, 2);
					}
					
					// The text is read before the input is cleared below; swapping these steps
					// would append a blank row.
					tvQuestionData.setText(etAnswer.getText());
					// 加入容器
					llQuestionTextRow.addView(tvQuestion);
					llQuestionTextRow.addView(tvQuestionData);
					// 加入布局
					llContainer.addView(llQuestionTextRow);
					
					// 隐藏输入框和提交按钮
					etAnswer.setText(" ");
					// Hiding the input and the submit button allows one upload per visit.
					etAnswer.setVisibility(View.GONE);
					rl_right.setVisibility(View.INVISIBLE);
					
					
				} else if (result.equals("false")) {
					Toast.makeText(WendaInfoActivity.this, "回答失败",
							Toast.LENGTH_SHORT).show();
					// Any result other than true releases the input locked by judgeData so the
					// user can retry.
					etAnswer.setEnabled(true);
				} else {
					Toast.makeText(WendaInfoActivity.this, "未知错误",
							Toast.LENGTH_SHORT).show();
					etAnswer.setEnabled(true);
				}
				if (pDialog != null)
					pDialog.dismiss();
				break;
			}

			case DATA_ERROR:
				if (pDialog != null)
					pDialog.dismiss();
				// Data errors also close the dialog and release the input for a retry.
				etAnswer.setEnabled(true);
				Toast.makeText(WendaInfoActivity.this, StaticString.DataError,
						Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	protected boolean judgeData() {
		boolean result = false;
		// Only an exactly empty string is rejected; whitespace-only text passes and is uploaded.
		if (etAnswer.getText().toString().equals("")) {
			Toast.makeText(this, "回答不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Editing is locked once the text passes the check, so the text appended locally at
			// upload success matches what was sent. A failed upload unlocks it again.
			etAnswer.setEnabled(false);
			result = true;
		}
		return result;
	}

	@Override
	public void fillData() {
		// Offline, nothing is loaded and no message is shown, so the views keep their layout
		// defaults.
		if (NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,
					StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			new LoadWendaInfoTask(this, recordHandler).execute(getUserid(),
					getItemId());
		}

	}

	public String getItemId() {
		// Also refreshes itemindex from the extras on each call; both extras are read from the
		// launching intent.
		Bundle extras = getIntent().getExtras();
		String result = extras.getString("itemId");
		itemindex = extras.getString("itemIndex");
		Log.d("WendaInfoActivity", "itemindex ->" + itemindex);
		return result;
	}

	// 获取用户ID
	public String getUserid() {
		SharedPreferences sp = this.getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// Falls back to an empty id when no user id has been stored.
		return sp.getString("userid", "");
	}

	/**
	 * Returns the activity itself, used as the context for the views built in the handler.
	 */
	public Context getContext() {

		return this;
	}

	// 对新增的tv进行格式处理
	private void setTextParams(TextView tv, int tvIndex) {
		// Style 1 is the bold 22 sp label, 2 the 16 sp body aligned to the bottom, and 3 a bold 16
		// sp label aligned to the bottom. Any other index leaves the view unchanged. Padding
		// values are in pixels.
		switch (tvIndex) {
		case 1:
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 设置参数
			tv.getPaint().setFakeBoldText(true);
			tv.setPadding(0, 10, 0, 10);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(22);
			tv.setLayoutParams(lp);
			break;
		case 2:
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 设置参数
			tv.setGravity(Gravity.BOTTOM);
			tv.setPadding(0, 10, 0, 10);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
			tv.setLayoutParams(lp);
			break;
		case 3:
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 设置参数
			tv.getPaint().setFakeBoldText(true);
			tv.setGravity(Gravity.BOTTOM);
			tv.setPadding(0, 10, 0, 10);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
			tv.setLayoutParams(lp);
			break;

		default:
			break;
		}

	}

	// 增加空行
	private void setViewParams(View v) {
		// The height of 30 is in pixels, so the gap between the question and the answers varies
		// with screen density.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 30);
		v.setLayoutParams(lp);
	}
}
