/*
 * Shows the logged-in user's contacts as a grouped, expandable list and swaps in a flat, filtered
 * list while the search box has text. fillData checks the network, shows a progress dialog and
 * starts LoadContactsTask with the stored user id. The task reports back to recordHandler, whose
 * LOAD_CONTACTS branch replaces the shared group and child lists, caches each contact's name,
 * photo and phone in SharedPreferences on a worker thread, and installs a fresh ExpandableAdapter.
 * Tapping a contact's phone area asks before dialing, and tapping its main area starts chat
 * account registration for the contact and opens ChatActivity.
 */
package com.solraren.ainuo.activity.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.asynctask.LoadContactsTask;
import com.solraren.ainuo.bean.ContactItem;
import com.solraren.ainuo.cache.ImageDownLoader2;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.StaticString;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up in onActivityCreated rather than onCreateView, and loading starts there,
 * before the search listener is attached.
 */
public class LDContactlistFragment extends Fragment{
	//for Query
	private EditText query;
	//屏幕显示信息，用于图片加载
	private Display display;	
	/**
	 * 需要在展示listview数据的地方初始化，否则无法展示图片
	 */
	private ImageDownLoader2 imageDownLoader;	
	
	/**
	 * The grouped list, shown while the query is empty; it and lvSearch are always switched to
	 * opposite visibility.
	 */
	private ExpandableListView elvList;	
	/**
	 * Rebuilt on every successful load; the group-expand listener reads its group count to know
	 * which groups to collapse.
	 */
	private ExpandableAdapter ctAdapter;

	/**
	 * The flat search result list, visible only while the query has at least one character.
	 */
	private ListView lvSearch;
	/**
	 * Replaced by a new adapter on every text change, so each search starts from the full contact
	 * set.
	 */
	private ListViewAdapter lvAdapter;
	
	
	/**
	* 用数组里面包含数组的方式来存储组内的成员，实际开发中可以是一个映射关系
	* 或者是组内的一个对象
	*/
	private List<GroupUtils> groupLists=new ArrayList<GroupUtils>();
	/**
	 * groupNames, groupCounts and childLists are refilled together by the handler, and entry i of
	 * each belongs to the same group.
	 */
	private List<String> groupNames=new ArrayList<String>();
	private List<String> groupCounts=new ArrayList<String>();
	/**
	 * The same list object is handed to ExpandableAdapter, so clearing it in place also empties
	 * what a previously installed adapter reads.
	 */
	private List<List<ContactItem>> childLists=new ArrayList<List<ContactItem>>();
	
	//for query
	private final Object mLock = new Object();
	
	/**
	 * Shown by fillData and dismissed by both handler branches; the null checks cover a message
	 * arriving when no dialog was created.
	 */
	public ProgressDialog loadpDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_contact, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//获取默认显示
		display = getActivity().getWindowManager().getDefaultDisplay();
		//获取当前视图
	
