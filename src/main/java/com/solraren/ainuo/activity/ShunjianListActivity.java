/*
 * Shows a pull-to-refresh, load-more list of photos for one item, under a header with a class
 * name, teacher name, date and teacher picture. On creation a title task fills the header through
 * recordHandler. A LoadShunjianTask fetches page 1 using the user id stored in shared preferences
 * and the item id from the intent. Each page becomes a list of ShunjianItem with a fixed cell
 * width and a height scaled from the photo's size. Refresh (type 1) replaces the adapter contents
 * and load more (type 2) appends to them, while curPage is shared between the listener callbacks
 * and the task, which steps it back on an empty page.
 */
package com.solraren.ainuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadWonderfulMomentListTitleTask;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;
import com.solraren.ainuo.web.WebApi;
import com.solraren.waterflow.model.ShunjianItem;
import com.solraren.waterflow.utils.ImageFetcher;
import com.solraren.waterflow.view.XListView;
import com.solraren.waterflow.widget.ScaleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShunjianListActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mListview;
	private SJAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	/**
	 * The last page asked for. It starts at 1, is reset to 1 by refresh, and is advanced before
	 * each load more.
	 */
	private int curPage = 1;
	LoadShunjianTask task = new LoadShunjianTask(this, 2);
	private String classId;	
	private TextView tvClassNameTeacherName,tvTime;
	private CircleImageView civHeadImg;
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView, which looks up the header views. fillData
		// then starts the header load, whose result handler uses those views and imageDownLoader.
		setContentView(R.layout.activity_shunjian_all);

		initView();
		fillData();
		
		mListview = (XListView) findViewById(R.id.xlv_shunjian_all);

		mListview.setPullLoadEnable(true);
		mListview.setXListViewListener(this);

		mAdapter = new SJAdapter(this, mListview);
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.zhanweitu);
		mImageFetcher.setExitTasksEarly(false);
		mListview.setAdapter(mAdapter);


		// Each cell is half the screen width minus 100 px. A 720 px wide screen gives 360 - 100 =
		// 260 px. It is set before the first page task starts, which reads it.
		width = getWindowManager().getDefaultDisplay().getWidth()/2-100;
		Log.d("ShunjianListActivity", "开始之前");
		// Page 1 is started as a load more (type 2), so it is appended to the empty adapter. An
		// empty first result shows the no-more-data toast and drops curPage to 0, so the next load
		// more asks for page 1 again.
		AddItemToContainer(curPage, 2);
		Log.d("ShunjianListActivity", "开始之后");
	}
	
	
	/**
	 * Reads the itemId extra from the starting intent, which must carry extras, and also stores it
	 * in classId as a side effect.
	 */
	public String getItemId() {
		String itemId;
		Intent it = getIntent();	
		Bundle bl = it.getExtras();
		itemId = bl.getString("itemId");
		classId = itemId;
		return itemId;
	}
	/**
	 * Returns the user id saved under "userid" in the MAP_SHARE_LOGIN_TAG preferences, or an empty
	 * string when none is stored.
	 */
	public String getUserid() {
		SharedPreferences userInfo = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		return userInfo.getString("userid", "");
	}
	/**
	 * The task arguments are the user id, the item id and the page number as text, in that order,
	 * matching params[0], params[1] and params[2] in doInBackground.
	 */
	private void AddItemToContainer(int pageIndex, int type) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			LoadShunjianTask task = new LoadShunjianTask(this, type);
			task.execute(getUserid(),getItemId(),pageIndex+"");
		}
	}

	@Override
	public void onRefresh() {
		// Refresh goes back to page 1, and its results replace the list only if the page is not
		// empty.
		curPage = 1;
		AddItemToContainer(curPage, 1);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and onPostExecute steps it back when the page
		// comes back empty.
		AddItemToContainer(++curPage, 2);
	}

	/**
	 * Fetches one page in the background and applies it on the UI thread according to mType.
	 * nomoredata is set in doInBackground and read in onPostExecute.
	 */
	private class LoadShunjianTask extends AsyncTask<String, Integer, List<ShunjianItem>> {
		private Context mContext;
		private boolean nomoredata = false;
		public LoadShunjianTask(Context context, int type) {
			mContext = context;
			mType = type;
		}

		private int mType = 1;

		@Override
		protected List<ShunjianItem> doInBackground(String... params) {
			WebApi api = new WebApi();
			// A null array, as from a failed request, gives an empty list and so counts as no more
			// data.
			JSONArray jsonArray = api.loadShunjianByUserId("WonderfulMomentList_s", params[0],params[1],params[2]);
			List<ShunjianItem> items = new ArrayList<ShunjianItem>();
			if (jsonArray != null) {
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						ShunjianItem sjitem = new ShunjianItem();
						JSONObject item = jsonArray.getJSONObject(i);
						
						sjitem.setIsrc(item.optString("photo"));
						// The cell height keeps the photo's aspect ratio at the fixed cell width.
						// With width 260, a photo 600 wide and 800 high gives 260*800/600 = 346
						// after truncation. A missing or non-numeric size leaves the height at
						// 200.
						int itemWidth = width;
						int itemHeight = 200;
						try{
							int orgHeight = Integer.parseInt(item.optString("height"));
							int orgWidth = Integer.parseInt(item.optString("width"));
							itemHeight = (int) ((itemWidth*orgHeight)/(orgWidth*1.0));
						}
						catch(Exception e)
						{}					
						sjitem.setHeight(itemHeight);
						sjitem.setWidth(itemWidth);
						items.add(sjitem);
					}
				} catch (Exception e) {
					// A malformed entry ends the loop, but the items parsed before it are still
					// returned.
					e.printStackTrace();
				}
			}
			Log.d("ShunjianActivity", "获取到的图片个数是->" + items.size());
			if(items.size() == 0)
			{
				nomoredata = true;
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<ShunjianItem> result) {
			// On refresh, an empty page keeps the current items instead of clearing the list.
			if (mType == 1) {
				if (!nomoredata) {
					mAdapter.removeAllItem();
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
					mListview.stopRefresh();
				} else {
					mListview.stopRefresh();
				}
			} else if (mType == 2) {
				if (!nomoredata) {
					mListview.stopLoadMore();
					// New items go after the existing ones.
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				} else {
					mListview.stopLoadMore();
					// An empty load-more page means the end of the list, or a failed load: the
					// toast is shown and the page is not counted, so the next load-more asks for it
					// again.
					curPage--;
					Toast.makeText(ShunjianListActivity.this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Items are held in a LinkedList so they can be added at either end. Each cell is sized from
	 * the item's stored width and height.
	 */
	private class SJAdapter extends BaseAdapter {
		private LinkedList<ShunjianItem> mInfos;
		private Context context;
		private XListView mListView;

		public SJAdapter(Context context, XListView xListView) {
			this.context = context;
			mInfos = new LinkedList<ShunjianItem>();
			mListView = xListView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShunjianItem shunjianItem = mInfos.get(position);
			// Only new views are inflated; recycled views reuse the ViewHolder stored as their
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shunjian_all, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageView = (ScaleImageView) convertView.findViewById(R.id.siv_item_shunjian_all);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// The image view is given its target size so the cell takes its height before the
			// bitmap arrives. The fetcher shows the loading image in the meantime.
			viewHolder.imageView.setImageWidth(shunjianItem.getWidth());
			viewHolder.imageView.setImageHeight(shunjianItem.getHeight());
			mImageFetcher.loadImage(shunjianItem.getIsrc(), viewHolder.imageView);
			return convertView;
		}

		public void addItemLast(List<ShunjianItem> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Each item is pushed to the front in turn, so the batch ends up reversed: adding [a, b]
		 * gives b, a, then the old items.
		 */
		public void addItemTop(List<ShunjianItem> datas) {
			for (ShunjianItem info : datas) {
				mInfos.addFirst(info);
			}
		}

		public void removeAllItem() {
			mInfos.clear();
		}

		class ViewHolder {
			ScaleImageView imageView;
		}

		/**
		 * Returns the same value as getCount.
		 */
		public int getItemCount() {
			return mInfos.size();
		}
	}

	/**
	 * Sets the title, makes the back button finish with the back animation, and binds the header
	 * views that recordHandler fills.
	 */
	@Override
	public void initView() {
		setTitleBarTitle("精彩瞬间");
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShunjianListActivity.this.finish();overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
			}
		});
		// The downloader is created here, before fillData starts the title task, because
		// recordHandler uses it to load the teacher image.
		imageDownLoader = new ImageDownLoader(this,getWindowManager().getDefaultDisplay());
		tvClassNameTeacherName = (TextView) findViewById(R.id.tv_shunjian_all_classnameteachername);
		tvTime = (TextView) findViewById(R.id.tv_shunjian_all_time);
		civHeadImg = (CircleImageView) findViewById(R.id.civ_shunjian_all_teacherheadimg);
	}

	@Override
	public void setListener() {
		
	}

	private ImageDownLoader imageDownLoader;
	@Override
	public void fillData() {
		// The task gets the user id and the item id, and its result comes back to recordHandler.
		new LoadWonderfulMomentListTitleTask(ShunjianListActivity.this, recordHandler).execute(getUserid(),getItemId());
	}

	

	/**
	 * The message code that recordHandler handles as the header data.
	 */
	public static final int LOAD_WONDERFULMOMENTTITLE = 17;
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bl = null;		
			switch (msg.what) 
			{
				case LOAD_WONDERFULMOMENTTITLE:
					bl = msg.getData();
					List<LoadWonderfulMomentListTitleTask.DataStruct> metadatatitlelist = (List<LoadWonderfulMomentListTitleTask.DataStruct>)(bl.get("titleInfoList"));		
					// Only the first entry is used, so the list must hold at least one.
					LoadWonderfulMomentListTitleTask.DataStruct ds = metadatatitlelist.get(0);
					Log.d("ShunjianAllListActivity", "title中的数据是："+ds.className+"  "+ds.teacherImg);
					// Keeps the text before the first space of the publish date, so a date
					// followed by a time shows only the date.
					String[] time = ds.publishDate.split(" ");
					tvClassNameTeacherName.setText(ds.className+"  "+ds.teacherName);
					tvTime.setText(time[0]);
					imageDownLoader.loadImage(civHeadImg, ds.teacherImg, ShunjianListActivity.this);
					break;		
			}
		}
	};
	
}
