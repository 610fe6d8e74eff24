/*
 * Shows today's lessons for each class. initView works out today's weekday number, from 0 for
 * Sunday to 6 for Saturday, and shows its label. When a network is present, fillData starts
 * LoadLessionTask with the saved userid and that number. recordHandler receives a list of
 * LessionData, splits each class's lessons into a morning string and an afternoon string, and
 * binds an LSAdapter over the resulting DataItem rows.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadLessionTask;
import com.solraren.ainuo.asynctask.LoadLessionTask.LessionData;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LessionActivity extends BaseActivity{
	/**
	 * The msg.what value recordHandler acts on; it ignores every other value.
	 */
	public static final int LOAD_LESSIONS = 0x11;
	private ListView lv_lession;
	private ProgressDialog pDialog;
	private TextView tv_className = null;
	private TextView tv_amLession = null;
	private TextView tv_pmLession = null;
	private TextView tv_week = null;
	
	/**
	 * Today's weekday number as text, set in initView and sent to the task.
	 */
	private String dayOfWeek;
	
	private LSAdapter mAdapter;
    private List<LessionData> metaDataList;//临时存储获取到的数据
	private List<DataItem> dataList;//最终用于显示在列表中的数据
	
	/**
	 * One display row: a class name plus its morning and afternoon lesson names, each name
	 * followed by two spaces.
	 */
	class DataItem{
		String className;
		String amLession;
		String pmLession;
		
		public DataItem(){}
	
		
		public DataItem(String className,String amLession,String pmLession){
			this.className = className;
			this.amLession = amLession;
			this.pmLession = pmLession;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lession);
		
		// Order matters: the layout comes first for the lookups, and setListener creates the lists
		// before fillData starts the task whose result fills them.
		initView();
		setListener();
		fillData();
	}
	
	@Override
	public void initView() {
		setTitleBarTitle("每日课程");
		tv_week = (TextView)findViewById(R.id.tv_lession_week);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
		// to 6; for example, Wednesday is 4, which becomes 3.
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
		dayOfWeek = weekday+"";
		String strWeekday = "";
		switch(weekday) {
		case 0:
			strWeekday = "周日";
			break;
		case 1:
			strWeekday = "周一";
			break;
			
		case 2:
			strWeekday = "周二";
			break;
			
		case 3:
			strWeekday = "周三";
			break;
			
		case 4:
			strWeekday = "周四";
			break;
			
		case 5:
			strWeekday = "周五";
			break;
			
		case 6:
			strWeekday = "周六";
			break;
			
		}
		tv_week.setText(strWeekday);
	}

	@Override
	public void setListener() {
		
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
 			}
		});
		
		// Looked up here, before fillData runs, so the view exists when recordHandler binds the
		// adapter.
		lv_lession = (ListView) findViewById(R.id.lv_lession);
		
		metaDataList = new ArrayList<LessionData>();
		dataList = new ArrayList<DataItem>();
		
		
	}
	

	Handler recordHandler = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
	    	switch (msg.what) {
			case LOAD_LESSIONS:
				List<LessionData> metadatalist = (List<LessionData>) msg.getData().get("lessionData");
			
				// The lists are appended to without clearing, so each message adds rows after any
				// rows already there.
				metaDataList.addAll(metadatalist);
				for(int i=0;i<metaDataList.size();i++) {
					String className = metaDataList.get(i).className;
					
					String amLession = "";
					String pmLession = "";
					for(int j=0;j<metaDataList.get(i).classLessions.size();j++)
					{
						// Lessons whose begin time sorts before "12:00:00" go to the morning
						// string, and all others, including exactly "12:00:00", go to the
						// afternoon. For example, "09:30:00" sorts first. This text comparison
						// follows clock order only for zero-padded HH:mm:ss values.
						if(metaDataList.get(i).classLessions.get(j).getLessionBeginTime().compareTo("12:00:00") < 0)
						{
							amLession += metaDataList.get(i).classLessions.get(j).getLessionName();
							// Each name is followed by two spaces, so lessons A and B give "A  B
							// ".
							amLession += "  ";
						}
						else
						{
							pmLession += metaDataList.get(i).classLessions.get(j).getLessionName();
							pmLession += "  ";
						}
					}
					DataItem item = new DataItem(className,amLession,pmLession);
					dataList.add(item);
				}
				
				// A new adapter over dataList is created and bound for each message.
				mAdapter = new LSAdapter(LessionActivity.this,dataList);
				lv_lession.setAdapter(mAdapter);
				
				if(pDialog != null) {
					pDialog.dismiss();
				}
				break;

			default:
				break;
			}
	    }
	 };
	
	@Override
	public void fillData() {
		
		if(NetworkUtils.isNetworkConnected(this)){
			
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,StaticString.WaitMessage,true,true);
			pDialog.setCanceledOnTouchOutside(false);
			
			LoadLessionTask task = new LoadLessionTask(this,recordHandler);
			// The task receives two strings: the userid and the weekday number.
			task.execute(new String[]{getUserid(),dayOfWeek});
		}
	}
	
	/**
	 * 获取登录的账户名
	 */
	public String getUserid() {
		SharedPreferences sp = this.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		return sp.getString("userid", "");
	}
	
	
	class ViewHolder{
		TextView tv_lession_classname;
		TextView tv_lession_am;
		TextView tv_lession_pm;
	}

		/**
		 * Adapter over the DataItem list it is given; the one-argument constructor leaves datas
		 * null, so getCount needs the two-argument form.
		 */
		public class LSAdapter extends BaseAdapter {
			private List<DataItem> datas;
			private Context context;
			public LSAdapter(Context context){
				this.context = context;
			}
			public LSAdapter(Context context, List<DataItem> lists) {
				this.context = context;
				this.datas = lists;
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
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh holder is filled on every call and is not stored on the reused view.
				ViewHolder viewHolder = new ViewHolder();
				if(convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_lession, null);
				}
				viewHolder.tv_lession_classname = (TextView)convertView.findViewById(R.id.tv_ls_classname);
				viewHolder.tv_lession_am = (TextView)convertView.findViewById(R.id.tv_ls_amlession);
				viewHolder.tv_lession_pm = (TextView)convertView.findViewById(R.id.tv_ls_pmlession);
				
				viewHolder.tv_lession_classname.setText(datas.get(position).className);
				viewHolder.tv_lession_am.setText(datas.get(position).amLession);
				viewHolder.tv_lession_pm.setText(datas.get(position).pmLession);
				return convertView;
			}
		}
	
	
}
