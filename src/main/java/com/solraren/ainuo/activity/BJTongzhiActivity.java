/*
 * Shows class notices grouped by class in an expandable list: one group per class with its teacher
 * name, and that class's notices as the children. fillData checks the network, shows a progress
 * dialog and starts LoadClassNotifyListTask with the stored user id, and results come back as
 * messages to recordHandler. The handler fills two parallel lists, groupLists and childLists,
 * which share the same index. It then builds the adapter over them and lets only one group be
 * expanded at a time. Tapping a notice opens BJTongzhiDetailActivity with that notice's id and
 * URL.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadClassNotifyListTask;
import com.solraren.ainuo.bean.ClassNotifyItem;
import com.solraren.ainuo.bean.ClassNotifyListItem;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级通知列表
 * 
 */
public class BJTongzhiActivity extends BaseActivity {
	/**
	 * Message codes that recordHandler switches on; a message with any other code is ignored.
	 */
	public static final int LOAD_CLASSNOTIFYLIST = 35;
	public static final int DATA_ERROR = 34;

	private ExpandableListView list;
	/**
	 * Children for each group: entry i holds the notices for groupLists entry i, so both lists
	 * must always grow together.
	 */
	private List<List<ClassNotifyItem>> childLists = new ArrayList<List<ClassNotifyItem>>();
	private List<GroupUtils> groupLists = new ArrayList<BJTongzhiActivity.GroupUtils>();
	public List<String> groupNames = new ArrayList<String>();
	public List<String> groupTeacherNames = new ArrayList<String>();
	private ExpandableAdapter mAdapter;
	private ProgressDialog pDialog;

	/**
	 * Created along with the activity, so it handles messages on the main thread, where views may
	 * be changed.
	 */
	Handler recordHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_CLASSNOTIFYLIST:
				// The bundle's "ClassNotifyList" entry is cast without a type check. On an empty
				// list the handler only dismisses the dialog and shows the no-data toast, and the
				// list gets no adapter.
				@SuppressWarnings("unchecked")
				List<ClassNotifyListItem> metadatalist = (List<ClassNotifyListItem>) msg
						.getData().get("ClassNotifyList");

				if (metadatalist.size() < 1) {
					if (pDialog != null)
						pDialog.dismiss();
					Toast.makeText(BJTongzhiActivity.this, StaticString.NoData,
							Toast.LENGTH_SHORT).show();
					break;
				}

				// Lists are appended to without being cleared, so each load message adds its
				// classes after any already held. Each source item yields one group, with its
				// notice list at the same index.
				for (int i = 0; i < metadatalist.size(); i++) {
					ClassNotifyListItem item = metadatalist.get(i);
					GroupUtils grouputils = new GroupUtils(item
							.getClassName(), item.getTeacherName());
					List<ClassNotifyItem> notices = item.getClassNotifys();
					groupLists.add(grouputils);
					childLists.add(notices);
				}

				// The adapter stores these same list objects, so later changes to them show
				// through it.
				mAdapter = new ExpandableAdapter(BJTongzhiActivity.this,
						groupLists, childLists);
				list.setAdapter(mAdapter);
				if (pDialog != null)
					pDialog.dismiss();

