/*
 * Shows a paged list of questions for one of five tabs or a favorites view, with the first page's
 * lead question shown in a header above the rows. loadData starts a LoadQuestionListTask with the
 * user id, the type in selected and the page in curPage, and the task answers through
 * recordHandler with LOAD_QUESTION or DATA_ERROR. The handler copies each QuestionListItem into a
 * DataItem in dataList, which WDAdapter renders: page 1 rebuilds the adapter and header, and later
 * pages append and scroll. curPage, selected and noMoreData are shared by the tab clicks,
 * pull-to-refresh and load-more, and curPage must be set before loadData because the handler reads
 * it when the result arrives. Results from WendaInfoActivity patch the tapped row and then reload
 * page 1.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadQuestionListTask;
import com.solraren.ainuo.bean.QuestionListItem;
import com.solraren.ainuo.cache.ImageDownLoader;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.view.CircleImageView;
import com.solraren.ainuo.view.PullPushListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日一答界面
 * 
 */

public class WendaActivity extends BaseActivity implements PullPushListView.PullPushListViewListener {
	/**
	 * These are parallel to tabTextIds: index 0 to 4 is the same tab in both arrays.
	 */
	private int[] tabImageIds = { R.id.iv_wenda_top_one, R.id.iv_wenda_top_two, R.id.iv_wenda_top_three,
			R.id.iv_wenda_top_four, R.id.iv_wenda_top_five };
	/**
	 * changeColor indexes both arrays with selected and cleanAllColor loops over 0 to 4, so each
	 * array must keep five entries.
	 */
	private int[] tabTextIds = { R.id.tv_wenda_top_one, R.id.tv_wenda_top_two, R.id.tv_wenda_top_three,
			R.id.tv_wenda_top_four, R.id.tv_wenda_top_five };
	/**
	 * Values 0 to 4 are the tabs and 10 is the favorites view; the value is sent to the task as
	 * the type string.
	 */
	private int selected = 0;
	private PullPushListView list;
	private List<DataItem> dataList;
	private WDAdapter mAdapter;
	/**
	 * The page number starts at 1 and is reset to 1 by a tab, favorites or refresh. onLoadMore
	 * raises it, and a network error or DATA_ERROR lowers it again.
	 */
	private int curPage;
	private ProgressDialog pDialog;
	public static final int LOAD_QUESTION = 0x56;
	protected static final int ITEM_COUNT_PERPAGE = 10;
	public static final int DATA_ERROR = 0x55;
	/**
	 * Holds only the latest page: the handler clears it before adding, while dataList keeps every
	 * page shown so far.
	 */
	private List<QuestionListItem> metaDataList; // 从mata数据
	private QuestionListItem metaDataFirst;
	private Display display;
	private ImageDownLoader imageDownLoader;
	/**
	 * While true, loadData only shows a toast and stops load-more instead of requesting.
	 */
	private boolean noMoreData = false;
	private boolean addedFirstView; // 顶部view是否添加过
	private HeadViewHolder headViewHolder;
	private View headView;
	/**
	 * The offset of the tapped row among the visible children; it is sent as "position" and comes
	 * back to onActivityResult for getChildAt.
	 */
	private int childPosition;
	private int collectedIndex = -10;
	private int nocollectedIndex = -10;

