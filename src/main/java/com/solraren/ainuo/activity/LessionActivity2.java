/*
 * Shows one day's lessons for a chosen class. At startup today's weekday is highlighted and the
 * grade and class lists are fetched in the background. When they arrive, recordHandler selects the
 * first class of the first grade and fetches that class's lessons for the selected day. Weekday
 * taps, the prev/next class buttons and grade picks through the curtain view each change
 * SearchDayNum or SearchClassId and call loadData again. LSAdapter renders each returned lesson
 * list. gradeIndex and classIdIndex point into classList and are reset whenever a new class list
 * or grade arrives.
 */
package com.solraren.ainuo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadLessionBasicInfoTask;
import com.solraren.ainuo.asynctask.LoadLessionBasicInfoTask.ClassStruct;
import com.solraren.ainuo.asynctask.LoadLessionListTask;
import com.solraren.ainuo.bean.LessionItem;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CurtainView;

import java.util.Calendar;
import java.util.List;

public class LessionActivity2 extends BaseActivity {
	private TextView tvClassName;
	private String SelectedClassName;
	private ListView list;
	private CurtainView cv;
	
	/**
	 * Outer index is the grade and inner index is the class within that grade. gradeList holds the
	 * grade names in the same order, so one gradeIndex is valid for both lists.
	 */
	List<List<ClassStruct>> classList;
	List<String> gradeList;
	private int classIdIndex=0;
	private int gradeIndex=0;
	
	/**
	 * The current query keys passed to loadData. SearchDayNum runs 1 to 7, with Sunday as 7.
	 */
	private String SearchClassId;
	private int SearchDayNum;
	
	/**
	 * pDialog covers the class-list load and listDialog covers the lesson-list load. The error
	 * case dismisses both because either load may be pending.
	 */
	private ProgressDialog pDialog, listDialog;
	