				// 实现手风琴的自动收合
				list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {

						// Collapses every other group. With four groups, expanding group 2
						// collapses 0, 1 and 3, leaving one group open.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								list.collapseGroup(i);
							}
						}
					}

				});
				break;
			// The dialog is dismissed before the error toast so that the screen does not stay
			// covered by it.
			case DATA_ERROR:
				if (pDialog != null)
					pDialog.dismiss();
				Toast.makeText(BJTongzhiActivity.this, StaticString.DataError,
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjtongzhi);
		// setListener also looks up the list view, so it must run before fillData starts a load
		// whose result the handler puts into that view.
		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		this.setTitleBarTitle("班级通知");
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
		list = (ExpandableListView) this.findViewById(R.id.elv_bjtonzhi);
	}

	@Override
	public void fillData() {
		if (NetworkUtils.isNetworkConnected(BJTongzhiActivity.this)) {
			// Indeterminate and cancelable with the back key, but not by touching outside the
			// dialog.
			pDialog = ProgressDialog.show(BJTongzhiActivity.this, StaticString.WaitTitle,
					StaticString.WaitMessage, true, true);
			pDialog.setCanceledOnTouchOutside(false);
			// Without a network, only a toast is shown and no dialog or task is started.
			new LoadClassNotifyListTask(BJTongzhiActivity.this, recordHandler)
					.execute(getUserid());
		} else {
			Toast.makeText(BJTongzhiActivity.this, StaticString.NetworkError,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public String getUserid() {
		// Reads the id saved under "userid" in the login preferences and falls back to an empty
		// string.
		SharedPreferences sm = this.getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				Context.MODE_PRIVATE);
		return sm.getString("userid", "");
	}

	/**
	 * Adapter over the parallel group and child lists; group and child ids are simply their
	 * positions.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater mInflater = null;
		private List<GroupUtils> grouplist;
		private List<List<ClassNotifyItem>> childlist;

		public ExpandableAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public ExpandableAdapter(Context context, List<GroupUtils> groupLists,
				List<List<ClassNotifyItem>> childLists) {
			grouplist = groupLists;
			childlist = childLists;
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Counts only groups that hold at least one notice. Child sizes 3, 0, 2 give a count of 2,
		 * and the expand listener loops only up to this count.
		 */
		@Override
		public int getGroupCount() {
			int k = 0;
			for (int i = 0; i < grouplist.size(); i++) {
				if (childlist.get(i).size() > 0) {
					k += 1;
				}
			}

			return k;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childlist.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return grouplist.get(groupPosition);
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup viewGroup) {
			// A new holder is made on each call; the row view is reused when convertView is given
			// and inflated otherwise.
			GroupViewHolder viewHolder = new GroupViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_bjtongzhi_group, null);
			}
			// 将获得数据的判断步骤直接放在getGroupView里面，因为无法通过getGroupCount来限制，这样写可以减少一系列返回值的麻烦
			if (childlist.get(groupPosition) != null
					&& childlist.get(groupPosition).size() > 0) {

				viewHolder.tv_className = (TextView) convertView
						.findViewById(R.id.tv_bjtongzhi_group_classname);
				viewHolder.tv_teacherName = (TextView) convertView
						.findViewById(R.id.tv_bjtongzhi_group_teachername);
				RelativeLayout rl = (RelativeLayout) convertView
						.findViewById(R.id.rl_bjtongzhi_group);
				// Alternates row shading: odd positions get light grey and even ones white, so
				// position 3 is grey and position 4 is white.
				if (groupPosition % 2 == 1)
					rl.setBackgroundColor(Color.argb(0xFF, 0xF5, 0xF5, 0xF5));
				else {
					rl.setBackgroundColor(Color.WHITE);
				}

				viewHolder.tv_className.setText(grouplist.get(groupPosition)
						.className);
				viewHolder.tv_teacherName.setText(grouplist.get(groupPosition)
						.teacherName);
			}

			return convertView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childlist.get(groupPosition).get(childPosition);
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup viewGroup) {
			ChildViewHolder viewHolder = new ChildViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_bjtongzhi_child,
						null);
			}
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_bjtongzhi_child_title);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_bjtongzhi_child_time);
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.rl_bjtongzhi_child);

			// 显示内容
			viewHolder.tv_title.setText(childlist.get(groupPosition)
					.get(childPosition).getTitle());
			// 发布时间处理
			String[] date_Time = childlist.get(groupPosition)
					.get(childPosition).getPublishTime().split(" ");
			// Only the text before the first space of the publish time is shown, so "day time"
			// becomes "day".
			viewHolder.tv_time.setText(date_Time[0]);

			// The listener is set again on every bind, so a reused row opens the notice it now
			// shows. The detail screen reads the "itemId" and "itemUrl" extras.
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassNotifyItem item = childlist.get(groupPosition).get(
							childPosition);
					Intent it = new Intent();

					it.putExtra("itemId", item.getId());
					it.putExtra("itemUrl", item.getUrl());
					it.setClass(context, BJTongzhiDetailActivity.class);
					startActivity(it);
				}
			});

			return convertView;
		}

	}

	/**
	 * Header data for one group: the class name and teacher name that each group row shows.
	 */
	public class GroupUtils {
		String className;
		String teacherName;

		public GroupUtils(String classname, String teacherName) {
			this.className = classname;
			this.teacherName = teacherName;
		}
	}

	public class GroupViewHolder {
		TextView tv_className;
		TextView tv_teacherName;
	}

	public class ChildViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
