/*
 * Shows, for each named entry, a today status and week and month counts, with three tabs that
 * switch between them. onCreate calls initView, which sets the layout and the back button, then
 * setListener, which finds the views and creates the three row lists, then fillData, which starts
 * LoadZhidaoListTask behind a progress dialog. On success recordHandler fills the three lists in
 * parallel and shows the today list. doClick takes a tab's view: changeColors highlights that tab
 * and showDisplay binds the matching list.
 */
package com.solraren.ainuo.activity;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadZhidaoListTask;
import com.solraren.ainuo.bean.ZhidaoListItem;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.List;

public class ZhidaoActivity extends BaseActivity {

	private TextView tvToday;

	private TextView tvWeek;

	private TextView tvMonth;

	private ImageView ivToday;

	private ImageView ivWeek;

	private ImageView ivMonth;

	private ListView list;

	private ProgressDialog pDialog;

	private ZDAdapter mAdapter;

	/**
	 * listToday, listWeek and listMonth are filled together, so index i in each refers to the same
	 * source item.
	 */
	private List<DataStruct> listToday;

	private List<DataStruct> listWeek;

	private List<DataStruct> listMonth;

	/**
	 * handleMessage matches msg.what against these two codes.
	 */
	public static final int LOAD_ZHIDAOLIST = 0x35;

