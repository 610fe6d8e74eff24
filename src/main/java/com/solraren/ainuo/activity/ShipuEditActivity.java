/*
 * Lets the user choose which dishes make up today's menu and send that choice to the server. When
 * a network is available, onCreate starts a background load for the current weekday. Its reply
 * reaches spHandler, and the delivered list becomes the grid's data. The adapter draws one tile
 * per dish plus a trailing tile that opens a screen for adding a dish. Tapping a dish tile flips
 * its mark between "0" and "1" in that shared list. Submit runs judgeData to build the id and name
 * strings, then starts an upload whose reply also goes to spHandler and, on success, finishes with
 * RESULT_OK.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadShipuEditTask;
import com.solraren.ainuo.asynctask.UploadShipuEditTask;
import com.solraren.ainuo.bean.SPEditItems;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShipuEditActivity extends BaseActivity {

	/**
	 * Values of msg.what; spHandler acts on UPLOAD_SHIPU, LOAD_SHIPUINFOS and DATA_ERROR.
	 */
	public static final int DATA_ERROR_UP = 97;
	public static final int UPLOAD_SHIPU = 96;
	private GridView gridView;
	private SPEditAdapter spAdapter;
	private List<SPEditItems> datas;
	/**
	 * The list delivered by the load task; the adapter is given this same list, so marks set from
	 * the grid are what judgeData reads.
	 */
	private List<SPEditItems> metadatalist;
	private Bitmap addNewPic;
	private ProgressDialog pDialog;
	public static final int LOAD_SHIPUINFOS = 98;
	public static final int DATA_ERROR = 99;
	private Display display;
	private ImageDownLoader imageDownLoader;
	String requestFlag = "";
	String mark = "";
	String cookId = "";
	/**
	 * Filled by judgeData with each selected entry followed by a separator ("," for ids, "、" for
	 * names), which getFoodids and getFoodnames strip off.
	 */
	String foodIds = "";
	String foodNames = "";
	boolean selected = false;
	boolean marked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_add_shipuedit);
		setTitleBarTitle("今日食谱编辑");
		setTitleBarRightImage(getResources().getDrawable(R.drawable.icon_top_right_submit));
		gridView = (GridView) findViewById(R.id.gv_add_shipuedit);
		imageDownLoader = new ImageDownLoader();
		display = this.getWindowManager().getDefaultDisplay();
		datas = new ArrayList<SPEditItems>();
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
		rl_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (judgeData()) {
					if (NetworkUtils.isNetworkConnected(ShipuEditActivity.this)) {
						pDialog = ProgressDialog.show(ShipuEditActivity.this, StaticString.WaitTitle,
								StaticString.WaitMessageUpload, true, true);
						// Task parameters go in the order user id, cook id, food ids, food names;
						// judgeData has just returned true, so both lists are non-empty and
						// trimming their last character is sound.
						new UploadShipuEditTask(ShipuEditActivity.this, spHandler).execute(new String[] { getUserid(),
								getCookid(), getFoodids(), getFoodnames() });
						Log.d("cookid", getCookid());
						Log.d("foodids", getFoodids());
						Log.d("foodnames", getFoodnames());
					} else {
						Toast.makeText(ShipuEditActivity.this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public String getUserid() {
		// The user id stored in the login preferences, or "" when none was saved.
		return getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE).getString("userid", "");
	}

	/**
	 * Reads "cookid" from the launching intent on every call and stores it in cookId.
	 */
	public String getCookid() {
		cookId = getIntent().getStringExtra("cookid");
		// A missing or empty extra is sent as "0".
		if ("".equals(cookId) || cookId == null) {
			return "0";
		} else {
			return cookId;
		}
	}

	public String getFoodids() {
		// Removes the trailing comma, e.g. "12,15," becomes "12,15".
		return foodIds.substring(0, foodIds.length() - 1);
	}

	public String getFoodnames() {
		// Removes the trailing "、", e.g. "A、B、" becomes "A、B".
		return foodNames.substring(0, foodNames.length() - 1);
	}

	/**
	 * Rebuilds foodIds and foodNames from scratch on every submit, so earlier attempts leave
	 * nothing behind. Only items marked "1" are included. With none marked, or no dishes loaded
	 * yet, it shows a toast and returns false, which blocks the upload.
	 */
	private boolean judgeData() {
		boolean isJudged = true;
		foodIds = "";
		foodNames = "";
		for (int i = 0; metadatalist != null && i < metadatalist.size(); i++) {
			String mark = metadatalist.get(i).getMark();
			String foodId = metadatalist.get(i).getId();
			String foodName = metadatalist.get(i).getName();
			if (mark.equals("1")) {
				foodIds += foodId + ",";
				foodNames += foodName + "、";
			}
		}
		if (foodIds.length() == 0) {
			isJudged = false;
			Toast.makeText(ShipuEditActivity.this, "请至少勾选一张图片", Toast.LENGTH_SHORT).show();
		}
		return isJudged;
	}

	@Override
	public void fillData() {
		if (NetworkUtils.isNetworkConnected(this)) {
			pDialog = ProgressDialog.show(this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			Calendar date = Calendar.getInstance();
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weeknum runs 0 to 6; a
			// Wednesday (4) sends "3".
			int weeknum = date.get(Calendar.DAY_OF_WEEK) - 1;
			new LoadShipuEditTask(this, spHandler).execute(new String[] { getUserid(), weeknum + "" });
		} else {
			Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
		}
	}

	Handler spHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SHIPUINFOS:
				// Each load replaces the list, and a new adapter is built around it, so later taps
				// write into this list.
				metadatalist = (List<SPEditItems>) msg.getData().get("shipuInfoList");
				spAdapter = new SPEditAdapter(ShipuEditActivity.this, metadatalist, display);
				gridView.setAdapter(spAdapter);
				if (pDialog != null) {
					pDialog.dismiss();
				}
				break;

			case DATA_ERROR:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				Toast.makeText(ShipuEditActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();
				break;

			case UPLOAD_SHIPU:
				if (msg.getData().getString("result").equals("true")) {
					Toast.makeText(ShipuEditActivity.this, StaticString.UploadSuccess, Toast.LENGTH_SHORT).show();
					// Hands the launching intent back as the result data.
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					Toast.makeText(ShipuEditActivity.this, StaticString.UploadFailed, Toast.LENGTH_SHORT).show();
				}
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
	 * Index of the tapped tile among the grid's currently attached child views.
	 */
	int childPosition;

	/**
	 * Holds the activity's metadatalist by reference, not a copy.
	 */
	public class SPEditAdapter extends BaseAdapter {

		private List<SPEditItems> datas;
		private Context context;
		private Display display;

		public SPEditAdapter() {

		}

		public SPEditAdapter(Context context, List<SPEditItems> datas, Display display) {
			this.context = context;
			this.datas = datas;
			this.display = display;
			// Replaces the activity's imageDownLoader with one built from this context and
			// display; getView loads tile images through it.
			imageDownLoader = new ImageDownLoader(context, display);
		}

		@Override
		public int getCount() {
			// One extra slot for the add tile at index datas.size(); 5 dishes give 6 tiles, with
			// the add tile at position 5.
			return datas.size() + 1;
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
				convertView = LayoutInflater.from(context).inflate(R.layout.item_add_shipuedit, null);
			}
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_top_right);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_add_shipuedit);
			viewHolder.mSelect = (ImageView) convertView.findViewById(R.id.iv_shipu_select);
			viewHolder.mSelect2 = (ImageView) convertView.findViewById(R.id.iv_shipu_select2);
			viewHolder.viewTopLeft = (TextView) convertView.findViewById(R.id.tv_top_left);
			viewHolder.viewBottom = (TextView) convertView.findViewById(R.id.tv_bottom);

			// The add tile hides the check marks and both labels and shows only the add image.
			if (position == datas.size()) {
				viewHolder.mSelect.setVisibility(View.GONE);
				viewHolder.mSelect2.setVisibility(View.GONE);
				viewHolder.viewBottom.setVisibility(View.GONE);
				viewHolder.viewTopLeft.setVisibility(View.GONE);
				viewHolder.mImageView.setImageResource(R.drawable.shipu_add);
				viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ShipuEditActivity.this, ShipuAddActivity.class);
						// Request code 0; onActivityResult reloads the grid when the add screen
						// returns RESULT_OK.
						startActivityForResult(intent, 0);
					}
				});
			} else {
				imageDownLoader.loadImage(viewHolder.mImageView, datas.get(position).getPhoto(), context);
				// Shows the check overlay only for items not marked "0"; this also resets a
				// recycled view.
				if (datas.get(position).getMark().equals("0")) {
					viewHolder.mSelect2.setVisibility(View.GONE);
				} else {
					viewHolder.mSelect2.setVisibility(View.VISIBLE);
				}

				// The grid's item listener is set again on every dish-tile bind, and only the most
				// recent one handles taps.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// getChildAt counts only attached children, so the adapter position is
						// shifted by the first visible one: tapping position 7 while 3 is first
						// visible reads child 4.
						childPosition = position - gridView.getFirstVisiblePosition();
						View item = gridView.getChildAt(childPosition);
						ImageView iv = (ImageView) item.findViewById(R.id.iv_shipu_select2);
						if (datas.get(position).getMark().equals("0")) {
							iv.setVisibility(View.VISIBLE);
							datas.get(position).setMark("1");
							// datas and metadatalist are the same list, so both writes set the
							// same object.
							metadatalist.get(position).setMark("1");
						} else {
							iv.setVisibility(View.GONE);
							datas.get(position).setMark("0");
							metadatalist.get(position).setMark("0");
						}
					}
				});

				viewHolder.viewTopLeft.setText(datas.get(position).getType());
				viewHolder.viewBottom.setText(datas.get(position).getName());
				// Tile height is a third of the grid's current width, e.g. 720 px wide gives 240
				// px tall tiles.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView
						.getWidth() / 3);
				convertView.setLayoutParams(param);
			}
			return convertView;
		}
	}

	class ViewHolder {
		RelativeLayout rl;
		ImageView mImageView;
		ImageView mSelect;
		ImageView mSelect2;
		TextView viewTopLeft;
		TextView viewBottom;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded only when the add screen reports RESULT_OK.
		if (resultCode == RESULT_OK) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onRefresh() {
		// Empties the list the adapter shows, and tells the grid, before the reload replaces it.
		// Nothing is shown yet when the first load failed.
		if (metadatalist != null) {
			metadatalist.clear();
			spAdapter.notifyDataSetChanged();
		}
		fillData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports RESULT_OK with no data and leaves with the same animation as the
		// title-bar back button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
		}
		return super.onKeyDown(keyCode, event);
	}
}
