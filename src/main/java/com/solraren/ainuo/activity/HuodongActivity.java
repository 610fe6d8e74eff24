/*
 * Shows a paged list of weekly activities that LoadWeeklyActivitiesListTask fetches. onLoadMore
 * and onRefresh set curPage and call loadData, which starts the task with the saved userid and the
 * page number. The result comes back through recordHandler. It turns each WeeklyActivitiesItem
 * into a DataItem, appends it to dataList, and then either binds a new HDAdapter for page 1 or
 * refreshes the existing one. curPage, noMoreData and dataList are shared by all these paths.
 * Tapping a row opens HuodongInfoActivity with that row's Id.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadWeeklyActivitiesListTask;
import com.solraren.ainuo.bean.WeeklyActivitiesItem;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.PullPushListView;

import java.util.ArrayList;
import java.util.List;

public class HuodongActivity extends BaseActivity implements PullPushListView.PullPushListViewListener{
	/**
	 * recordHandler uses msg.what to tell the error message apart from the list message.
	 */
	public static final int DATA_ERROR = 0x74;
	public static final int LOAD_WEEKLYACTIVITIESLIST = 0x75;
	/**
	 * Rows per page, used only to scroll to the first row of a newly loaded page.
	 */
	public static final int ITEM_COUNT_PERPAGE = 10;
	
	private PullPushListView list;
	private HDAdapter mAdapter;
	private List<WeeklyActivitiesItem> metaDataList;//临时存储获取到的数据
	private List<DataItem> dataList;//最终用于显示在列表中的数据
	private ProgressDialog pDialog;
	/**
	 * Page last requested, starting at 1; onLoadMore raises it before each load, and the failure
	 * and cancel paths lower it again.
	 */
	private int curPage;
	
	/**
	 * Set once a page comes back empty; loadData then stops requesting until onRefresh clears it.
	 */
	private boolean noMoreData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
			// Order matters: initView sets curPage to 1 and setListener creates the lists that
			// recordHandler fills, so both must run before loadData.
			initView();
			setListener();
			loadData(curPage);
	}
	
	@Override
	public void initView() {
		setTitleBarTitle("每周活动");
		setContentView(R.layout.activity_huodong);
		list = (PullPushListView) findViewById(R.id.lv_huodong);
		
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setPullPushListViewListener(this);
		
		list.setCacheColorHint(0); // 设置拖动背景为透明色
		
		curPage = 1;//加载第一页数据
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
		metaDataList = new ArrayList<WeeklyActivitiesItem>();
		dataList = new ArrayList<DataItem>();
	}


	@Override
	public void fillData() {
	
	}
	
	
	/**
	 * Created during construction on the UI thread, so the list and dialog updates below run on
	 * that thread.
	 */
	Handler recordHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DATA_ERROR:
				if(pDialog != null) {
					pDialog.dismiss();
				}
				Toast.makeText(HuodongActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();
				// The failed page is not counted, so the next load-more asks for it again.
				curPage--;
				list.stopLoadMore();
				break;
				
			case LOAD_WEEKLYACTIVITIESLIST:
				// The page's items arrive in the message Bundle under the key
				// weeklyActivitiesList.
				List<WeeklyActivitiesItem> metadatalist = (List<WeeklyActivitiesItem>) msg.getData().get("weeklyActivitiesList");
				
				// metaDataList holds only the latest page, so it is cleared first, while dataList
				// keeps the rows of every page.
				if(metaDataList.size() != 0) {
					Log.d("HuodongActivity", "执行一次 清空list 操作");
					metaDataList.clear();
				}
				metaDataList.addAll(metadatalist);
				for(int i=0;i<metaDataList.size();i++) {
					DataItem item = new DataItem();
					item.Id = metaDataList.get(i).getId();
					item.zhuTi = metaDataList.get(i).getTitle();
					item.canYuren = metaDataList.get(i).getPeoples();
					item.diDian = metaDataList.get(i).getAddress();
					// Only the text before the first space of getInDate is kept; for example, "A
					// B" becomes "A".
					String[] strarray = metaDataList.get(i).getInDate().split(" ");
					item.shiJian = strarray[0];
					dataList.add(item);
				}
				
				// An empty page marks the end. On page 1 a new adapter is bound over dataList
				// itself, so later rows appear after notifyDataSetChanged. Any later page also
				// scrolls its first row into view; for example, page 3 goes to row (3-1)*10 = 20
				// when every earlier page was full.
				if(metaDataList.size() == 0) {
					Toast.makeText(HuodongActivity.this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
					noMoreData = true;
					list.stopLoadMore();
				}else if(curPage == 1) {
					mAdapter = new HDAdapter(HuodongActivity.this,dataList);
					list.setAdapter(mAdapter);
				}else {
					mAdapter.notifyDataSetChanged();
					list.setSelection((curPage-1)*ITEM_COUNT_PERPAGE);
					list.stopLoadMore();
				}
				
				if(pDialog != null) {
					pDialog.dismiss();
				}
				break;
			}
		}
	}; 
	
	
	public void loadData(int page) {
		// There are three cases. After the end is reached, it only closes the footer. With a
		// network, it shows a dialog and starts the task. Without a network, it shows an error and
		// undoes the page step.
		if(noMoreData ) {
			Toast.makeText(this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
			list.stopLoadMore();
		}else if(NetworkUtils.isNetworkConnected(this)){
			// Back can cancel the dialog but touching outside cannot. Cancelling also cancels the
			// running task, and its page is not counted.
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,StaticString.WaitMessage,true,true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(true);
			
			LoadWeeklyActivitiesListTask task = new LoadWeeklyActivitiesListTask(this,recordHandler);
			// The task receives two strings: the userid and the page number as text.
			task.execute(new String[]{getUserid(),page+""});
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel(true);
					curPage--;
					list.stopLoadMore();
				}
			});
		}else {
			Toast.makeText(this,StaticString.NetworkError,Toast.LENGTH_SHORT).show();
			curPage--;
			list.stopLoadMore();
		}
	}
	
	
	/**
	 * One display row built from a WeeklyActivitiesItem; only shiJian is shortened, and the other
	 * fields are copied unchanged.
	 */
	class DataItem{
		String Id;
		String zhuTi;
		String canYuren;
		String shiJian;
		String diDian;
	
		public DataItem(String id,String zhuti,String canyuren,String shijian,String didian){
			this.Id = id;
			this.zhuTi = zhuti;
			this.canYuren = canyuren;
			this.shiJian = shijian;
			this.diDian = didian;
		}
		public DataItem(){}
	}
	
	class ViewHolder{
		TextView title;
		TextView people;
		TextView time;
		TextView position;
	}

	/**
	 * Adapter over the list it is given. HuodongActivity passes dataList itself, so rows added
	 * there show up after notifyDataSetChanged.
	 */
	public class HDAdapter extends BaseAdapter {
		private List<DataItem> datas;
		private Context context;
		public HDAdapter(Context context){
			this.context = context;
		}
		public HDAdapter(Context context, List<DataItem> lists) {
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
			// A fresh holder is filled on every call and is not stored on the view.
			ViewHolder viewHolder = new ViewHolder();
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_huodong, null);
			}
			viewHolder.title = (TextView)convertView.findViewById(R.id.tv_hd_zhuti);
			viewHolder.people = (TextView)convertView.findViewById(R.id.tv_hd_canyuren);
			viewHolder.time = (TextView)convertView.findViewById(R.id.tv_hd_time);
			viewHolder.position = (TextView)convertView.findViewById(R.id.tv_hd_position);
			
			LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ll_hd);
			
			// Rows alternate by position: even rows are white and odd rows light gray, so row 0 is
			// white and row 1 is gray.
			int backgroundPos = position%2;
			//颜色设置成白和灰
			if(backgroundPos==0){
				ll.setBackgroundColor(Color.WHITE);
			}else{
				ll.setBackgroundColor(Color.rgb(243, 243, 243));
			}
			
			
			viewHolder.title.setText("主题:"+datas.get(position).zhuTi);
			viewHolder.people.setText("参与人:"+datas.get(position).canYuren);
			viewHolder.time.setText(datas.get(position).shiJian);
			viewHolder.position.setText(datas.get(position).diDian);
			
			// A row tap uses the row id, which getItemId makes equal to the position, to look up
			// the Id in dataList. It passes that Id to HuodongInfoActivity under the key itemId,
			// where getItemId reads it back.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String itemId = dataList.get((int)id).Id;
					Log.d("HuodongActivity.setClickListener", "获取到的item的id是"+itemId);
					Intent it = new Intent();
					it.putExtra("itemId", itemId);
					it.setClass(HuodongActivity.this, HuodongInfoActivity.class);
					startActivity(it);
				}
			});
			
			return convertView;
		}
	}

	
	/**
	 * 获取登录的账户名
	 */
	public String getUserid() {
		// Reads the userid saved in the MAP_SHARE_LOGIN_TAG preferences, falling back to an empty
		// string.
		SharedPreferences sp = this.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		return sp.getString("userid", "");
	}

	
	@Override
	public void onRefresh() {
		// Clears the shown rows, tells the list, and clears the end flag so that page 1 starts a
		// fresh list.
		dataList.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		curPage = 1;
		noMoreData  = false;
		loadData(curPage);
		// Closes the pull header right away; the dialog from loadData then shows the load in
		// progress.
		list.stopRefresh();
	}


	@Override
	public void onLoadMore() {
		// Advance to the next page before loading; the network-error and cancel paths in loadData
		// undo this step.
		curPage ++;
		loadData(curPage);
	}
}
