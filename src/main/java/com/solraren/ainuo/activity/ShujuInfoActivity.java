/*
 * Shows one class's details and its babies in a grid. onCreate runs initView, setListener and
 * fillData in turn. When the network is up, fillData opens a progress dialog and starts
 * LoadClassInfoTask with the saved user id and the item id from the starting Intent, passing
 * recordHandler for the reply. The handler uses the first class record to fill the header texts
 * and the class-name badge, appends the babies to metaDataList, sets a new SJInfoAdapter on the
 * grid and dismisses the dialog. The adapter builds each cell from a baby's birthday year, name,
 * nation, sex and head image.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadClassInfoTask;
import com.solraren.ainuo.bean.BabysInfoItem;
import com.solraren.ainuo.bean.ClassInfoItem;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.ImageTools;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShujuInfoActivity extends BaseActivity{
	public static final int LOAD_CLASSINFO=0x83;
	private Display display;//设备理性尺寸
	private GridView gridView;//班级宝宝列表
	private SJInfoAdapter mAdapter;
	private List<BabysInfoItem> metaDataList;//班级宝宝信息
	private ProgressDialog pDialog;
	/**
	 * Created in initView, then replaced in the adapter's constructor by one built from context
	 * and display; getView uses the replacement.
	 */
	private ImageDownLoader imageDownLoader;//网络图片加载处理


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuju_info);
		initView();
		setListener();
		// Order matters: setListener creates gridView and metaDataList, which the handler uses
		// once the task started by fillData reports back.
		fillData();
	}

	@Override
	public void initView() {
		setTitleBarTitle("数据管理");
		display=this.getWindowManager().getDefaultDisplay();
		imageDownLoader=new ImageDownLoader();
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				ShujuInfoActivity.this.overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
			}});
		gridView=(GridView) findViewById(R.id.gv_shuju_info);
		metaDataList=new ArrayList<BabysInfoItem>();		
	}

	@Override
	public void fillData() {
		// Without a connection nothing is loaded and no message is shown, so the grid stays empty.
		if(NetworkUtils.isNetworkConnected(this)){
			pDialog=ProgressDialog.show(this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			new LoadClassInfoTask(this, recordHandler).execute(getUserid(),getItemId());
		}	
		
	}


	Handler recordHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			        ClassInfoItem metaData=((List<ClassInfoItem>) msg.getData().get("classInfoList")).get(0);
					List<BabysInfoItem>babys=(List<BabysInfoItem>)msg.getData().get("babyList");
					// Appends rather than replaces, so babies already in the list stay.
					metaDataList.addAll(babys);
					ViewHolderClassInfo holder=new ViewHolderClassInfo();
					holder.babyCount=(TextView) findViewById(R.id.tv_shuju_info_count);
					holder.boys=(TextView) findViewById(R.id.tv_shuju_info_boys);
					holder.className=(CircleImageView) findViewById(R.id.civ_shuju_info_classname);
					holder.girls=(TextView) findViewById(R.id.tv_shuju_info_girls);
					holder.headTeacher=(TextView) findViewById(R.id.tv_shuju_info_headteacher);
					holder.otherTeacher=(TextView) findViewById(R.id.tv_shuju_info_otherTeacher);
					// The class name is drawn into a bitmap, white on an opaque color, and shown
					// in the round image view as a badge.
					Bitmap classNameBmp=ImageTools.createBitmapByString(metaData.getClassName(), Color.WHITE
							, Color.argb(0xFF, 0x06, 0xA9, 0xA8));
					holder.headTeacher.setText("班主任："+metaData.getHeadTeacher());
					holder.className.setImageBitmap(classNameBmp);
					holder.babyCount.setText("班级人数："+metaData.getBabyCount()+"人");
					// Empty counts fall back to "0": an empty boys count shows "男同学：0人".
					String boysCount="0";
					String girlsCount="0";
					if(!metaData.getBoysCount().equals("")){
						boysCount=metaData.getBoysCount();
					}
					if(!metaData.getGirlsCount().equals("")){
						girlsCount=metaData.getGirlsCount();
					}
					holder.boys.setText("男同学："+boysCount+"人");
					holder.girls.setText("女同学："+girlsCount+"人");
					// When the value is empty, the substitute-teacher view keeps whatever text the
					// layout gave it.
					if(!metaData.getOtherTeachers().equals("")){
						holder.otherTeacher.setText("代课老师："+metaData.getOtherTeachers());
					}
					// A new adapter is set over the whole list each time, and its constructor also
					// swaps the shared imageDownLoader.
					mAdapter=new SJInfoAdapter(ShujuInfoActivity.this,metaDataList,display);
					gridView.setAdapter(mAdapter);
					if(pDialog!=null){
						pDialog.dismiss();
					}
				
		};
	};
	
	public String getItemId(){
		// The starting Intent must carry extras; ShujuActivity puts "itemId" there.
		return this.getIntent().getExtras().getString("itemId");
	}
	public String getUserid(){
		SharedPreferences preferences=getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// Returns an empty string when no user id was saved at login.
		return preferences.getString("userid", "");
	}
	
	/**
	 * Holds the same list object the activity fills, not a copy.
	 */
	class SJInfoAdapter extends BaseAdapter{
		private Context context;
		private List<BabysInfoItem>datas;
		private Display display;
		
		public SJInfoAdapter(Context context,List<BabysInfoItem>lists,Display display){
			this.context=context;
			this.datas=lists;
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
			// A fresh holder is made and the views are looked up on every call; a recycled
			// convertView is reused but carries no tag.
			ViewHolderBabyInfo holder=new ViewHolderBabyInfo();
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_shuju_info, null);
			}
			holder.babyHeadImg=(CircleImageView) convertView.findViewById(R.id.civ_shuju_info_item_headimg);
			holder.babyAge=(TextView) convertView.findViewById(R.id.tv_shuju_info_item_age);
			holder.babyName=(TextView) convertView.findViewById(R.id.tv_shuju_info_item_name);
			holder.babyNational=(TextView) convertView.findViewById(R.id.tv_shuju_info_item_nation);
			holder.babySex=(TextView) convertView.findViewById(R.id.tv_shuju_info_item_sex);

			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy");
			String curYear=dateFormat.format(new Date());
			// Age counts whole years only: the birthday's text before the first "-" is subtracted
			// from the current year, so a year part three less than now shows "3岁" even before
			// this year's birthday; a non-numeric year part throws NumberFormatException.
			String []birthParts=datas.get(position).getBirthday().split("-");
			String age=(Integer.parseInt(curYear)-Integer.parseInt(birthParts[0]))+"";
			holder.babyAge.setText(age+"岁");
			holder.babyName.setText(datas.get(position).getName());	
			holder.babyNational.setText(datas.get(position).getNational());
			holder.babySex.setText(datas.get(position).getSex());
			holder.babyHeadImg.setFrameColor(Color.WHITE);
			// The head image loads through the downloader built in this adapter's constructor.
			imageDownLoader.loadImage(holder.babyHeadImg,
					datas.get(position).getHeadImg(), context);
			
			return convertView;
		}
		
	}
	
	//班级信息
	class  ViewHolderClassInfo{	
		TextView headTeacher;
		TextView babyCount;
		TextView otherTeacher;
		TextView boys;
		TextView girls;
		CircleImageView className;		
	}
	//宝宝信息ViewHolder
	class ViewHolderBabyInfo{
		CircleImageView babyHeadImg;
		TextView babyName;
		TextView babyAge;
		TextView babySex;
		TextView babyNational;
	}
}
