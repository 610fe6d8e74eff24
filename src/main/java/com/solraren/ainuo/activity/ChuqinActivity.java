/*
 * Shows today's attendance for each class as a table, and the overall rate as an image and a
 * summary line. onCreate calls setListener, which creates the lists and the back button. It then
 * calls fillData, which starts LoadBabyCheckinsRecordsTask with the user id and date, and last
 * initView, which finds the views. recordHandler turns the returned records into rows and
 * per-class rates, then fills the views that initView found. CQAdapter draws the rows, and a click
 * on a class row opens a dialog with the absent names.
 */
package com.solraren.ainuo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadBabyCheckinsRecordsTask;
import com.solraren.ainuo.bean.BabyCheckinsRecordsItem;
import com.solraren.ainuo.utils.ImageTools;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChuqinActivity extends BaseActivity{
	public static final  int  LOADBABYCHECKINSRECORDS = 120;
	public static final int DATA_ERROR = 119;
	int  totalNumber;
	int  arriveNumber;
	int   disappearNumber;
	private List<DataItem> dataList;
	private List<BabyCheckinsRecordsItem> metaDataList;
	private  CQAdapter mAdapter;

	private ProgressDialog pDialog;
	private TextView tvInfo = null;
	private ListView list = null;
	private CircleImageView civ;
	private int chuqinlv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuqin);
		setListener();
		fillData();
		initView();
	}

	Handler recordHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case DATA_ERROR:
				if (pDialog != null) {  
					pDialog.dismiss();  
				} 
				Toast.makeText(ChuqinActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();

				break;
			case LOADBABYCHECKINSRECORDS:
				List<BabyCheckinsRecordsItem> metadatalist = (List<BabyCheckinsRecordsItem>) msg.getData().get("babyCheckinsRecordsList");

				// Records are appended without clearing first. The loop below turns everything in
				// metaDataList into rows.
				metaDataList.addAll(metadatalist);
				
				// Header row at position 0. getView colours it differently and the item click
				// handler ignores it.
				dataList.add(new DataItem("班级", "应到", "实到", "未到", "出勤率"));

				totalNumber = 0;
				arriveNumber = 0;
				for(int i = 0; i < metaDataList.size(); i++) {
					DataItem item = new DataItem();
					item.className = metaDataList.get(i).getClassName();
					item.totalNum  = metaDataList.get(i).getBabyCount();
					item.number = metaDataList.get(i).getReach();
					item.disappearNum = metaDataList.get(i).getUnReach();

					// Integer.parseInt throws on a count that is not a plain integer, so both
					// counts must be numeric strings.
					int arrived = Integer.parseInt(item.number);
					int total = Integer.parseInt(item.totalNum);
					arriveNumber += arrived;
					totalNumber += total;
					float chuqinlv ; 
					if(total == 0)
						chuqinlv = 0.0f;
					else
						chuqinlv = (float)arrived/(float)total;
						
					
					// The rate is truncated, not rounded. One of three arrived gives 0.333, then
					// 33, shown as "33%". A class with zero pupils shows "0%".
					item.chuqinlv = ((int)(chuqinlv*100))+"%";
					item.disappearNames  = metaDataList.get(i).getUnReachNames();
						
					dataList.add(item);
				}
				
				mAdapter = new CQAdapter(ChuqinActivity.this,dataList);
				list.setAdapter(mAdapter);
				
				//设置图片
				int  iChuqin = ((int)(arriveNumber*100/(float)totalNumber));
				Bitmap chuqinBitmap = ImageTools.createBitmapByNum(iChuqin);		
				civ.setImageBitmap(chuqinBitmap);
				// The absent count here is total minus arrived, not the sum of the per-class
				// unreached values.
				String chuqinInfo = "总人数："+totalNumber+"  实到:"+arriveNumber+"  未到："+(totalNumber-arriveNumber);
				tvInfo.setText(chuqinInfo);
				if (pDialog != null) {  
					pDialog.dismiss();  
				} 
				break;
			}
		}
	};

	@Override
	public void initView() {
		setTitleBarTitle("每日出勤");
		civ  = (CircleImageView) findViewById(R.id.civ_chuqin);
		tvInfo = (TextView) findViewById(R.id.tv_chuqin);
		list = (ListView) findViewById(R.id.lv_chuqin);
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
		dataList = new ArrayList<DataItem>();
		metaDataList = new ArrayList<BabyCheckinsRecordsItem>();
	}

	@Override
	public void fillData() {
		// Offline, only a toast is shown. No dialog appears and no request is sent.
		if(NetworkUtils.isNetworkConnected(ChuqinActivity.this)){
			//传入状态显示loading
			pDialog= ProgressDialog.show(ChuqinActivity.this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			//从服务器获取数据
			new LoadBabyCheckinsRecordsTask(ChuqinActivity.this,recordHandler).execute(getUserid(),getDate());
			
		}else{
			Toast.makeText(ChuqinActivity.this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
		}
	}
	
	public String getUserid(){
		SharedPreferences login=getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE); 
		return login.getString("userid", "");
	}
	public String getDate(){
		// Formats today's date in the device's default time zone, e.g. 2-digit month and day
		// joined by hyphens.
		SimpleDateFormat    df    =   new    SimpleDateFormat("yyyy-MM-dd"); 
		String date = df.format(new Date());
		return date;
	}
	class ViewHolder{
		TextView tv_className;
		TextView tv_totalNum;
		TextView tv_number;
		TextView tv_disappearNum;
		TextView tv_chuqinlv;
	}

	class  DataItem{
		String className;
		String totalNum;
		String disappearNum;
		String number;
		String chuqinlv;
		String disappearNames;
		public DataItem(){

		}
		/**
		 * Used for the header row. disappearNames stays null there, which is harmless because
		 * position 0 is never looked up on click.
		 */
		public DataItem(String className,String totalNum,String number,String disappearNum,String chuqinlv){
			this.className = className;
			this.totalNum = totalNum;
			this.number = number;
			this.disappearNum = disappearNum;
			this.chuqinlv = chuqinlv;
		}
		
	}

	/**
	 * datas is the activity's dataList itself, so the adapter and the click handler read the same
	 * rows.
	 */
	public class CQAdapter extends BaseAdapter{
		private Context context;
		private List<DataItem> datas;

		public CQAdapter(Context context){
			this.context = context;
		}

		public CQAdapter(Context context,List<DataItem> lists){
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

			// No holder is stored in a tag. All five views are looked up again on every call.
			final ViewHolder viewHolder = new ViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chuqin, null);
			}

			viewHolder.tv_className = (TextView)convertView.findViewById(R.id.tv_cq_classname);
			viewHolder.tv_totalNum = (TextView)convertView.findViewById(R.id.tv_cq_totalnum);
			viewHolder.tv_number = (TextView)convertView.findViewById(R.id.tv_cq_number);
			viewHolder.tv_disappearNum = (TextView)convertView.findViewById(R.id.tv_cq_disappernum);
			viewHolder.tv_chuqinlv = (TextView)convertView.findViewById(R.id.tv_cq_chuqinlv);

			viewHolder.tv_className.setText(datas.get(position).className);
			viewHolder.tv_totalNum.setText(datas.get(position).totalNum+"");
			viewHolder.tv_number.setText(datas.get(position).number+"");
			viewHolder.tv_disappearNum.setText(datas.get(position).disappearNum+"");
			viewHolder.tv_chuqinlv.setText(datas.get(position).chuqinlv);
		
			// Row 0 is the header and keeps a grey rate colour. Class rows show their rate in
			// orange.
			if(position == 0){
				viewHolder.tv_chuqinlv.setTextColor(Color.parseColor("#4a4c4c"));
			}else{
				viewHolder.tv_chuqinlv.setTextColor(Color.parseColor("#f88625"));
			}
			// Set again on every getView call, each time replacing the previous listener. It reads
			// dataList by the clicked position, the same indexing the adapter uses.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {
					Log.d( "ChuqinActivity",    "你点击的班级是-->"+dataList.get(position).className);
					//点击某班打开缺勤名单
					if(position != 0){
						String strDisNames;
						// An empty name list means full attendance, and a fixed message is shown
						// in its place.
						if(dataList.get(position).disappearNames.equals("")){
							strDisNames = "该班满勤，没有缺勤的宝宝！";
						}else{
							strDisNames = dataList.get(position).disappearNames;
						}
					
					new AlertDialog.Builder(ChuqinActivity.this)  
					.setTitle(dataList.get(position).className+"未到人姓名：")  

					.setMessage(strDisNames)  
					.setPositiveButton("确定", null)  
					.show(); 
					}
				}
			});
		
			return convertView;
		}

	}
}