	/**
	 * msg.what codes handled by recordHandler.
	 */
	public static final int DATA_ERROR=54;
	public static final int GETCLASSGROUPLIST=55;
	public static final int GETLESSIONLIST=56;
	public static final int SELECTED_CLASSGROUP=57;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lession2);
		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		setTitleBarTitle("每日课程");
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the 0-based
		// index used by weekTextIds and weekImageIds. For example, Wednesday is 4, which becomes
		// index 3.
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		setSelectedWeekNum(weekday);
		// 获取lv
		list = (ListView) findViewById(R.id.lv_lession2);
		cv = (CurtainView) findViewById(R.id.cv_lession2);
		tvClassName=(TextView) findViewById(R.id.tv_lession2_title);
	}

	/**
	 * Receives the background load results and the curtain's grade selection on the thread that
	 * created it.
	 */
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_ERROR:
				if (listDialog != null) {
					listDialog.dismiss();
				}
				if (pDialog != null) {
					pDialog.dismiss();
				}
				Toast.makeText(LessionActivity2.this, StaticString.DataError,
						Toast.LENGTH_SHORT).show();
				break;
			case GETCLASSGROUPLIST:
				// Bundle keys must match exactly, including the spelling "grideList".
				classList = (List<List<ClassStruct>>) msg.getData().get(
						"classList");
				for (int i = 0; i < classList.size(); i++) {
					Log.d("lalalala", "这一行！");
					for (int j = 0; j < classList.get(i).size(); j++) {
						Log.d("lalalala",
								"value->" + i + "," + j + ""
										+ classList.get(i).get(j)
												.getClassName());
					}
				}
				gradeList = (List<String>) msg.getData().get("grideList");
				// Restarts at the first class of the first grade. At least one grade with at least
				// one class is needed, otherwise get(0) throws.
				classIdIndex=0;
				gradeIndex=0;
				SelectedClassName=classList.get(gradeIndex).get(classIdIndex).getClassName();
				SearchClassId=classList.get(gradeIndex).get(classIdIndex).getClassID();
				tvClassName.setText(SelectedClassName);
				Log.d("LessionActivity2's recordHandler",gradeList.toString());
				cv.setCurtainViewData(gradeList);
				cv.reload();
				// The curtain gets this same handler after it is reloaded with the grade names.
				cv.setCurtainViewHandler(recordHandler);
				if(pDialog!=null){
					pDialog.dismiss();
				}
				// The first lesson query is chained here and not in fillData, because the class ID
				// is only known once the class list has arrived.
				loadData(SearchDayNum, SearchClassId);
				break;
			case GETLESSIONLIST:
				List<LessionItem> metadatalist=(List<LessionItem>) msg.getData().get("lessionList");
				// An empty list shows the NoData toast.
				if(metadatalist.size()<1){
					Toast.makeText(LessionActivity2.this, StaticString.NoData, Toast.LENGTH_SHORT).show();
					list.setAdapter(null);
				}
				LSAdapter mAdapter = new LSAdapter(LessionActivity2.this,metadatalist);
				list.setAdapter(mAdapter);
				if (listDialog != null) {
					listDialog.dismiss();
				}
				break;
			case SELECTED_CLASSGROUP:
				String group=msg.getData().getString("selectedgroup");
				// indexOf returns -1 for a name absent from gradeList, so the selected group must
				// be one of the names given to cv.setCurtainViewData.
				gradeIndex=gradeList.indexOf(group);
				Log.d("LessionActivity2's handleMessage", "在list中的index 是-》"+gradeIndex);
				// Switching grade always restarts at that grade's first class.
				classIdIndex=0;
				SelectedClassName=classList.get(gradeIndex).get(classIdIndex).getClassName();
				tvClassName.setText(SelectedClassName);
				SearchClassId=classList.get(gradeIndex).get(classIdIndex).getClassID();
				loadData(SearchDayNum, SearchClassId);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Index 0 is Sunday (zhou7), matching the weekday index from initView. Indexes 1 to 6 are
	 * zhou1 to zhou6.
	 */
	private int[] weekImageIds = new int[] { R.id.iv_lession2_zhou7,
			R.id.iv_lession2_zhou1, R.id.iv_lession2_zhou2,
			R.id.iv_lession2_zhou3, R.id.iv_lession2_zhou4,
			R.id.iv_lession2_zhou5, R.id.iv_lession2_zhou6 };
	private int[] weekTextIds = new int[] { R.id.tv_lession2_zhou7,
			R.id.tv_lession2_zhou1, R.id.tv_lession2_zhou2,
			R.id.tv_lession2_zhou3, R.id.tv_lession2_zhou4,
			R.id.tv_lession2_zhou5, R.id.tv_lession2_zhou6 };

	/**
	 * Maps a 0-based weekday index (0 to 6) to the day number sent to the server: 0 becomes 7, and
	 * 3 stays 3. It then clears every day and highlights only this one.
	 */
	private void setSelectedWeekNum(int weekday) {
		if(weekday==0){
			SearchDayNum=7;
		}else{
			SearchDayNum=weekday;
		}
		TextView tv = (TextView) findViewById(weekTextIds[weekday]);
		ImageView iv = (ImageView) findViewById(weekImageIds[weekday]);
		cleanAllSelected();
		iv.setImageResource(R.drawable.icon_lession_week);
		tv.setTextColor(Color.WHITE);
	}

	private void cleanAllSelected() {
		for (int i = 0; i < weekImageIds.length; i++) {
			TextView tv = (TextView) findViewById(weekTextIds[i]);
			ImageView iv = (ImageView) findViewById(weekImageIds[i]);
			tv.setTextColor(Color.BLACK);
			iv.setImageResource(R.drawable.icon_lession_week_noselected);
		}
	}

	/**
	 * Each day's image changes only the day and keeps the current SearchClassId. Sunday passes 0,
	 * so SearchDayNum becomes 7.
	 */
	public void doClick(View view) {
		Log.d("LessionActivity2", "点击了星期某");
		switch (view.getId()) {
		case R.id.iv_lession2_zhou1:
			setSelectedWeekNum(1);
			loadData(SearchDayNum,SearchClassId);
			break;
		case R.id.iv_lession2_zhou2:
			setSelectedWeekNum(2);
			loadData(SearchDayNum,SearchClassId);
			break;
		case R.id.iv_lession2_zhou3:
			setSelectedWeekNum(3);
			loadData(SearchDayNum,SearchClassId);
			break;
		case R.id.iv_lession2_zhou4:
			setSelectedWeekNum(4);
			loadData(SearchDayNum,SearchClassId);
			break;
		case R.id.iv_lession2_zhou5:
			setSelectedWeekNum(5);
			loadData(SearchDayNum,SearchClassId);
			break;
		case R.id.iv_lession2_zhou6:
			setSelectedWeekNum(6);
			loadData(SearchDayNum,SearchClassId);
			break;
		case R.id.iv_lession2_zhou7:
			setSelectedWeekNum(0);
			loadData(SearchDayNum,SearchClassId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Steps through the classes of the current grade only, updating the title, SearchClassId and
	 * the lesson list together.
	 */
	public void doSelectClass(View view){
		switch (view.getId()) {
		case R.id.iv_lession2_prev:
			// classIdIndex rises above 0 only through the next branch, which requires classList,
			// so this branch reads classList only after it is loaded.
			if(classIdIndex>0){
				classIdIndex--;
				tvClassName.setText(classList.get(gradeIndex).get(classIdIndex).getClassName());
				SearchClassId=classList.get(gradeIndex).get(classIdIndex).getClassID();
				loadData(SearchDayNum,classList.get(gradeIndex).get(classIdIndex).getClassID());
			}else{
				Toast.makeText(this, "没有前一个班级", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_lession2_next:
			// Example: in a grade with 3 classes at classIdIndex 2, the check 2 < 2 is false, so
			// the toast shows and nothing loads.
			if(classList!=null && classIdIndex<classList.get(gradeIndex).size()-1){
				classIdIndex++;
				tvClassName.setText(classList.get(gradeIndex).get(classIdIndex).getClassName());
				SearchClassId=classList.get(gradeIndex).get(classIdIndex).getClassID();
				
				loadData(SearchDayNum, classList.get(gradeIndex).get(classIdIndex).getClassID());
			}else{
				Toast.makeText(this, "没有后一个班级", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Starts the class-list fetch for the stored user id. Without a network connection it only
	 * shows a toast and nothing further loads.
	 */
	public void loadBasicData() {
		if (NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,
					StaticString.WaitBasicMessage, true, true);
			// The dialog is indeterminate and cancelable by the back key, but not by touching
			// outside it.
			pDialog.setCanceledOnTouchOutside(false);
			LoadLessionBasicInfoTask task = new LoadLessionBasicInfoTask(this,
					recordHandler);
			task.execute(getUserid());
		} else {
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Each call replaces listDialog with a new dialog. The day number is sent as a string,
	 * alongside the user id and class ID.
	 */
	public void loadData(int weekdayNum, String classId) {

		if (NetworkUtils.isNetworkConnected(this)) {
			listDialog = ProgressDialog.show(this, StaticString.WaitTitle,
					StaticString.WaitMessage, true, true);
			listDialog.setCanceledOnTouchOutside(false);
			LoadLessionListTask task = new LoadLessionListTask(this,
					recordHandler);
			task.execute(getUserid(), weekdayNum + "", classId);
		} else {
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Reads the same preferences file that LoginActivity uses and returns "" when no userid is
	 * stored.
	 */
	public String getUserid() {
		SharedPreferences share = getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG", Activity.MODE_PRIVATE);
		return share.getString("userid", "");
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LessionActivity2.this.finish();
				LessionActivity2.this.overridePendingTransition(R.anim.activity_back,R.anim.activity_finish);
			}
		});
	}

	@Override
	public void fillData() {
		loadBasicData();
	}
	
	/**
	 * Lists lessons as a time range ("begin-end") with the lesson name under it.
	 */
	class LSAdapter extends BaseAdapter {
		private List<LessionItem> datas;
		private Context context;

		public LSAdapter(Context context, List<LessionItem> metadatalist) {
			this.context = context;
			this.datas = metadatalist;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so a row is inflated only when none is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_lession2,
						null);
			}
			// Forces a fixed row height of 100 pixels on every bind, whether the row is new or
			// recycled.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 100);
			convertView.setLayoutParams(lp);
			TextView tvtime = (TextView) convertView
					.findViewById(R.id.tv_item_lession2_time);
			TextView tvclassname = (TextView) convertView
					.findViewById(R.id.tv_item_lession2_classname);
			tvtime.setText(datas.get(position).getLessionBeginTime() + "-"
					+ datas.get(position).getLessionEndTime());
			tvclassname.setText(datas.get(position).getLessionName());

			return convertView;
		}
		
	}


}
