/*
 * Lists school notices page by page in a pull-to-refresh, load-more list, with two tabs that
 * switch the readed flag between 0 and 1 and restart at page 1. loadData checks the network, shows
 * a progress dialog and starts LoadSchoolNotifyListTask, which reports back through recordHandler
 * with either DATA_ERROR or LOAD_SCHOOLNOTIFYLIST. Each page's notices are turned into DataItem
 * rows and appended to dataList, which the adapter reads directly. Page 1 creates a new adapter,
 * and later pages notify it and scroll to the new rows. An empty page sets noMoreData, which
 * blocks further requests until a refresh or a tab change clears it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadSchoolNotifyListTask;
import com.solraren.ainuo.bean.SchoolNotifyListItem;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.PullPushListView;

import java.util.ArrayList;
import java.util.List;

public class TongzhiActivity extends BaseActivity implements PullPushListView.PullPushListViewListener {

	private PullPushListView list;
	private TZAdapter mAdapter;
	private ProgressDialog pDialog;
	/**
	 * Sent to the task as text: 0 for the left tab, 1 for the right tab.
	 */
	private int readed;//收件箱标志
	private int curPages; //当前读取的页码
	/**
	 * Used only to work out the scroll position after a later page arrives.
	 */
	public static final int ITEM_COUNT_PERPAGE = 10;
	private ImageView ivTopLeft =null;
	private ImageView ivTopRight =null;
	private TextView tvTopLeft = null;
	private TextView tvTopRight = null;
    private boolean noMoreData = false;
    
    private List<DataItem> dataList; //显示用
    private List<SchoolNotifyListItem> metaDataList; //获取到的原始通知列表
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initView sets the content view and the list, and setListener binds the tab views and
		// creates dataList and metaDataList, so both must run before the first loadData.
		findViewsById();
		initView();
		setListener();
		
		loadData(readed,1);
	}
    
    public void findViewsById() {
	}
    
	@Override
	public void onRefresh() {
		// Rows are cleared before the request, so the list stays empty until page 1 arrives.
		// noMoreData is cleared so the request is not blocked.
		dataList.clear();
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
		curPages = 1;
		noMoreData = false;
		loadData(readed, curPages);
		Log.d("TongzhiActivity", "onRefresh() doing");
		// The refresh header is stopped right away, while the progress dialog covers the wait.
		list.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Once no more data is known, the page stays where it is and loadData only shows the
		// toast.
		if(!noMoreData){
			curPages++;
		}	
		loadData(readed, curPages);
	}

	@Override
	public void initView() {
		setTitleBarTitle("公告通知");
		setTitleBarRightImage(getResources().getDrawable(R.drawable.top_right_add));
		setContentView(R.layout.activity_tongzhi);
		readed = 0;
		curPages =1;
		
		// Both pulling down and pushing up call back into this activity's onRefresh and
		// onLoadMore.
		list = (PullPushListView) findViewById(R.id.lv_tongzhi);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setPullPushListViewListener(this);
		// A cache color hint of 0 is a fully transparent color.
		list.setCacheColorHint(0);
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TongzhiActivity.this.finish();
				overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
			}
		});
		// Opens the screen for adding a notice. An OK result refreshes the list through
		// onActivityResult.
		rl_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(TongzhiActivity.this,TongzhiAddActivity.class);
				startActivityForResult(it, 0);
			}
		});
		ivTopLeft = (ImageView) findViewById(R.id.iv_tongzhi_btn_left);
		ivTopRight = (ImageView) findViewById(R.id.iv_tongzhi_btn_right);
		tvTopLeft = (TextView) findViewById(R.id.tv_tongzhi_btn_left);
		tvTopRight = (TextView) findViewById(R.id.tv_tongzhi_btn_right);
		// The left tab selects readed 0. It highlights itself, detaches the adapter, empties the
		// rows and reloads from page 1.
		ivTopLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noMoreData = false;
				ivTopLeft.setImageResource(R.drawable.btn_selected);
				ivTopRight.setImageResource(R.drawable.btn_unselected);
				tvTopLeft.setTextColor(getResources().getColor(R.color.white));
				tvTopRight.setTextColor(getResources().getColor(R.color.clr_mainbluedark));
				list.setAdapter(null);
				dataList.clear();
				readed=0;
				curPages = 1;
				loadData(readed,curPages); 
			}
		});
		// The right tab does the same with readed 1.
		ivTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noMoreData = false;
				ivTopLeft.setImageResource(R.drawable.btn_unselected);
				ivTopRight.setImageResource(R.drawable.btn_selected);
				tvTopLeft.setTextColor(getResources().getColor(R.color.clr_mainbluedark));
				tvTopRight.setTextColor(getResources().getColor(R.color.white));
				list.setAdapter(null);
				dataList.clear();
				readed=1;
				curPages = 1;
				loadData(readed,curPages);               
			}
		});
		// The lists exist only after this method runs; onRefresh, both tab listeners and
		// recordHandler use them.
		metaDataList = new ArrayList<SchoolNotifyListItem>();
		dataList = new ArrayList<TongzhiActivity.DataItem>();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void fillData() {
		
	}
	
	
	/*
	 *loadData(int readed, int curPages)从服务器加载部分信息
	 *
	*/
	public void loadData(int readed,int curPages)
	{
		// While noMoreData is set, no request is made. Without a network connection, a toast is
		// shown, no dialog opens and the page a load more stepped to is stepped back.
		if(noMoreData)
		{
			Toast.makeText(this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
			list.stopLoadMore();
		}
		else
		{
			if(NetworkUtils.isNetworkConnected(this)){
				// The dialog can be cancelled with the back key but not by touching outside it,
				// and recordHandler dismisses it.
				pDialog = ProgressDialog.show(TongzhiActivity.this, StaticString.WaitTitle, 
						StaticString.WaitMessage, true,true);	
				pDialog.setCanceledOnTouchOutside(false);

				// The readed flag goes to the constructor, and the user id and page number go to
				// execute, all as text.
				new LoadSchoolNotifyListTask(this,recordHandler,readed+"").execute(getUserid(),curPages+"");	
			}
			else
			{
				Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
				// A page that was not asked for is asked for again on the next load more.
				this.curPages--;
				list.stopLoadMore();
			}	
		}			
	}
	
	public String getUserid() {
		SharedPreferences userInfo = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		return userInfo.getString("userid", "");
	}
	
	/**
	 * Message codes that recordHandler handles: a data error, and a loaded page under the
	 * schoolNotifyList key.
	 */
	public static final int DATA_ERROR = 52;
	public static final int LOAD_SCHOOLNOTIFYLIST = 53;
	Handler recordHandler = new Handler(){
		   public void handleMessage(Message msg) {
			   Bundle bl = null;
			   switch(msg.what )
			   {
				    case DATA_ERROR:
					      Toast.makeText(TongzhiActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();
					      if(pDialog !=null) pDialog.dismiss();
					      // The failed page is asked for again on the next load more.
					      curPages--;
					      list.stopLoadMore();
					     break;
				    case LOAD_SCHOOLNOTIFYLIST:
				    	  bl = msg.getData();
				          // metaDataList holds only the latest page, while dataList keeps every
				          // row shown so far.
				          metaDataList.clear();
				          metaDataList.addAll((List<SchoolNotifyListItem>) bl.get("schoolNotifyList")); //添加所有
				          for(int i=0;i<metaDataList.size();i++)
				          {
				        	  DataItem item = new DataItem();
				        	  item.summary = metaDataList.get(i).getSummary();
				        	  item.title = metaDataList.get(i).getTitle();
				        	  item.id = metaDataList.get(i).getId();
				        	  item.url = metaDataList.get(i).getUrl();
				        	  // Keeps the publish time's text before the first space, so a date
				        	  // followed by a time shows only the date.
				        	  String[] publishTimeParts= metaDataList.get(i).getPublishTime().split(" ");
				        	  item.date = publishTimeParts[0];
				        	  dataList.add(item); //添加相关信息
				          }
				          Log.d("TongzhiActivity", dataList.toString());
				          if(metaDataList.size()==0) //返回0条说明到头了
			              {
			            	  noMoreData = true;
			            	  Toast.makeText(TongzhiActivity.this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
								list.stopLoadMore();
			              }
				          else
				          {
				        	  // Page 1 binds a new adapter over dataList. Because the adapter
				        	  // reads that same list, later pages only need notifyDataSetChanged.
				        	  if(curPages == 1) 
					          {		  
				        		  mAdapter = new TZAdapter(TongzhiActivity.this, dataList);
					        	  list.setAdapter(mAdapter);
					          }
					          else
					          {
					        	  mAdapter.notifyDataSetChanged();
					        	  // Scrolls to the first row of the new page; on page 3 that is
					        	  // (3-1)*10 = 20.
					        	  list.setSelection((curPages-1)*ITEM_COUNT_PERPAGE);	
					        	  list.stopLoadMore();			        		  
					          }     
				          }
				          
				          
				          // The dialog is closed whether or not the page was empty.
				          if(pDialog !=null) pDialog.dismiss();
					      break;
			   }
		    }
		    };
	/**
	 * One display row built from a notice: summary, title, date, id and url.
	 */
	public class DataItem
	{
		String summary,title,date,id,url;
	}
	/**
	 * Binds DataItem rows to the item_tongzhi layout. The two-argument constructor is given
	 * dataList itself, so rows added there appear after notifyDataSetChanged.
	 */
	public class TZAdapter extends BaseAdapter {
		
		private List<DataItem> datas;
		private Context context;
		
		public TZAdapter(Context context){
			this.context = context;
			
		}
		
		public TZAdapter(Context context, List<DataItem> lists){
			this.context = context;
			datas = lists;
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
			ViewHolder viewHolder=new ViewHolder();
			LinearLayout ll= null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tongzhi, null);
			}
			viewHolder.notifyTitle = (TextView) convertView.findViewById(R.id.tv_tz_title);
			viewHolder.notifyDate  = (TextView) convertView.findViewById(R.id.tv_tz_date);
			viewHolder.notifyContent = (TextView) convertView.findViewById(R.id.tv_tz_content);
			
			 ll = (LinearLayout) convertView.findViewById(R.id.ll_tz);
			
			
			// Rows alternate backgrounds: even positions are white and odd ones light grey, so
			// position 3 (3 % 2 = 1) is grey.
			int backgroundPos = position%2;
            if(backgroundPos == 0){
            	ll.setBackgroundColor(Color.WHITE );
            }else{
            	ll.setBackgroundColor(Color.argb(0xff, 0xf5, 0xf5, 0xf5));
            }
			viewHolder.notifyTitle.setText(datas.get(position).title);
			viewHolder.notifyDate.setText(datas.get(position).date);
			viewHolder.notifyContent.setText(datas.get(position).summary);
			// getItemId returns the position, so id indexes dataList directly. The clicked
			// notice's id and url are passed to TongzhiInfoActivity.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String itemId = dataList.get((int)id).id;					
					String itemUrl = dataList.get((int)id).url;	
					Log.d("TongzhiActivity.setClickListener","获取到的item的id是"+itemId);
					Intent it = new Intent();
					it.putExtra("itemId", itemId);
					it.putExtra("itemUrl", itemUrl);
					it.setClass(TongzhiActivity.this, TongzhiInfoActivity.class);
					startActivityForResult(it, 0);	
				}				
			});
			return convertView;
		}
	}
	
	public class ViewHolder
	{
		TextView notifyTitle,notifyDate,notifyContent;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Either started screen returning OK reloads the list from page 1.
		if(resultCode == RESULT_OK)
		{
			onRefresh();		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