	/**
	 * Receives the task's results; the bundle keys "QuestionFirst" and "QuestionList" carry the
	 * lead item and the page rows.
	 */
	Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_QUESTION:
				List<QuestionListItem> questionFirstList = (List<QuestionListItem>) msg.getData().get(
						"QuestionFirst");
				List<QuestionListItem> questionList = (List<QuestionListItem>) msg.getData().get(
						"QuestionList");
				// Replacing the contents keeps metaDataList to this page only, so the loops below
				// append just the new rows to dataList.
				if (metaDataList.size() != 0) {
					metaDataList.clear();
				}
				metaDataList.addAll(questionList);
				if (curPage == 1) {
					Log.d("WendaActivity", "该页 firstitemlist的size是 -》" + questionFirstList.size());
					Log.d("WendaActivity", "该页 metaDatalist的size是 -》" + questionList.size());
					metaDataFirst = questionFirstList.get(0);
					// An empty id in the lead item marks a page with no data: the header is
					// removed, the adapter is dropped and load-more is blocked. get(0) expects the
					// first list to hold at least one item.
					if (metaDataFirst.getId().equals("")) {
						Log.d("WendaActivity", "此处 应移除  headview");
						noMoreData = true;
						if (addedFirstView) {
							list.removeHeaderView(headView);
							addedFirstView = false;
						}
						list.setAdapter(null);
						Toast.makeText(WendaActivity.this, "该页没有任何数据。。。", Toast.LENGTH_SHORT).show();
					} else {
						metaDataFirst = questionFirstList.get(0);
						// The header view is inflated once; the flag makes sure addHeaderView runs
						// only once, and later page-1 results just refill the same view.
						if (addedFirstView) {
							setHeadViewData(headView, metaDataFirst.getTitle(), metaDataFirst.getContent(),
									metaDataFirst.getAnswer(), metaDataFirst.getFavorite(),
									metaDataFirst.getRequester(), metaDataFirst.getResponder());
						} else {
							setHeadViewData(headView, metaDataFirst.getTitle(), metaDataFirst.getContent(),
									metaDataFirst.getAnswer(), metaDataFirst.getFavorite(),
									metaDataFirst.getRequester(), metaDataFirst.getResponder());
							list.addHeaderView(headView);
							addedFirstView = true;
						}
						// loadData has already cleared dataList for page 1, so a fresh WDAdapter
						// is built over the same list object starting from zero rows.
						if (questionList.size() != 0) {
							for (int i = 0; i < metaDataList.size(); i++) {
								DataItem item = new DataItem();
								item.wendaTitle = metaDataList.get(i).getTitle();
								item.wendaIconUrl = metaDataList.get(i).getHeadImg();
								item.wendaIsCollection = metaDataList.get(i).getFavorite();
								item.wendaId = metaDataList.get(i).getId();
								item.mark = metaDataList.get(i).getMark();
								dataList.add(item);
							}
							Log.d("WendaActivity", dataList.toString());
							mAdapter = new WDAdapter(WendaActivity.this, dataList, display);
							list.setAdapter(mAdapter);
						}
					}
				} else {
					// Later pages reuse the adapter made by page 1. For example, with curPage 3
					// and ten per page, the list is moved to position 20.
					if (questionList.size() != 0) {
						for (int i = 0; i < metaDataList.size(); i++) {
							DataItem item = new DataItem();
							item.wendaTitle = metaDataList.get(i).getTitle();
							item.wendaIconUrl = metaDataList.get(i).getHeadImg();
							item.wendaIsCollection = metaDataList.get(i).getFavorite();
							item.wendaId = metaDataList.get(i).getId();
							item.mark = metaDataList.get(i).getMark();
							dataList.add(item);
						}
						mAdapter.notifyDataSetChanged();
						list.setSelection((curPage - 1) * ITEM_COUNT_PERPAGE);
						list.stopLoadMore();
					} else {
						// An empty later page sets noMoreData, so further onLoadMore calls only
						// toast until a tab, favorites, refresh or reload resets it.
						noMoreData = true;
						Toast.makeText(WendaActivity.this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
					}
				}
				// Both branches end here, so the progress dialog is dismissed whether or not rows
				// arrived.
				if (pDialog != null)
					pDialog.dismiss();
				break;
			case DATA_ERROR:
				if (pDialog != null)
					pDialog.dismiss();
				// The failed page is asked for again on the next load more.
				curPage--;
				Toast.makeText(WendaActivity.this, StaticString.DataError, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * setListener creates dataList and metaDataList, which loadData and the handler use, so it
	 * must run before loadData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenda);
		initView();
		setListener();
		loadData(selected, curPage);
	}

