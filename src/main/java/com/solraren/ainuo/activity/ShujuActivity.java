/*
 * Shows the user's classes as a list and opens a detail screen for the one tapped. When a network
 * is available, fillData starts a background load keyed by the stored user id. Its reply reaches
 * recordHandler, which copies each ClassListItem into a DataItem and builds the adapter over
 * those. The adapter gives rows alternating styles with a text badge for the class name, and a tap
 * passes that row's id to ShujuInfoActivity as "itemId".
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadClassListTask;
import com.solraren.ainuo.bean.ClassListItem;
import com.solraren.ainuo.utils.ImageTools;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShujuActivity extends BaseActivity {

	private ProgressDialog pDialog;
	private List<DataItem> dataList;
	private List<ClassListItem> metaDataList;
	/**
	 * Values of msg.what that recordHandler switches on.
	 */
	public static final int DATA_ERROR = 56;
	public static final int LOAD_CLASSLIST = 57;

	private SJAdapter mAdapter;
	private ListView list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById for the list would otherwise
		// return null.
		setContentView(R.layout.activity_shuju);
		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		setTitleBarTitle("数据管理");
		list = (ListView) findViewById(R.id.lv_shuju);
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
		// Created here, and onCreate calls setListener before fillData, so both lists exist before
		// any load reply arrives.
		dataList = new ArrayList<ShujuActivity.DataItem>();
		metaDataList = new ArrayList<ClassListItem>();
	}

	@Override
	public void fillData() {
		if (NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			new LoadClassListTask(this, recordHandler).execute(new String[] { getUserid() });
		} else {
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
		}
	}

	public String getUserid() {
		// The user id stored in the login preferences, or "" when none was saved.
		return getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE).getString("userid", "");
	}

	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_ERROR:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				Toast.makeText(ShujuActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();
				break;

			case LOAD_CLASSLIST:
				// Appends the delivered classes to metaDataList, then copies every entry now in it
				// into a DataItem in dataList.
				metaDataList.addAll((List<ClassListItem>) msg.getData().get("classList"));
				for (int i = 0; i < metaDataList.size(); i++) {
					DataItem item = new DataItem();
					item.className = metaDataList.get(i).getClassName();
					item.count = metaDataList.get(i).getBabyCount();
					item.headTeacher = metaDataList.get(i).getHeadTeacher();
					item.otherTeacher = metaDataList.get(i).getOtherTeachers();
					item.id = metaDataList.get(i).getId();
					dataList.add(item);
				}

				// A new adapter over dataList is set on each successful load.
				mAdapter = new SJAdapter(ShujuActivity.this, dataList);
				list.setAdapter(mAdapter);
				if (pDialog != null) {
					pDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Display fields copied from a ClassListItem; count holds the baby count as text.
	 */
	class DataItem {
		String className;
		String count;
		String headTeacher;
		String otherTeacher;
		String id;
	}

	class SJAdapter extends BaseAdapter {
		private Context context;
		private List<DataItem> datas;

		public SJAdapter(Context context, List<DataItem> lists) {
			this.context = context;
			this.datas = lists;
		}

		@Override
		public int getCount() {
			// One row per class, with no extra row.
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
			// No holder is kept in the view's tag, so the child views are looked up again on every
			// call.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shuju, null);
			}
			viewHolder.civClassName = (CircleImageView) convertView.findViewById(R.id.civ_shuju_classname);
			viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_shuju_count);
			viewHolder.tvHeadTeacher = (TextView) convertView.findViewById(R.id.tv_shuju_headteachername);
			viewHolder.tvOtherTeacher = (TextView) convertView.findViewById(R.id.tv_shuju_otherteachername);
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_shuju);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_shuju);
			if (ll == null) {
				Log.d("Adapter", "ll is null");
			}
			// Rows alternate by position. Even rows get a white background, a teal badge with
			// white text, and the side icon hidden. Odd rows get light gray, a white badge with
			// black text, and the side icon shown.
			int backgroundPos = position % 2;
			if (backgroundPos == 0) {
				ll.setBackgroundColor(Color.WHITE);
				iv.setVisibility(View.INVISIBLE);
				viewHolder.civClassName.setFrameColor(Color.argb(0xFF, 0x06, 0xA9, 0xA8));
				// The badge bitmap is drawn from the class name text with the row's badge and text
				// colours.
				viewHolder.civClassName.setImageBitmap(ImageTools.createBitmapByString(datas.get(position).className,
						Color.argb(0xFF, 0x06, 0xA9, 0xA8), Color.WHITE));
			} else {
				ll.setBackgroundColor(Color.rgb(242, 242, 242));
				iv.setVisibility(View.VISIBLE);
				viewHolder.civClassName.setFrameColor(Color.WHITE);
				viewHolder.civClassName.setImageBitmap(ImageTools.createBitmapByString(datas.get(position).className,
						Color.WHITE, Color.BLACK));
			}
			// Each label is a fixed prefix followed by the DataItem value as it is.
			viewHolder.tvCount.setText("人数：" + datas.get(position).count);
			viewHolder.tvHeadTeacher.setText("班主任：" + datas.get(position).headTeacher);
			viewHolder.tvOtherTeacher.setText("代课老师：" + datas.get(position).otherTeacher);

			// The list's item listener is set again on every row bind; it reads the id from
			// dataList, the list this adapter shows, at the tapped position.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String itemId = dataList.get(position).id;
					Log.d("ShujuActivity", "获取到的item的id是——》" + itemId);
					Intent it = new Intent();
					it.putExtra("itemId", itemId);
					it.setClass(ShujuActivity.this, ShujuInfoActivity.class);
					// Opened with startActivity, so no result comes back to this screen.
					startActivity(it);
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		CircleImageView civClassName;
		TextView tvCount;
		TextView tvHeadTeacher;
		TextView tvOtherTeacher;
	}
}
