/*
 * Shows a ranked list of teachers whose data is loaded in the background. onCreate sets the layout
 * and then calls initView, setListener and fillData in that order. fillData shows a progress
 * dialog and starts LoadTeacherStandingTask with the stored user id. recordHandler receives the
 * result, turns each TeacherStandingItem into a DataItem row, binds a YingyongAdapter and
 * dismisses the dialog; on an error or an empty result it shows a toast instead. The adapter
 * alternates row backgrounds, puts rank badges on the first ten rows and loads each head image
 * through imageDownLoader.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadTeacherStandingTask;
import com.solraren.ainuo.bean.TeacherStandingItem;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class YingyongActivity extends BaseActivity {

	private ListView list;

	/**
	 * Captured in initView and handed to the adapter, which uses it to build its ImageDownLoader.
	 */
	private Display display;

	/**
	 * initView creates this with no arguments. The adapter's three-argument constructor replaces
	 * it with one built from context and display, and getView uses whichever instance is current.
	 */
	private ImageDownLoader imageDownLoader;

	private ProgressDialog pDialog;

	/**
	 * Rows shown by the list. The adapter keeps a reference to this same list rather than a copy.
	 */
	List<DataItem> dataList = null;

	private YingyongAdapter mAdapter;

	/**
	 * Raw items from the task, kept in arrival order, which is also the order rows and rank badges
	 * are assigned.
	 */
	List<TeacherStandingItem> metaDataList;

	private Drawable[] rankImages;

	/**
	 * handleMessage matches msg.what against these two codes; any other value is ignored.
	 */
	public static final int LOAD_TEACHERSTANDING = 0x90;

	public static final int DATA_ERROR = 0x91;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yingyong);

		initView();
		// This must run before fillData: the result handler appends to the lists created here and
		// getView reads rankImages.
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		setTitleBarTitle("应用管理");

		display = getWindowManager().getDefaultDisplay();

		imageDownLoader = new ImageDownLoader();

		list = (ListView) findViewById(R.id.lv_yingyong);

	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_back,
						R.anim.activity_finish);
			}
		});

		dataList = new ArrayList<DataItem>();

		metaDataList = new ArrayList<TeacherStandingItem>();

		// Entry i is the rank image for row i (row 0 gets yy1). It covers rows 0 to 9 only; getView
		// shows no badge on later rows.
		rankImages = new Drawable[] { getResources().getDrawable(R.drawable.yy1),
				getResources().getDrawable(R.drawable.yy2),
				getResources().getDrawable(R.drawable.yy3),
				getResources().getDrawable(R.drawable.yy4),
				getResources().getDrawable(R.drawable.yy5),
				getResources().getDrawable(R.drawable.yy6),
				getResources().getDrawable(R.drawable.yy7),
				getResources().getDrawable(R.drawable.yy8),
				getResources().getDrawable(R.drawable.yy9),
				getResources().getDrawable(R.drawable.yy10) };

	}

	@Override
	public void fillData() {
		// With no connection, no dialog or task is started and the list never gets an adapter;
		// only the toast appears.
		if (NetworkUtils.isNetworkConnected(this)) {
			// The last two arguments make the dialog indeterminate and cancelable with Back.
			// Touches outside it are still blocked by the next line.
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,
					StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			new LoadTeacherStandingTask(this, recordHandler)
					.execute(new String[] { getUserid() });
		} else
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the activity, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YingyongActivity.LOAD_TEACHERSTANDING:
				// The list is read from the message bundle under "teacherStandingList" and
				// appended to anything already held.
				metaDataList.addAll((List<TeacherStandingItem>) msg
						.getData().get("teacherStandingList"));
				Log.d("YingyongActivity", "metaDataList's size =" + "" + metaDataList.size());
				// An empty result leaves the list without an adapter and returns before the row
				// loop.
				if (metaDataList.size() < 1) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					Toast.makeText(YingyongActivity.this, StaticString.NoData, Toast.LENGTH_SHORT).show();
					return ;
				}

				// Each item maps to one row at the same index, so its position decides its badge;
				// for example the third item becomes row 2 and gets yy3.
				for (int i = 0; i < metaDataList.size(); i++) {
					DataItem item = new DataItem();
					item.name = metaDataList.get(i).getName();
					item.photo = metaDataList.get(i).getHeadImg();
					// The shown score is the item's week value.
					item.score = metaDataList.get(i).getWeek();

					dataList.add(item);

				}

				mAdapter = new YingyongAdapter(YingyongActivity.this, dataList,
						display);
				list.setAdapter(mAdapter);

				if (pDialog != null) {
					pDialog.dismiss();
				}

				break;

			case YingyongActivity.DATA_ERROR:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				Toast.makeText(YingyongActivity.this, StaticString.DataError,
						Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};

	/** 
	 * 获取当前的用户ID 
	 */
	public String getUserid() {

		// With no stored "userid" the task receives an empty string.
		SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		return sp.getString("userid", "");
	}

	public class DataItem {
		public String photo;

		public String name;

		public String score;
	}

	class YingyongAdapter extends BaseAdapter {
		private Context context;

		private List<DataItem> lists;

		private Display display;

		public YingyongAdapter(Context context) {
			this.context = context;
		}

		public YingyongAdapter(Context context, List<DataItem> datas,
				Display display) {
			this.context = context;
			lists = datas;
			this.display = display;
			// This reassigns the activity's imageDownLoader field, not a field of the adapter.
			imageDownLoader = new ImageDownLoader(context, display);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is rebuilt on every call and never stored in a tag, so each view lookup
			// runs again even when convertView is recycled.
			ViewHolder viewHolder = new ViewHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_yingyong, null);
			}

			viewHolder.rank = (ImageView) convertView
					.findViewById(R.id.iv_yingyong_num);
			viewHolder.civHeadImg = (CircleImageView) convertView
					.findViewById(R.id.civ_yingyong_photo);
			viewHolder.civHeadImg.setFrameColor(0XFFFFFFFF); // 设置成白色
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_yingyong_name);
			viewHolder.score = (TextView) convertView
					.findViewById(R.id.tv_yingyong_score);

			RelativeLayout rl = (RelativeLayout) convertView
					.findViewById(R.id.rl_yingyong);

			// Even positions get the light background and odd positions the dark one; position 0
			// is light and position 3 is dark.
			int backgroundPos = position % 2;

			if (backgroundPos == 0) {
				rl.setBackground(getResources().getDrawable(
						R.drawable.yy_bk_light));
			} else {
				rl.setBackground(getResources()
						.getDrawable(R.drawable.yy_bk_dark));
			}

			// Rows from position 10 on get null, which also clears a badge left on a recycled row.
			viewHolder.rank.setImageDrawable(position < rankImages.length ? rankImages[position] : null);

			imageDownLoader.loadImage(viewHolder.civHeadImg,
					lists.get(position).photo, context);
			viewHolder.name.setText(lists.get(position).name);

			viewHolder.score.setText(lists.get(position).score);

			return convertView;
		}

	}

	public class ViewHolder {
		ImageView rank;
		CircleImageView civHeadImg;
		TextView name;
		TextView score;
	}

}