	@Override
	public void initView() {
		setTitleBarTitle("每日一答");
		setTitleBarRightImage(getResources().getDrawable(R.drawable.favorite));
		// The display is passed to WDAdapter, which builds its image loader with it.
		display = getWindowManager().getDefaultDisplay();
		imageDownLoader = new ImageDownLoader();
		headViewHolder = new HeadViewHolder();
		list = (PullPushListView) findViewById(R.id.lv_wenda);
		// Both pull gestures call back into this activity through onRefresh and onLoadMore.
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setPullPushListViewListener(this);
		list.setCacheColorHint(0);
		curPage = 1;
		selected = 0;
		addedFirstView = false;
		// Inflated here but added to the list only when the handler gets a lead item with an id.
		headView = getHeadView();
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
		// Favorites clears every tab highlight, switches to type 10 and restarts at page 1 with
		// noMoreData reset.
		iv_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanAllColor();
				setTitleBarTitle("收藏");
				setTitleBarRightImage(getResources().getDrawable(R.drawable.favorite_selected));
				noMoreData = false;
				selected = 10;
				curPage = 1;
				loadData(selected, curPage);
			}
		});
		// These are created here rather than in initView; onCreate runs both before the first
		// loadData.
		metaDataFirst = new QuestionListItem();
		metaDataList = new ArrayList<QuestionListItem>();
		dataList = new ArrayList<DataItem>();
	}

	@Override
	public void fillData() {
	}

	/**
	 * Sends the request for one page of the given type, unless noMoreData blocks it. On page 1,
	 * the old rows are cleared first so they disappear while the request runs.
	 */
	public void loadData(int type, int curPages) {
		if (noMoreData) {
			Toast.makeText(this, StaticString.NomoreData, Toast.LENGTH_SHORT).show();
			list.stopLoadMore();
		} else {
			if (NetworkUtils.isNetworkConnected(this)) {

				if (curPages == 1) {
					dataList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				// The dialog can be cancelled with back but not by touching outside it; the
				// handler dismisses it in both result cases.
				pDialog = ProgressDialog.show(this, StaticString.WaitTitle, StaticString.WaitMessage, true, true);
				pDialog.setCanceledOnTouchOutside(false);
				// The task takes the user id, the type and the page number, all as strings.
				new LoadQuestionListTask(this, recordHandler).execute(getUserid(), type + "", curPages + "");
			} else {
				Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT).show();
				// With no network, the page number steps back so the next load-more asks for the
				// same page. For example, onLoadMore raises it to 3 and it returns to 2.
				curPage--;
			}
		}
	}

	/**
	 * Reads the stored user id from private preferences and returns an empty string when none is
	 * saved.
	 */
	public String getUserid() {
		SharedPreferences mySharedPreferences = getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		return mySharedPreferences.getString("userid", "");
	}

	private View getHeadView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_wenda_top, null);
	}

	/**
	 * Looks up the header's views on each call. A non-empty requester or responder name gets a
	 * trailing colon, while an empty one stays blank. A favorite value of "0" hides the icon and
	 * any other value shows it.
	 */
	private void setHeadViewData(View view, String title, String content, String answer, String favorite,
			String requester, String responder) {
		headViewHolder.tvQuestionName = (TextView) view.findViewById(R.id.tv_wenda_questionName);
		headViewHolder.tvQuestionTitle = (TextView) view.findViewById(R.id.tv_wenda_questionTitle);
		headViewHolder.tvQuestionContent = (TextView) view.findViewById(R.id.tv_wenda_questionContent);
		headViewHolder.tvAnswerName = (TextView) view.findViewById(R.id.tv_wenda_answerName);
		headViewHolder.tvAnswerContent = (TextView) view.findViewById(R.id.tv_wenda_answerContent);
		headViewHolder.ivCollection = (ImageView) view.findViewById(R.id.iv_wenda_collection);
		if (!requester.equals("")) {
			requester = requester + ":";
		}
		if (!responder.equals("")) {
			responder = responder + ":";
		}
		headViewHolder.tvQuestionName.setText(requester);
		headViewHolder.tvQuestionTitle.setText(title);
		headViewHolder.tvQuestionContent.setText(content);
		headViewHolder.tvAnswerName.setText(responder);
		headViewHolder.tvAnswerContent.setText(answer);
		if (favorite.equals("0")) {
			headViewHolder.ivCollection.setVisibility(View.INVISIBLE);
		} else {
			headViewHolder.ivCollection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击top部分tv 切换线的颜色
	 */
	public void doClick(View view) {
		// A tab click always allows loading again. Because favorites sets selected to 10, it is
		// clamped to 0 here so changeColor gets an index inside the five-entry arrays.
		noMoreData = false;
		if (selected > 4 || selected < 0) {
			selected = 0;
		}
		switch (view.getId()) {
		// Each case passes the previous selection as oldId before overwriting it, so changeColor
		// can un-highlight that tab.
		case R.id.iv_wenda_top_one:
			changeColor(0, selected);
			selected = 0;
			curPage = 1;
			setTitleBarTitle("每日一答");
			setTitleBarRightImage(getResources().getDrawable(R.drawable.favorite));
			loadData(selected, curPage);
			break;
		case R.id.iv_wenda_top_two:
			changeColor(1, selected);
			selected = 1;
			curPage = 1;
			setTitleBarTitle("每日一答");
			setTitleBarRightImage(getResources().getDrawable(R.drawable.favorite));
			loadData(selected, curPage);
			break;
		case R.id.iv_wenda_top_three:
			changeColor(2, selected);
			selected = 2;
			curPage = 1;
			setTitleBarTitle("每日一答");
			setTitleBarRightImage(getResources().getDrawable(R.drawable.favorite));
			loadData(selected, curPage);
			break;
		case R.id.iv_wenda_top_four:
			changeColor(3, selected);
			selected = 3;
			curPage = 1;
			setTitleBarTitle("每日一答");
			setTitleBarRightImage(getResources().getDrawable(R.drawable.favorite));
			loadData(selected, curPage);
			break;
		case R.id.iv_wenda_top_five:
			changeColor(4, selected);
			selected = 4;
			curPage = 1;
			setTitleBarTitle("每日一答");
			setTitleBarRightImage(getResources().getDrawable(R.drawable.favorite));
			loadData(selected, curPage);
			break;
		}
	}

	/***
	 * 切换选项卡后，更改TextView文字颜色和线条颜色
	 * 
	 * @param newId
	 *            :当前选择tv的id
	 * @param oldId
	 *            :上一页 保留的 id 和新的id相同时，仅提高文字亮度
	 */
	public void changeColor(int newId, int oldId) {
		// For example, newId 2 and oldId 0 highlight tab 2 and restore tab 0; when the ids are
		// equal, only the new tab is set.
		TextView tvOld = (TextView) findViewById(tabTextIds[oldId]);
		TextView tvNew = (TextView) findViewById(tabTextIds[newId]);
		ImageView ivOld = (ImageView) findViewById(tabImageIds[oldId]);
		ImageView ivNew = (ImageView) findViewById(tabImageIds[newId]);
		ivNew.setImageResource(R.drawable.btn_selected);
		tvNew.setTextColor(Color.WHITE);
		if (newId != oldId) {
			ivOld.setImageResource(R.drawable.btn_unselected_wd);
			tvOld.setTextColor(Color.argb(0xff, 0x1e, 0xbc, 0xbd));
		}
	}

	/***
	 * 恢复所有选项卡的颜色
	 */
	public void cleanAllColor() {
		// Loops over all five tab pairs, matching the length of both id arrays.
		for (int i = 0; i < 5; i++) {
			TextView tv = (TextView) findViewById(tabTextIds[i]);
			ImageView iv = (ImageView) findViewById(tabImageIds[i]);
			tv.setTextColor(Color.argb(0xff, 0x1e, 0xbc, 0xbd));
			iv.setImageResource(R.drawable.btn_unselected_wd);
		}
	}

	/**
	 * 接收从WendaInfoActivity返回的数据,对列表项中是否被收藏做动态处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 is handled. collectChanged 1 shows the favorite icon and 0 hides it,
		// and mark "true" greys the title. Each of the four matched cases then reloads; any other
		// combination leaves the row and list untouched.
		if (20 == resultCode) {
			int collectChange = data.getExtras().getInt("collectChanged");
			String mark = data.getExtras().getString("mark");
			int position = data.getExtras().getInt("position");
			Log.d("WendaActivity", "返回的收藏状态是-》" + collectChange);
			Log.d("WendaActivity", "返回的回答状态是-》" + mark);
			View row = list.getChildAt(position);
			TextView tv = (TextView) row.findViewById(R.id.tv_wenda_title);
			ImageView iv = (ImageView) row.findViewById(R.id.iv_wenda_collection);
			if (collectChange == 1 && mark.equals("true")) {
				tv.setTextColor(Color.parseColor("#b4b2b2"));
				iv.setVisibility(View.VISIBLE);
				flushListView();
			} else if (collectChange == 1 && mark.equals("false")) {
				iv.setVisibility(View.VISIBLE);
				flushListView();
			} else if (collectChange == 0 && mark.equals("true")) {
				iv.setVisibility(View.INVISIBLE);
				tv.setTextColor(Color.parseColor("#b4b2b2"));
				flushListView();
			} else if (collectChange == 0 && mark.equals("false")) {
				iv.setVisibility(View.INVISIBLE);
				flushListView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This reloads the list from its first page, so favorite and read marks come from the server
	 * instead of the locally edited views.
	 */
	private void flushListView() {
		// Uses the same steps as onRefresh. Resetting noMoreData lets page 1 load even after the
		// list ran out.
		dataList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		curPage = 1;
		noMoreData = false;
		loadData(selected, curPage);
		list.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// The rows are cleared and paging restarts at 1. stopRefresh runs right away because the
		// request is asynchronous and the progress dialog covers the wait.
		dataList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		curPage = 1;
		noMoreData = false;
		loadData(selected, curPage);
		list.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// The page number advances before the request, and the handler's scroll position is
		// computed from it. A failed request steps it back.
		curPage++;
		loadData(selected, curPage);
		// Load-more is stopped at once; the handler also stops it after appending a page.
		list.stopLoadMore();
	}

	/**
	 * 数据项
	 * 
	 */
	class DataItem {
		String wendaTitle;
		String wendaIconUrl;
		String wendaIsCollection;
		String wendaId;
		String mark;
	}

	/***
	 * ListView每项的缓存控件
	 * 
	 */
	class ViewHolder {
		CircleImageView civ_wenda_icon;
		TextView tv_wenda_title;
		ImageView iv_wenda_collection;
	}

	/***
	 * 顶部一部分的控件缓存
	 * 
	 */
	class HeadViewHolder {
		public TextView tvQuestionName;
		public TextView tvQuestionTitle;
		public TextView tvQuestionContent;
		public TextView tvAnswerName;
		public TextView tvAnswerContent;
		public ImageView ivCollection;
	}

	// 设置ListView的Adapter
	class WDAdapter extends BaseAdapter {
		List<DataItem> datas;
		Context context;
		private Display display;

		/**
		 * Leaves datas and display unset; only the three-argument constructor is used in this
		 * activity.
		 */
		public WDAdapter(Context context) {
			this.context = context;
		}

		public WDAdapter(Context context, List<DataItem> lists, Display display) {
			super();
			this.context = context;
			datas = lists;
			this.display = display;
			// Replaces the activity's imageDownLoader, so each new page-1 adapter brings a new
			// loader built from this context and display.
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
			// The id is the row's index in datas. When a header is present, the ListView reports
			// id -1 for it, which the click listener checks.
			return position;
		}

		/**
		 * convertView is reused when given. Rows alternate background by position: 0 is white and
		 * 1 is the lighter grey.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_wenda, null);
			}
			viewHolder.civ_wenda_icon = (CircleImageView) convertView.findViewById(R.id.civ_wenda_icon);
			viewHolder.tv_wenda_title = (TextView) convertView.findViewById(R.id.tv_wenda_title);
			viewHolder.iv_wenda_collection = (ImageView) convertView.findViewById(R.id.iv_wenda_collection);
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_wenda);

			viewHolder.civ_wenda_icon.setFrameColor(Color.WHITE);
			imageDownLoader.loadImage(viewHolder.civ_wenda_icon, datas.get(position).wendaIconUrl, context);
			viewHolder.tv_wenda_title.setText(datas.get(position).wendaTitle);
			if (datas.get(position).wendaIsCollection.equals("1")) {
				viewHolder.iv_wenda_collection.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_wenda_collection.setVisibility(View.INVISIBLE);
			}

			if (datas.get(position).mark.equals("1")) {// 是否看过 调整标题颜色
				viewHolder.tv_wenda_title.setTextColor(Color.parseColor("#b4b2b2"));
			} else {
				viewHolder.tv_wenda_title.setTextColor(Color.BLACK);
			}

			if (position % 2 == 0) {
				ll.setBackgroundColor(Color.WHITE);
			} else {
				ll.setBackgroundColor(Color.argb(0xff, 0xf5, 0xf7, 0xf6));
			}

			// The list's click listener is set again on every getView, and each call replaces the
			// one before with the same behaviour.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it = new Intent();
					// The click position counts the header. For example, with the header at 0,
					// tapping position 3 gives id 2, which reads dataList.get(2).
					childPosition = position - list.getFirstVisiblePosition();
					list.getChildAt(childPosition);
					Log.d("WendaActivity", "datalist's size() ->" + dataList.size());
					Log.d("WendaActivity", "选择的Id是 ->" + id);
					if (id > -1) {
						String itemId = dataList.get((int) id).wendaId;
						it.putExtra("itemId", itemId);
						it.putExtra("itemIndex", id + "");
						it.putExtra("position", childPosition);
						it.setClass(WendaActivity.this, WendaInfoActivity.class);
						// Request code 100 opens the detail screen, and onActivityResult acts on
						// its result code 20.
						startActivityForResult(it, 100);
					} else if (id == -1) {
						String itemId = metaDataFirst.getId();
						it.putExtra("itemId", itemId);
						it.putExtra("itemIndex", -1);
						it.putExtra("position", childPosition);
						it.setClass(WendaActivity.this, WendaInfoActivity.class);
						startActivityForResult(it, 100);
					}
				}
			});
			return convertView;
		}
	}
}