	public static final int DATA_ERROR = 0x45;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		setTitleBarTitle("教学知道");
		// The layout is set here, so initView must run before setListener, whose findViewById
		// calls need it.
		setContentView(R.layout.activity_zhidao);

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back,
						R.anim.activity_finish);
			}
		});
	}

	@Override
	public void setListener() {
		tvToday = (TextView) findViewById(R.id.tv_zhidao_today);
		tvWeek = (TextView) findViewById(R.id.tv_zhidao_week);
		tvMonth = (TextView) findViewById(R.id.tv_zhidao_month);

		ivToday = (ImageView) findViewById(R.id.iv_zhidao_today);
		ivWeek = (ImageView) findViewById(R.id.iv_zhidao_week);
		ivMonth = (ImageView) findViewById(R.id.iv_zhidao_month);

		listToday = new ArrayList<DataStruct>();
		listWeek = new ArrayList<DataStruct>();
		listMonth = new ArrayList<DataStruct>();

		list = (ListView) findViewById(R.id.lv_zhidao);

	}

	/**
	 * Only the three tab image ids change the display; any other id leaves both the highlight and
	 * the adapter as they were.
	 */
	public void doClick(View view) {
		changeColors(view.getId());

		switch (view.getId()) {
		case R.id.iv_zhidao_today:
			Log.d("ZhidaoActivity", "Click today");
			showDisplay(1);
			break;

		case R.id.iv_zhidao_week:
			Log.d("ZhidaoActivity", "Click week");
			showDisplay(2);
			break;
		case R.id.iv_zhidao_month:
			Log.d("ZhidaoActivity", "Click month");
			showDisplay(3);
			break;

		default:
			break;
		}
	}

	/**
	 * Exactly one tab gets the selected background with white text, and the other two get the
	 * unselected background with black text.
	 */
	private void changeColors(int id) {
		switch (id) {
		case R.id.iv_zhidao_today:
			ivToday.setImageResource(R.drawable.bg_zhidao_selected);
			tvToday.setTextColor(Color.WHITE);

			ivWeek.setImageResource(R.drawable.bg_zhidao_unselected);
			tvWeek.setTextColor(Color.BLACK);

			ivMonth.setImageResource(R.drawable.bg_zhidao_unselected);
			tvMonth.setTextColor(Color.BLACK);
			break;

		case R.id.iv_zhidao_week:
			ivToday.setImageResource(R.drawable.bg_zhidao_unselected);
			tvToday.setTextColor(Color.BLACK);

			ivWeek.setImageResource(R.drawable.bg_zhidao_selected);
			tvWeek.setTextColor(Color.WHITE);

			ivMonth.setImageResource(R.drawable.bg_zhidao_unselected);
			tvMonth.setTextColor(Color.BLACK);
			break;

		case R.id.iv_zhidao_month:
			ivToday.setImageResource(R.drawable.bg_zhidao_unselected);
			tvToday.setTextColor(Color.BLACK);

			ivWeek.setImageResource(R.drawable.bg_zhidao_unselected);
			tvWeek.setTextColor(Color.BLACK);

			ivMonth.setImageResource(R.drawable.bg_zhidao_selected);
			tvMonth.setTextColor(Color.WHITE);
			break;

		default:
			break;
		}
	}

	@Override
	public void fillData() {
		// With no connection only a toast is shown, and the lists stay empty with no adapter
		// bound.
		if (NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,
					StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			new LoadZhidaoListTask(this, recordHandler)
					.execute(new String[] { getUserid() });
		} else
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT)
					.show();

	}

	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZhidaoActivity.LOAD_ZHIDAOLIST:
				// The items are read from the message bundle under "zhidaoList".
				List<ZhidaoListItem> metadatalist = (List<ZhidaoListItem>) msg
						.getData().get("zhidaoList");
				for (int i = 0; i < metadatalist.size(); i++) {
					DataStruct todayRow = new DataStruct();
					DataStruct weekRow = new DataStruct();
					DataStruct monthRow = new DataStruct();

					todayRow.name = metadatalist.get(i).getName();
					// A day count equal to "0" gives "未发" and any other value, including "", gives
					// "已发"; for example "2" becomes "已发".
					todayRow.count = metadatalist.get(i).getDayCount()
							.equals("0") ? "未发" : "已发";
					listToday.add(todayRow);

					weekRow.name = metadatalist.get(i).getName();
					weekRow.count = metadatalist.get(i).getWeekCount();
					
					// An empty week count is shown as "0"; the month count below gets the same
					// treatment.
					if(weekRow.count.equals("")){
						weekRow.count = "0";
					}
					
					listWeek.add(weekRow);

					monthRow.name = metadatalist.get(i).getName();
					monthRow.count = metadatalist.get(i).getMonthsCount();
					
					if(monthRow.count.equals("")){
						monthRow.count = "0";
					}
					listMonth.add(monthRow);
				}

				// Binds the today list but does not call changeColors, so the tab highlight stays
				// as the layout sets it.
				showDisplay(1);

				if (pDialog != null) {
					pDialog.dismiss();
				}

				break;

			case ZhidaoActivity.DATA_ERROR:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				Toast.makeText(ZhidaoActivity.this, StaticString.DataError,
						Toast.LENGTH_SHORT).show();

			}
		}
	};

	/** 
	 * 获取当前的用户ID 
	 */
	public String getUserid() {

		SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		return sp.getString("userid", "");
	}

	/**
	 * n values 1, 2 and 3 select the today, week and month lists; any other value keeps the
	 * current adapter. Each call builds a new adapter around the existing list.
	 */
	private void showDisplay(int n) {
		switch (n) {
		case 1:
			mAdapter = new ZDAdapter(this, listToday);
			list.setAdapter(mAdapter);
			break;

		case 2:
			mAdapter = new ZDAdapter(this, listWeek);
			list.setAdapter(mAdapter);
			break;

		case 3:
			mAdapter = new ZDAdapter(this, listMonth);
			list.setAdapter(mAdapter);
			break;

		default:
			break;
		}
	}

	class ZDAdapter extends BaseAdapter {
		private Context context;

		private List<DataStruct> datas;

		public ZDAdapter(Context context, List<DataStruct> lists) {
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
			// A holder is created only for a newly inflated view and stored as its tag. Recycled
			// views fetch it back, so the view lookups run once per view.
			ViewHolder holder = null;

			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_zhidao_list, null);
				holder = new ViewHolder();
				holder.tvCount = (TextView) convertView
						.findViewById(R.id.tv_item_zhidao_count);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_item_zhidao_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvName.setText(datas.get(position).name);
			// "未发" rows get red text and all others get black. The color is set on every bind
			// because a recycled view keeps its last color.
			if (datas.get(position).count.equals("未发")) {
				holder.tvCount.setTextColor(Color.parseColor("#f62d2d"));
			} else {
				holder.tvCount.setTextColor(Color.BLACK);
			}
			holder.tvCount.setText(datas.get(position).count);

			return convertView;
		}

	}

	class ViewHolder {
		TextView tvCount;
		TextView tvName;
	}

	/**
	 * One list row: a name plus the text shown in the count column, either a status word or a
	 * number.
	 */
	class DataStruct {
		String name;
		String count;
	}
}
