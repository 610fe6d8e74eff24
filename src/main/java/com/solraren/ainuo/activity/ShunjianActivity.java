/*
 * Shows one picture and name per class in a grid and opens the chosen one. When the network is up,
 * fillData shows a progress dialog and starts LoadWonderfulMomentHomeTask with the saved user id.
 * recordHandler receives the results, copies each into a DataItem and sets a PictureAdapter on the
 * grid. PictureAdapter sizes each cell image from the display width and loads it through
 * imageDownLoader. Tapping a cell starts ShunjianListActivity with that item's class id as the
 * "itemId" extra.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadWonderfulMomentHomeTask;
import com.solraren.ainuo.bean.WonderfulMomentHomeItem;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.List;

public class ShunjianActivity extends BaseActivity{
	public static final int LOAD_WONDERFULMOMENTHOME=0x110;
	private List<WonderfulMomentHomeItem> metaDataList;
	/**
	 * Grid data derived from metaDataList, with one DataItem per result in the same order.
	 */
	private List<DataItem> dataList;
	private GridView gridView;
	private PictureAdapter mAdapter;
	private Display display;
	/**
	 * Replaced in PictureAdapter's constructor by one built from context and display.
	 */
	private ImageDownLoader imageDownLoader;//图片加载器
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shunjian);
		initView();
		setListener();
		fillData();
	}
	@Override
	public void initView() {
		setTitleBarTitle("精彩瞬间");	
		display=this.getWindowManager().getDefaultDisplay();
		imageDownLoader=new ImageDownLoader();
	
	}
	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				ShunjianActivity.this.overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
			}});
		
		gridView=(GridView) findViewById(R.id.gv_shunjian);
		dataList=new ArrayList<DataItem>();
		metaDataList=new ArrayList<WonderfulMomentHomeItem>();
	}

	@Override
	public void fillData() {
		// Without a connection a network-error toast is shown and no task starts.
		if(NetworkUtils.isNetworkConnected(this)){
			pDialog=ProgressDialog.show(this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			new LoadWonderfulMomentHomeTask(this, recordHandler).execute(getUserid());
		}else{
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
		}
	}


	
	Handler recordHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only LOAD_WONDERFULMOMENTHOME is handled; any other code is ignored and leaves the
			// dialog showing.
			switch(msg.what){	
			case LOAD_WONDERFULMOMENTHOME:			
				metaDataList.addAll((List<WonderfulMomentHomeItem>) msg.getData().get("WonderfulMomentHome"));
				// With no results the dialog is dismissed and a no-data toast is shown; no adapter
				// is set.
				if(metaDataList.size()<1){
					if(pDialog!=null){
						pDialog.dismiss();
					}
					Toast.makeText(ShunjianActivity.this, StaticString.NoData, Toast.LENGTH_SHORT).show();
				}else{
					// Only the class id, name and photo of each result are kept for the grid.
					for(int i=0;i<metaDataList.size();i++){
						DataItem dataItem=new DataItem();
						dataItem.id=metaDataList.get(i).getClassID();
						dataItem.name=metaDataList.get(i).getClassName();
						dataItem.photo=metaDataList.get(i).getPhoto();
						dataList.add(dataItem);
					}
					
					mAdapter=new PictureAdapter(ShunjianActivity.this,dataList,display);
					gridView.setAdapter(mAdapter);
					if(pDialog!=null){
						pDialog.dismiss();
					}
				}
				
			break;	
		}
			
	};
};
	
	 public String getUserid(){
		 SharedPreferences preferences=getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		 return preferences.getString("userid", "");
	 }
	class PictureAdapter extends BaseAdapter{

		private Context context;
		private List<DataItem>datas; 
		private LayoutInflater inflater;
		private Display display;
		
		public PictureAdapter(Context context){
			this.context=context;
			inflater=LayoutInflater.from(context);
		}
		
		public PictureAdapter(Context context,List<DataItem>lists,Display display){
			this.context=context;
			this.datas=lists;
			inflater=LayoutInflater.from(context);
			this.display=display;
			imageDownLoader=new ImageDownLoader(context,display);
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
			ViewHolder holder;
			// Views are looked up once per inflated row and stored as its tag, so recycled rows
			// skip findViewById.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_shunjian, null);
				holder=new ViewHolder();
				holder.className=(TextView) convertView.findViewById(R.id.tv_sj_name);
				holder.photo=(ImageView)convertView.findViewById(R.id.iv_sj_pic);
				
				convertView.setTag(holder);		
				
			}else{			
				holder=(ViewHolder) convertView.getTag();
			}
			holder.className.setText(datas.get(position).name);
			// Cell image size: the width is 3/8 of the display width and the height keeps an 11:14
			// ratio, so an 800-pixel display gives 300 by 235 (300*11/14 = 235.7, truncated).
			int imageWidth=(int)(display.getWidth()*3/8.0);
			int imageHeight=(int)(imageWidth*11/14.0);
			imageDownLoader.loadImage(holder.photo, datas.get(position).photo,context,imageWidth,imageHeight);
			// The grid's click listener is set again on every getView call, and each one replaces
			// the last.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// id equals the position because getItemId returns position, so it indexes
					// dataList directly; the class id is passed on as "itemId".
					String itemId=dataList.get((int) id).id;
					Log.d("ShunjianActivity.setClickListener", "获取到的item的id是："+itemId);
					Intent it=new Intent();
					it.putExtra("itemId", itemId);
					it.setClass(ShunjianActivity.this, ShunjianListActivity.class);
					startActivity(it);
				
				}});
			return convertView;
		}
		
	}
	 
	 class ViewHolder{
		public TextView className;
		public ImageView photo;
	}
	 /**
	  * Reduced form of a result used by the grid; id is the class id sent to the list screen.
	  */
	 class DataItem{
		 public String id;
		 public String name;
		 public String photo;
	}

	
}
