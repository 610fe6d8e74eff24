/*
 * Shows a growth-record timeline that is loaded from the server one page at a time, and plays each
 * record's voice clip. onCreate runs initView, which sets curPage to 1, then setListener, which
 * creates both lists, and only then loadData. The lists must exist before any result arrives.
 * LoadGrownRecordListTask reports back through recordHandler, which either builds the adapter or
 * appends rows. Pull-to-refresh and load-more arrive through the PullPushListView callbacks and
 * both go through loadData. Playback state is shared by every row: one Player, isPlaying and
 * backHandler.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadGrownRecordListTask;
import com.solraren.ainuo.bean.GrownRecordItem;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.Player;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;
import com.solraren.ainuo.view.PullPushListView;

import java.util.ArrayList;
import java.util.List;

public class ChengzhangActivity extends BaseActivity implements PullPushListView.PullPushListViewListener{
	/**
	 * Message codes that recordHandler switches on: one for a failed load and one for a delivered
	 * page.
	 */
	public static final int DATA_ERROR = 66;
	public static final  int LOAD_GROWNRECORDLIST = 67;
	private List<DataItem> dataList = null;
	private PullPushListView list = null;
	private CZAdapter mAdapter = null;
	private Display display;
	private ImageDownLoader imageDownLoader;
	private List<GrownRecordItem> metaDataList;
	private ProgressDialog pDialog;
	private int curPage;
	/**
	 * Used here only to find the scroll position after a page is appended. The page size is not
	 * sent with the request.
	 */
	public static final int ITEM_COUNT_PERPAGE = 10;
	private boolean noMoreData = false;
	/**
	 * One flag for the whole list, so a click on any row with sound either starts a clip or stops
	 * the current one.
	 */
	private boolean isPlaying = false;
	/**
	 * Set to the adapter position plus the first visible position when playback starts. Here it is
	 * only logged.
	 */
	private int playingPosition = -1;
	private Player player;
	private SeekBar skbProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chengzhang);
		initView();
		setListener();

		//从服务器请求数据，然后后台显示异步任务等待

		loadData(curPage);
	}

	Handler recordHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case DATA_ERROR:
				if (pDialog != null) {  
					pDialog.dismiss();  
				} 
				// The failed page is not counted, so the next load-more asks for it again.
				curPage--;
				list.stopLoadMore();
				Toast.makeText(ChengzhangActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();
				break;
			case LOAD_GROWNRECORDLIST:
				// metaDataList is cleared before each page is added, so it holds only the latest
				// page. dataList keeps every row shown so far.
				List<GrownRecordItem> metadatalist = (List<GrownRecordItem>) msg.getData().get("grownRecordList");
				//如果已有数据清空之
				if(metaDataList.size() != 0)
					metaDataList.clear();
				metaDataList.addAll(metadatalist);
				
				//轴条数据

				for(int i = 0; i < metaDataList.size(); i++) {
					DataItem item = new DataItem();
					item.babyClass = metaDataList.get(i).getClassName();
					item.babyContent = metaDataList.get(i).getTextWord();
					item.babyIcon = metaDataList.get(i).getHeadImg();
					item.babyName = metaDataList.get(i).getName();
					item.babySound = metaDataList.get(i).getVoice();
					item.teacherName = metaDataList.get(i).getPublisher()+"老师";
					item.time = metaDataList.get(i).getPublishTime();
					dataList.add(item);
				}
				// An empty page marks the end. noMoreData then blocks loadData until onRefresh
				// clears it.
				if(metaDataList.size() == 0){
					Toast.makeText(ChengzhangActivity.this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
					noMoreData  = true;
					list.stopLoadMore();
				}else{
					// Page 1 gets a new adapter over dataList. Later pages only notify and scroll.
					// For page 3 the list moves to position 20, where the new rows begin when each
					// earlier page held ten rows.
					if(curPage == 1){
						mAdapter = new CZAdapter(ChengzhangActivity.this , dataList , display);
						list.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
						list.setSelection((curPage-1) * ITEM_COUNT_PERPAGE); 
						list.stopLoadMore();
					}
				}
				if (pDialog != null) {  
					pDialog.dismiss();  
				} 
				break;
			}
		}
	};

	//返回事件
	Handler backHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// Message 1 clears isPlaying so that the next row click starts a new clip. This
			// handler is handed to each Player when it is created.
			case 1:
				isPlaying = false;
				Log.d("JiluActivity ,364", "playingPositon ="+playingPosition);
				break;
			}
		}

	};


	@Override
	public void initView() {
		setTitleBarTitle("成长记录");
		display = getWindowManager().getDefaultDisplay();
		// This loader is replaced when CZAdapter is constructed by one built with the context and
		// display.
		imageDownLoader = new ImageDownLoader();
		list = (PullPushListView) findViewById(R.id.lv_chengzhang);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setPullPushListViewListener(this);
		list.setCacheColorHint(0);
		curPage  = 1;
	}

	@Override
	public void setListener() {
		list = (PullPushListView) findViewById(R.id.lv_chengzhang);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);  
			}
		});
		// Both lists are created here rather than in initView. recordHandler needs them, so this
		// must run before loadData.
		metaDataList  = new ArrayList<GrownRecordItem>();
		dataList = new ArrayList<DataItem>();

	}

	@Override
	public void fillData() {
	}

	/**
	 * 获取成长记录下拉列表
	 * 
	 */
	public void loadData(int curPage){
		// With noMoreData set, no request is sent and only the load-more footer is stopped.
		if(noMoreData){
			Toast.makeText(ChengzhangActivity.this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
			list.stopLoadMore();
		}else{
			// Offline, nothing is requested, no dialog is shown and the page is not counted.
			// Otherwise the task gets the user id and the page number. The dialog can be cancelled
			// by back, but not by touching outside it.
			if(NetworkUtils.isNetworkConnected(ChengzhangActivity.this)){
				//传入状态显示loading
				pDialog= ProgressDialog.show(ChengzhangActivity.this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
				pDialog.setCanceledOnTouchOutside(false);
				//从服务器获取数据
				new LoadGrownRecordListTask(ChengzhangActivity.this,recordHandler).execute(getUserid(),curPage+"");
			}else{
				Toast.makeText(ChengzhangActivity.this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
				// The parameter curPage shadows the field, so this. is what steps the page counter
				// back.
				this.curPage--;
				list.stopLoadMore();
			}
		}
	}

	//获取userid
	
	public String getUserid(){
		// Returns an empty string when no user id has been stored.
		SharedPreferences login=getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE); 
		return login.getString("userid", "");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any clip still playing so that it does not outlive the screen.
		if (player != null) {
			player.stop();
			player = null;
		}
	}


	
	/**
	 * Holds the activity's own dataList rather than a copy. That is why notifyDataSetChanged after
	 * rows are appended is enough to show them.
	 */
	class CZAdapter extends BaseAdapter{
		private Context context;
		private List<DataItem> datas;
		private Display display;

		public CZAdapter(Context context){
			this.context = context;
		}

		public CZAdapter(Context context,List<DataItem> lists, Display display){
			this.context = context;
			this.datas = lists;
			this.display = display;
			imageDownLoader = new ImageDownLoader(context,display);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
	
			// A fresh holder is filled only for new views. Recycled views take the holder stored
			// in their tag.
			ViewHolder viewHolder  = new ViewHolder();
			if(convertView == null){
				convertView  = LayoutInflater.from(context).inflate(R.layout.item_chengzhang , null);
				viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_chengzhang_playsound);
				viewHolder.iv_babyIcon = (CircleImageView) convertView.findViewById(R.id.civ_chengzhang_babyicon);
				viewHolder.tv_babyName = (TextView) convertView.findViewById(R.id.tv_chengzhang_babyname);
				viewHolder.tv_babyClass = (TextView) convertView.findViewById(R.id.tv_chengzhang_babyclass);
				viewHolder.iv_playSound = (ImageView) convertView.findViewById(R.id.iv_chengzhang_playsound);
				viewHolder.tv_babyContent = (TextView) convertView.findViewById(R.id.tv_chengzhang_babycontent);
				viewHolder.tv_teacherName = (TextView) convertView.findViewById(R.id.tv_chengzhang_teachername);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_chengzhang_time);
				viewHolder.sb_progress = (SeekBar) convertView.findViewById(R.id.sb_chengzhang_seekbar);
				//这里配置滑动条划动无效的监听事件

				viewHolder.sb_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
				// The bar is disabled so the user cannot drag it. It only shows progress.
				viewHolder.sb_progress.setEnabled(false);
				convertView.setTag(viewHolder);  
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tv_babyName.setText(datas.get(position).babyName);
			holder.tv_babyClass.setText(datas.get(position).babyClass);
			if(!datas.get(position).babyContent.equals("")){
				holder.tv_babyContent.setVisibility(View.VISIBLE);
				holder.tv_babyContent.setText(datas.get(position).babyContent);
			}else{
				holder.tv_babyContent.setVisibility(View.GONE);
			}
			holder.tv_teacherName.setText(datas.get(position).teacherName);
			holder.tv_time.setText(datas.get(position).time);
			//装入头像
			imageDownLoader.loadImage(holder.iv_babyIcon, datas.get(position).babyIcon, context);
			// An empty voice URL hides the play button and bar, and drops the click listener a
			// recycled row may still hold. A click listener is attached only when a URL is present.
			final SeekBar sbProgress = holder.sb_progress;
			final ImageView ivPlay = holder.iv_playSound;
			//播放声音url
			 if(datas.get(position).babySound.equals("")){
				 holder.iv_playSound.setVisibility(View.GONE);
				 holder.sb_progress.setVisibility(View.GONE);
				 holder.rl.setOnClickListener(null);
			 }else{
				 holder.iv_playSound.setVisibility(View.VISIBLE);
				 holder.sb_progress.setVisibility(View.VISIBLE);
				 holder.rl.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 // The playing branch marks this row's icon as stop and binds a new Player
						 // to this row's bar and icon. It then runs playUrl on a separate thread
						 // so the UI thread is not blocked. The other branch rewinds and stops the
						 // current player.
						 if(isPlaying == false)
						 {
							 playingPosition = position+list.getFirstVisiblePosition();
							 ivPlay.setImageResource(R.drawable.stop);
							 final String url = datas.get(position).babySound;
							 skbProgress = sbProgress;

							 player = new Player(skbProgress,backHandler,ivPlay);
							 isPlaying = true;
							 new Thread(new Runnable() {  
								 @Override
								 public void run() {  
									 player.playUrl(url);  
									 Log.d("ChengZhangACtivity, 333", "播放中...");
								 }  
							 }).start();  
						 }
						 else
						 {
							 ivPlay.setImageResource(R.drawable.start);
							 isPlaying = false;
							 player.mediaPlayer.seekTo(0);
							 player.stop(); 

						 }

					 }
				 });
			 }
			return convertView;
		}

	}


	class ViewHolder{
		CircleImageView  iv_babyIcon;
		ImageView iv_playSound;
		TextView  tv_babyName;
		TextView tv_babyClass;
		RelativeLayout rl;
		TextView tv_teacherName;
		SeekBar  sb_progress;
		TextView  tv_babyContent;
		TextView  tv_time;
	}

	class  DataItem{
		String  babyIcon;
		String  babyName;
		String  babyClass;
		String  babySound;
		String  babyContent;
		String  teacherName;
		String  time;

	}

	@Override
	public void onRefresh() {
		// Clears accumulated rows, tells the list, and resets the page and end flag before
		// reloading from page 1.
		dataList.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		curPage  = 1;
		noMoreData  = false;
		loadData(curPage);
		// The refresh header is stopped at once, while the request continues in the background
		// behind the progress dialog.
		list.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request is made; a failed load steps it back.
		curPage++;
		loadData(curPage);
	}

	/**
	 * Converts the bar's progress into a media position. With progress 50 of max 100 on a 30000 ms
	 * clip, the result is 15000. The value is only stored.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;   
		@Override  
		public void onProgressChanged(SeekBar seekBar, int progress,  
				boolean fromUser) {  
			this.progress = progress * player.mediaPlayer.getDuration()  
					/ seekBar.getMax();  
		}  

		@Override  
		public void onStartTrackingTouch(SeekBar seekBar) {  

		}  

		@Override  
		public void onStopTrackingTouch(SeekBar seekBar) {  


		}  
	}  

}
