/*
 * Shows today's menu: fillData sends the user id and weekday to LoadCookBookTask, and
 * recordHandler turns the returned FoodListItems into SPItems for the gallery. It also shows the
 * first dish's photo large. Clicking a dish enlarges its photo and moves the highlight, which
 * SPAdapter draws from the shared selected index. The title bar's right button opens
 * ShipuEditActivity with the current cookId, and a RESULT_OK return clears both lists and loads
 * again.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadCookBookTask;
import com.solraren.ainuo.bean.FoodListItem;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShipuActivity extends BaseActivity {

	/**
	 * Index of the highlighted dish, read by SPAdapter.getView and reset to 0 on refresh.
	 */
	private int selected = 0;
	private int ScreenWidth;

	private ProgressDialog pDialog;
	private Gallery gallery;
	private List<FoodListItem> metaDataList;
	/**
	 * SPAdapter keeps this same list, so clearing or filling it here changes what the gallery
	 * shows.
	 */
	private List<SPItem> dataList;
	private SPAdapter mAdapter;
	private ImageView imageBig;
	/**
	 * Assigned by each SPAdapter constructor, so every new adapter replaces it. bigImageDownLoader
	 * is created once in initView.
	 */
	private ImageDownLoader imageDownLoader;
	private ImageDownLoader bigImageDownLoader;
	private Display display;
	private TextView tvDetails;
	/**
	 * Comes from the last successful load. It stays null until the first one arrives.
	 */
	private String cookId;
	private String titleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipu);
		initView();
		setListener();
		fillData();

		// gallery is first used in recordHandler when the load result arrives.
		gallery = (Gallery) findViewById(R.id.gl_shipu);

	}

	@Override
	public void initView() {
		setTitleBarTitle("每日食谱");
		setTitleBarRightImage(getResources().getDrawable(
				R.drawable.top_right_add));
		display = getWindowManager().getDefaultDisplay();
		bigImageDownLoader = new ImageDownLoader(this, display);

		metaDataList = new ArrayList<FoodListItem>();
		dataList = new ArrayList<SPItem>();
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
		rl_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShipuActivity.this,
						ShipuEditActivity.class);
				intent.putExtra("cookid", cookId);
				startActivityForResult(intent, 0);
			}
		});
		imageBig = (ImageView) findViewById(R.id.iv_shipu_mainpic);
		tvDetails = (TextView) findViewById(R.id.tv_shipu_detail);

	}

	@Override
	public void fillData() {
		if (NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle,
					StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			Calendar c = Calendar.getInstance();
			// 0 = Sunday ... 6 = Saturday
			int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;

			// The weekday is sent as text; on a Wednesday DAY_OF_WEEK is 4, so "3" is sent.
			new LoadCookBookTask(this, recordHandler).execute(
					getUserid(), weekday + "");
		} else
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT)
					.show();
	}

	public String getUserid() {

		SharedPreferences sp = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		return sp.getString("userid", "");

	}

	/**
	 * The handler recognises these two message codes and ignores any other.
	 */
	public static final int LOAD_COOKBOOK = 291;
	public static final int DATA_ERROR = 290;

	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_COOKBOOK:
				titleString = (String) msg.getData().get("TitleString");
				cookId = (String) msg.getData().get("cookId");
				List<FoodListItem> foodList = (List<FoodListItem>) msg.getData().get(
						"foodList");
				// New items are appended to what the list already holds.
				metaDataList.addAll(foodList);

				// With no dishes, the dialog closes and a NoData toast shows, and the gallery, big
				// image and detail text stay as they were.
				if (metaDataList.size() < 1) {
					if (pDialog != null)
						pDialog.dismiss();
					Toast.makeText(ShipuActivity.this, StaticString.NoData,
							Toast.LENGTH_SHORT).show();
					return;
				} else
					for (int i = 0; i < metaDataList.size(); i++) {
						SPItem item = new SPItem();
						item.setPhotoUrl(metaDataList.get(i).getPhoto());
						item.setTitle(metaDataList.get(i).getName());
						dataList.add(item);
					}
				tvDetails.setText("今日食谱:" + titleString);
				// Each load builds a new adapter over dataList, which also replaces
				// imageDownLoader.
				mAdapter = new SPAdapter(ShipuActivity.this, dataList, display);
				gallery.setAdapter(mAdapter);

				setTitleBigImage(dataList.get(0).photoUrl, ShipuActivity.this);
				if (pDialog != null)
					pDialog.dismiss();

				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// selected decides which item gets the highlighted frame. Setting the
						// adapter again redraws every item, then setSelection brings the clicked
						// one back.
						setTitleBigImage(dataList.get(position).photoUrl,
								ShipuActivity.this);
						selected = position;
						gallery.setAdapter(mAdapter);
						gallery.setSelection(position);
					}

				});

				// With two or more dishes the gallery centres the second one, while the frame
				// highlight stays on index 0. With 3 dishes, item 1 is selected but dish 0 is
				// framed.
				if (dataList.size() >= 2)
					gallery.setSelection(1);
				break;
			// Closes the dialog and shows a DataError toast; the lists are left as they are.
			case DATA_ERROR:
				if (pDialog != null)
					pDialog.dismiss();
				Toast.makeText(ShipuActivity.this, StaticString.DataError,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * The large image takes the full display width and 85% of it as height, so a 1080-pixel width
	 * gives 1080 by 918.
	 */
	public void setTitleBigImage(String photoUrl, Context context) {
		int w = display.getWidth();
		int h = (int) (display.getWidth() * 0.85);

		Log.d("ShipuActivity.setTitleeBigImages", "执行了一次 设置大图");

		bigImageDownLoader.loadImage(imageBig, photoUrl, context, w, h);

	}

	/**
	 * Binds SPItems to item_shipu views, recycling them through ViewHolder tags. The dish at index
	 * selected gets a darker frame.
	 */
	class SPAdapter extends BaseAdapter {
		private List<SPItem> datas;
		private Context context;
		private Display display;

		public SPAdapter(Context context, List<SPItem> lists, Display display) {
			this.context = context;
			this.datas = lists;
			this.display = display;
			imageDownLoader = new ImageDownLoader(context, display);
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shipu, null);
				viewHolder = new ViewHolder();
				viewHolder.cimageView = (CircleImageView) convertView
						.findViewById(R.id.iv_sp_photo);
				// The light frame is set only when a view is first inflated.
				viewHolder.cimageView.setFrameColor(Color.rgb(0xa4, 0xe9, 0xe9));
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.tv_sp_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A darker frame marks the item at index selected, which starts at 0.
			if (position == selected)
				viewHolder.cimageView.setFrameColor(Color.rgb(26, 217, 217));

			// Thumbnails are loaded with no target size, unlike the large image.
			imageDownLoader.loadImage(viewHolder.cimageView,
					datas.get(position).photoUrl, context);

			viewHolder.textView.setText(datas.get(position).title);

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload; the request code is not checked.
		if (resultCode == RESULT_OK) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both lists are cleared before fillData because the handler appends to them; the gallery is
	 * told, and the highlight goes back to the first dish, whose picture the reload shows.
	 */
	private void onRefresh() {
		metaDataList.clear();
		dataList.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		selected = 0;
		fillData();
	}

	/**
	 * Plain holder for one dish: photo URL and name, copied from a FoodListItem.
	 */
	class SPItem {
		String photoUrl;
		String title;

		public SPItem() {
			super();
		}

		public void setPhotoUrl(String image) {
			this.photoUrl = image;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	class ViewHolder {
		CircleImageView cimageView;
		TextView textView;
	}

}