		elvList=(ExpandableListView) getView().findViewById(R.id.elv_contact);
		lvSearch=(ListView) getView().findViewById(R.id.lv_contact_search);
		query=(EditText) getView().findViewById(R.id.query);
		// Loading starts before the listener exists, so early typing only searches whatever
		// childLists holds at that moment, which may still be empty.
		fillData();
		setSearchListener();
	}
	private void setSearchListener(){
		query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// A new adapter is built from the current childLists on every change, so the
				// filter never narrows an earlier result. For example, typing "Li" and then "Lin"
				// makes two adapters, and the second searches all contacts for "lin".
				if (s.length() > 0) {
					elvList.setVisibility(View.GONE);
					lvSearch.setVisibility(View.VISIBLE);
					lvAdapter = new ListViewAdapter(getContext(), childLists, display);
					lvSearch.setAdapter(lvAdapter);
					lvAdapter.getFilter().filter(s);
				} else {
					elvList.setVisibility(View.VISIBLE);
					lvSearch.setVisibility(View.GONE);
					// Dropping the adapter discards the flattened copy and its filter once the
					// query is cleared.
					lvSearch.setAdapter(null);
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * The handler switches on these two message codes: one delivers loaded data, the other reports
	 * a failed load.
	 */
	public static final int LOAD_CONTACTS=0;
	public static final int DATA_ERROR=1;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, so handleMessage runs there and may update the list views.
	 */
	Handler recordHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case LOAD_CONTACTS:
				//groupLists
				//再次加载(refresh)时替换原有列表，不追加
				groupNames.clear();
				groupCounts.clear();
				childLists.clear();
				groupLists.clear();
				// The bundle keys "groupList", "groupCount" and "itemList" must match what the
				// sender stores; the unchecked casts throw ClassCastException if another type
				// arrives.
				groupNames.addAll((List<String>) msg.getData().get("groupList"));
				groupCounts.addAll((List<String>) msg.getData().get("groupCount"));
				List<List<ContactItem>> itemList=(List<List<ContactItem>>) msg.getData().get("itemList");
				childLists.addAll(itemList);
				//保存名称、头像和手机号到SharedPreferences
				saveToSharePreferences(itemList);

				// Assumes childLists has at least as many entries as groupNames. Each group's
				// count label is the size of its child list, not the value from groupCounts; a
				// group with 3 contacts is labelled "3".
				for (int i = 0; i < groupNames.size(); i++) 
				{
					GroupUtils groupUtils=new GroupUtils(groupNames.get(i), ""+childLists.get(i).size());
					groupLists.add(groupUtils);
				}
				// The dialog is dismissed before the adapter is swapped in, so a slow bind does
				// not keep the progress spinner up.
				if (loadpDialog != null) {
					loadpDialog.dismiss();
				}
				
				// The constructor also replaces the fragment's shared imageDownLoader.
				ctAdapter = new ExpandableAdapter(getContext(), groupLists, childLists, display);
				elvList.setAdapter(ctAdapter);
				//控制二级列表同时只能有一个展开，其它的自动collapse
				elvList.setOnGroupExpandListener(new OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {

						// Keeps only one group open. Expanding group 2 out of 4 collapses groups
						// 0, 1 and 3.
						for (int i = 0; i < ctAdapter.getGroupCount(); i++) {
							if (groupPosition != i) 
							{
								elvList.collapseGroup(i);
							}
						}
					}
				});
				break;
			case DATA_ERROR:
				if (loadpDialog != null) {
					loadpDialog.dismiss();
				}
				// On a load error the existing lists and adapter are left as they were, and only a
				// toast is shown.
				Toast.makeText(getContext(), StaticString.DataError, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		/**
		 * 保存名称、头像和手机号数据到sharedpreference 中 userid_username  userid_userHeadImg  userid_phone
		 */
		private void saveToSharePreferences(final List<List<ContactItem>> itemList) {
			// Runs off the main thread because each entry is committed synchronously to three
			// preference files. Every contact becomes one key per file.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < itemList.size(); i++) {
						for (int j = 0; j < itemList.get(i).size(); j++) {
							ContactItem item = itemList.get(i).get(j);
							// Keys are lowercased person ids, the same form
							// registerAndFriendAndChat uses as the chat user id. For example,
							// "AB12" is stored under "ab12".
							String regUsername = item.getPersonId().toLowerCase();
							SharedPreferences sharedPreferences=getContext().getSharedPreferences("USERID_USERNAME_MAP", Context.MODE_PRIVATE);
							Editor editor =sharedPreferences.edit();
							editor.putString(regUsername, item.getPersonName());
							editor.commit();
							SharedPreferences headImgPreferences=getContext().getSharedPreferences("USERID_USERHEADIMG_MAP", Context.MODE_PRIVATE);
							Editor headImgEditor =headImgPreferences.edit();
							headImgEditor.putString(regUsername, item.getPersonPhoto());
							headImgEditor.commit();
							SharedPreferences phonePreferences=getContext().getSharedPreferences("USERID_PHONE_MAP", Context.MODE_PRIVATE);
							Editor phoneEditor =phonePreferences.edit();
							phoneEditor.putString(regUsername, item.getPersonMobile());
							phoneEditor.commit();
						}
						
					}
				}
			}).start();
		}
		
	};

	
	/**
	 * 加载通讯录列表数据
	 */
	private void fillData() {
		// Without a connection nothing is loaded or cleared; the previous lists stay on screen.
		if (NetworkUtils.isNetworkConnected(getContext())) {
			// The last two arguments make the dialog indeterminate and cancelable; cancelling it
			// does not stop the task.
			loadpDialog = ProgressDialog.show(getContext(), "请稍后", "数据加载中。。。", true, true);
			// A missing user id is sent as an empty string, because getUserid defaults to "".
			new LoadContactsTask(getContext(), recordHandler).execute(getUserid(),null);
		}else {
			Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}

	}
	public String getUserid(){
		// Reads the id saved under "userid" in the login preferences file.
		SharedPreferences sharedPreferences=getContext().getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		String userid=sharedPreferences.getString("userid", "");
		Log.d("LDContactlistFragmeng", "userid ===" + userid);
		return userid;
	}
	
	/**
	 * 提供外部方法 使用
	 */
	public void refresh(){
		// A reload shows a new dialog, and the handler then replaces the lists rather than
		// appending to them.
		fillData();
	}
	
	public  Context getContext(){
		// Returns the host activity, which the Fragment API makes null while the fragment is
		// detached.
		return getActivity();
	}

	/**
	 * 保存单个联系人的名称、头像、手机号和无横线id到sharedpreference 中
	 */
	private void saveToSharePreferences(final ContactItem item) {
		// Unlike the bulk save in the handler, this stores the name in "PHONENUM_USERNAME_MAP" and
		// also records the id without dashes in a fourth file.
		final String regUsername = item.getPersonId().toLowerCase();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences=getContext().getSharedPreferences("PHONENUM_USERNAME_MAP", Context.MODE_PRIVATE);
				Editor editor =sharedPreferences.edit();
				editor.putString(regUsername, item.getPersonName());
				editor.commit();
				SharedPreferences headImgPreferences=getContext().getSharedPreferences("USERID_USERHEADIMG_MAP", Context.MODE_PRIVATE);
				Editor headImgEditor =headImgPreferences.edit();
				headImgEditor.putString(regUsername, item.getPersonPhoto());
				headImgEditor.commit();
				SharedPreferences phonePreferences=getContext().getSharedPreferences("USERID_PHONE_MAP", Context.MODE_PRIVATE);
				Editor phoneEditor =phonePreferences.edit();
				phoneEditor.putString(regUsername, item.getPersonMobile());
				phoneEditor.commit();
				SharedPreferences idWithoutLinePreferences=getContext().getSharedPreferences("USERID_USERIDWITHOUTLINE", Context.MODE_PRIVATE);
				Editor idWithoutLineEditor =idWithoutLinePreferences.edit();
				idWithoutLineEditor.putString(regUsername, item.getPersonIdWithoutLine());
				idWithoutLineEditor.commit();
			}
		}).start();
	}

	/**
	 * Holds one group's label and its member count as display text.
	 */
	public class GroupUtils
	{
		String peopleBusiness;
		String peopleNum;
		public GroupUtils(String business,String num) 
		{
			this.peopleBusiness=business;
			this.peopleNum=num;
		}
	}

	/**
	 * Holds the two text views found in a group row.
	 */
	public class GroupViewHolder
	{
		TextView tv_peopleGroupName; //联系人组名
		TextView tv_peopleNum; //组内联系人数量
	}
	
	/**
	 * Holds the views found in a contact row; a new holder is built on every bind.
	 */
	public class ChildViewHolder
	{
		ImageView iv_peoplePhoto; //联系人头像
		TextView tv_peopleName;   //联系人名字
		TextView tv_peopleSignature; //联系人签名
		ImageView iv_telephone;    //拨打电话
	}
	
	/**
	 * ExpandableListViewAdapter 默认的
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater mInflater = null;
		private List<GroupUtils> grouplist; 
		private List<List<ContactItem>> childlist; 
		private Display display;
		
		/**
		 * Leaves both lists unset; this fragment only uses the four-argument constructor.
		 */
		public ExpandableAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * 
		 * @param context 上下文
		 * @param grouplist 组名称
		 * @param childlists 子名单
		 * @param display 屏幕显示信息
		 */
		public ExpandableAdapter(Context context,List<GroupUtils> grouplist,List<List<ContactItem>> childlists,Display display){
			this.grouplist=grouplist;
			this.childlist=childlists;
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			this.display=display;
			// Replaces the fragment-wide loader that getChildView later uses for avatars.
			imageDownLoader = new ImageDownLoader2(context, display);
		}
		
		@Override
		public int getGroupCount() {
			return this.grouplist.size();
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
		public Object getChild(int groupPosition, int childPosition) {
			return childlist.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup viewGroup) {
			GroupViewHolder viewHolder=new GroupViewHolder();
			if (convertView==null)
			{
			   convertView = mInflater.inflate(R.layout.item_contact_group, null);
			}
			// Labels are written only for groups that have children; an empty group keeps whatever
			// text the inflated or recycled row already shows.
			if (childlist.get(groupPosition)!=null&&childlist.get(groupPosition).size()>0)
			{
				viewHolder.tv_peopleGroupName=(TextView) convertView.findViewById(R.id.tv_contact_group_peoplebusiness);
				viewHolder.tv_peopleNum=(TextView) convertView.findViewById(R.id.tv_contact_group_peoplenum);
				viewHolder.tv_peopleGroupName.setText(grouplist.get(groupPosition).peopleBusiness);
				viewHolder.tv_peopleNum.setText(grouplist.get(groupPosition).peopleNum);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition , final int childPosition,
				boolean isLastChild, View convertView, ViewGroup viewGroup) {
			ChildViewHolder viewHolder=new ChildViewHolder();
			
			if (convertView==null)
			{
				convertView = mInflater.inflate(R.layout.item_contact_child, null);
			}
			viewHolder.iv_peoplePhoto=(ImageView) convertView.findViewById(R.id.iv_contact_child_photo);
			viewHolder.tv_peopleName=(TextView) convertView.findViewById(R.id.tv_contact_child_peoplename);
			viewHolder.tv_peopleSignature=(TextView) convertView.findViewById(R.id.tv_contact_child_peoplesignature);
			viewHolder.iv_telephone=(ImageView) convertView.findViewById(R.id.iv_contact_child_phone);
			LinearLayout ll=(LinearLayout) convertView.findViewById(R.id.ll_contact_child);
			RelativeLayout rl=(RelativeLayout) convertView.findViewById(R.id.rl_contact_child);
			//加载图像、人名、签名等
			imageDownLoader.loadCircleImage(viewHolder.iv_peoplePhoto, 
					childlist.get(groupPosition).get(childPosition).getPersonPhoto(), 
					context,120);
			viewHolder.tv_peopleName.setText(childlist.get(groupPosition).get(childPosition).getPersonName());
			viewHolder.tv_peopleSignature.setText(childlist.get(groupPosition).get(childPosition).getPersonSignature());
			
			// The two regions of a row have different actions: rl starts a phone call, and ll
			// opens a chat.
			rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mobile and name are read at click time, using the positions captured when
					// the row was bound.
					final String phoneNumber=childlist.get(groupPosition).get(childPosition).getPersonMobile();
					final String personName=childlist.get(groupPosition).get(childPosition).getPersonName();
					final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
					// An empty number shows a notice instead of dialing. Otherwise ACTION_CALL
					// starts only after confirmation and needs the CALL_PHONE permission.
					if (!phoneNumber.equals("")) {
						new AlertDialog.Builder(getContext())
						.setTitle("确定拨号")  
						.setMessage("确定要拨打 <<"+personName+">>电话  "+phoneNumber+"吗？")  
						.setIcon(R.drawable.call_phont_icon)  
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						    public void onClick(DialogInterface dialog, int whichButton) {  
						    	startActivity(intent);
						    }   
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
						    public void onClick(DialogInterface dialog, int whichButton) {
						    }   
						})  
						.show();
					}else {
						new AlertDialog.Builder(getContext())
						.setTitle("注意")  
						.setMessage("对不起，系统中没有该用户的手机号")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						    public void onClick(DialogInterface dialog, int whichButton) {  
						    }   
						})  
						.show();
					}
					
				}
			});
			// Opens the chat flow for the contact bound to this row.
			ll.setOnClickListener(new  OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContactItem item=childlist.get(groupPosition).get(childPosition);
					registerAndFriendAndChat(item);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable, so taps are handled only by the listeners set on each
			// row's layouts.
			return false;
		}
	}
	/**
	 * 用户自定义注册好友和聊天
	 * @param item 联系人
	 * 现在接口展示的联系人是已经注册过的，所以step1:可以不考虑
	 * step2:聊天先用本方法跳转到聊天窗口
	 */
	public void registerAndFriendAndChat(final ContactItem item) {
		// The lowercased id is used both as the account name to register and as the userId extra
		// given to ChatActivity.
		final String regUsername=item.getPersonId().toLowerCase();
		//注册

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(regUsername, "PASSWORD_PLACEHOLDER");
				} catch (Exception e) {
					if (e!=null) {
						if (e.getMessage()==null) {
							return;
						}
						String errorMsg=e.getMessage();
						if (errorMsg.indexOf("EMNetworkUnconnectedException")!=-1) {
							Log.d("LDContactlistFragment", "注册中，网络异常。。。");
						}else if (errorMsg.indexOf("conflict")!=-1) {
							Log.d("LDContactlistFragment", "注册中，用户已存在 异常。。。");
						}else {
							Log.d("LDContactlistFragment", "注册中，注册失败。。。");
						}
					}
				}
			}
		}).start();

    	// ChatActivity starts immediately, without waiting for the registration thread to finish.
    	startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", regUsername));
	}
	
	/**
	 * 该类叫做Adapter类——数据源类；
	 * BaseAdapter：通用数据源的基类；
	 * Filterable：可以查询的；
	 */
	class ListViewAdapter extends BaseAdapter implements Filterable{
		
		private List<ContactItem> datas=new ArrayList<ContactItem>();
		private List<List<ContactItem>> metadatas;
		private Context context;
		private Display display;
		/**
		 * List<ContactItem> mOriginalValues是一个旧的集合
		 * 作用是存放过滤之前的对象，以供我用！
		 * 我用的时候，必须保证之前已经有数据了，即查询的时候；
		 * 因为查询肯定是基于哪些数据进行查询吗！
		 */
		private List<ContactItem> mOriginalValues;
		
		public ListViewAdapter(Context context,List<List<ContactItem>> metadatas,Display display){
			this.metadatas=metadatas;
			this.context=context;
			this.display = display;
			// Also replaces the shared imageDownLoader, so avatars in both lists use the loader
			// built most recently.
			imageDownLoader = new ImageDownLoader2(context, display); 
			for (int i = 0; i < metadatas.size(); i++) {
				datas.addAll(metadatas.get(i));
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.item_contact_search, null);
			}
			LinearLayout ll=(LinearLayout) convertView.findViewById(R.id.ll_contact_search);
			ImageView ivHeadImg=(ImageView) convertView.findViewById(R.id.iv_contact_search_photo);
			TextView tvUsername=(TextView) convertView.findViewById(R.id.tv_contact_search_peoplename);
			TextView tvUserSignature=(TextView) convertView.findViewById(R.id.tv_contact_search_peoplesignature);
			//赋值
			imageDownLoader.loadCircleImage(ivHeadImg, datas.get(position).getPersonPhoto(), getContext(),120);
			tvUsername.setText(datas.get(position).getPersonName());
			tvUserSignature.setText(datas.get(position).getPersonSignature());
			ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads datas at click time, so after filtering the position indexes the
					// filtered list.
					ContactItem item=datas.get(position);
					registerAndFriendAndChat(item);
				}
			});
			return convertView;
		}
		
		private MyFilter myFilter;
		//注意返回值类型
		@Override
		public Filter getFilter() {
			// A single filter is created lazily and reused for the life of this adapter.
			if (myFilter==null) {
				myFilter=new MyFilter();
			}
			return myFilter;
		}
		
		
		/**
		 * 该类是干嘛用了？
		 * 是把：用户输入的查询条件 和  所有用户的名字 进行比较！
		 * 是拿用户输入的值，和整个集合数据进行比较；
		 * 用户是操作的listview对应的数据源，所以要比较的就是它的数据源；
		 * 
		 */
		class MyFilter extends Filter{
			
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				//会返回FilterResults对象
				FilterResults results=new FilterResults();
				//当 旧的集合 为空时   -》  说明第一次进入创建一个新的集合，
				//该集合作用是存放过滤之前的对象，以供我用！
				if (mOriginalValues==null) {
					// Takes the snapshot only once; because datas is still unfiltered on the first
					// call, the snapshot holds every contact.
					synchronized (mLock) {
						mOriginalValues=new ArrayList<ContactItem>();
						mOriginalValues.addAll(datas);
					}
				}
				/**
				 * 1、如果前缀为空，则查询原始的数据，因为一切皆是基于原始数据的；
				 * 2、也就是ArrayList<ContactItem> ol:mOriginalValues中的数据；
				 * 
				 */
				if (prefix==null || prefix.length()==0) {
					//当前端没有输入要查询的条件时  直接传入  保存集合  的copy值给  查询结果
					synchronized (mLock) {
						// An empty query returns a copy of the snapshot, so the result never
						// shares its list with mOriginalValues.
						ArrayList<ContactItem> list=new ArrayList<ContactItem>();
						//把当前的原始数据拷贝一份给 list
						list.addAll(mOriginalValues);
						//给查询结果(类查询结果) results 进行赋值；
						results.count=list.size();
						results.values=list;
					}
				}else {
					//如果有输入值，则进行查询；
					//把前缀全部转为小写
					String prefixString=prefix.toString().toLowerCase();
					//取出原始集合数据，取出来就叫它做 值，VALUES
					//代表，所有要进行筛选比较的数据；
					ArrayList<ContactItem> values=(ArrayList<ContactItem>) mOriginalValues;
					final int count=values.size();
					//创建新集合，计数count，存储筛选出来的结果
					final ArrayList<ContactItem> newValues=new ArrayList<ContactItem>(count);
					ContactItem value=null;
					for (int i = 0; i < count; i++) {
						//把当前循环得到的item对象 交给value
						value=values.get(i);
						//如果该item的姓名包含输入的内容，则将其放入新集合中来；
						if (value.getPersonName().toLowerCase().contains(prefixString)) {
							// Logs once for every matching contact.
							Log.d("通讯录界面", "中文汉字相同，不考虑拼音");
							newValues.add(value);
						}
					}
					results.values=newValues;
					results.count=newValues.size();
				}
				return results;
			}
		
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,	FilterResults results) {
				//第一：对父 集合数据 进行重新赋值，因为新的查询结果要保存到父集合中；
				datas = (List<ContactItem>) results.values;
				//第二：调用适配器更新方法，对子条目进行更新；
				if (results.count>0) {
					notifyDataSetChanged();
				}else {
					notifyDataSetInvalidated();
				}
			}
		}
		
	}
}
