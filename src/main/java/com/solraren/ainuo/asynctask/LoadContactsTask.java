/*
 * Fetches a user's contacts from the web API on a background thread, splits them into groups by
 * their groupName field and hands the result to a Handler. doInBackground runs three steps in
 * order: parseJsonArray acts as a first check, getGroupByJsonArray builds the group names and
 * member counts, and getGroupItemByJsonArray collects each group's members. Each step sets the
 * shared error flag when it catches an exception, and a set flag stops the later steps.
 * onPostExecute reads the flag and sends either DATA_ERROR or LOAD_CONTACTS with the three lists
 * in a bundle.
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solraren.ainuo.activity.activity.LDContactlistFragment;
import com.solraren.ainuo.bean.ContactItem;
import com.solraren.ainuo.web.WebApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadContactsTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private Handler mHandler;
	/**
	 * Set by any parsing step that catches an exception; once true, doInBackground skips the
	 * remaining steps and onPostExecute reports DATA_ERROR.
	 */
	private boolean error = false;

	/**
	 * Group names in response order; index k of mList and of groupCount belongs to
	 * groupList.get(k).
	 */
	private List<String> groupList;
	private List<List<ContactItem>> mList;
	/**
	 * One "n/n" string per group, where n is that group's member count, e.g. "2/2" for a group of
	 * two.
	 */
	private List<String> groupCount;

	public LoadContactsTask(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected Void doInBackground(String... params) {
		// params[0] is the user id, used both for the request and by parseJsonArray.
		JSONArray jsonArray = new WebApi().listContactByUserId("ContactsList", params[0],
				null);
		// Run for its effect on error: a null response makes jsonArray.length() throw inside it,
		// which sets error. An empty array leaves error false, so the task reports success with
		// empty lists.
		parseJsonArray(jsonArray, params[0]);
		if (!error) {
			groupList = getGroupByJsonArray(jsonArray);
		} else {
			return null;
		}

		if (!error) {
			mList = getGroupItemByJsonArray(groupList, jsonArray);
		} else {
			return null;
		}
		return null;
	}

	/**
	 * For each group name, scans the whole array and keeps the rows whose groupName matches, so
	 * the cost is groups times rows and the result lines up index by index with groupList. Any
	 * exception sets error and returns null, dropping groups already built.
	 */
	private List<List<ContactItem>> getGroupItemByJsonArray(
			List<String> groupList, JSONArray jsonArray) {

		List<List<ContactItem>> mlist = new ArrayList<List<ContactItem>>();

		ContactItem item = null;

		for (int i = 0; i < groupList.size(); i++) {

			List<ContactItem> list = new ArrayList<ContactItem>();

			try {

				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject user = jsonArray.getJSONObject(j);

					// opt returns the raw value, so equals matches only when it is a String equal
					// to the group name.
					if (groupList.get(i).equals(user.opt("groupName"))) {
						item = new ContactItem();
						item.setPersonId(user.optString("personId"));
						item.setPersonIdWithoutLine(user
								.optString("personIdWithoutLine"));
						item.setPersonName(user.optString("personName"));
						item.setGroupName(user.optString("groupName"));
						item.setPersonPhoto(user.optString("personImg"));
						item.setPersonSignature(user.optString("signature"));
						item.setPersonMobile(user.optString("personMobile"));
						item.setPersonType(user.optString("personType"));
						list.add(item);
					}

				}
				mlist.add(list);

			} catch (Exception e) {
				error = true;
				return null;
			}
		}
		return mlist;
	}

	// 解析返回数据中的组名
	private List<String> getGroupByJsonArray(JSONArray jsonArray) {
		// Assumes the rows of one group are adjacent: a new group starts only when groupName
		// differs from the previous row, so the sequence A,B,A yields three names A, B, A.
		List<String> list = new ArrayList<String>();
		groupCount = new ArrayList<String>();
		int count = 0;

		for (int i = 0; i < jsonArray.length(); i++) {

			try {
				JSONObject user = jsonArray.getJSONObject(i);

				if (i == 0) {
					list.add(user.optString("groupName"));
					count++;
				} else {

					JSONObject user2 = jsonArray.getJSONObject(i - 1);

					// 如果不相等,添加组名
					if (!(user.optString("groupName")
							.equals(user2.optString("groupName")))) {

						// Closes the previous group. For groupNames A,A,B: i=0 adds A with count
						// 1, i=1 raises count to 2, i=2 adds "2/2", resets count, adds B and
						// counts 1, then the last-row check adds "1/1".
						groupCount.add(count + "/" + count);
						count = 0;
						list.add(user.optString("groupName"));
					}
					count++;

				}

				// 最后一个组的人数在最后一条时加入
				if (i == jsonArray.length() - 1) {
					groupCount.add(count + "/" + count);
				}

			} catch (Exception e) {
				error = true;
				return null;
			}
		}

		return list;
	}

	/**
	 * Copies only the first row (i stays 0) into a map together with userid. Returns null for an
	 * empty array, or on an exception, which also sets error.
	 */
	private ArrayList<Map<String, Object>> parseJsonArray(JSONArray jsonArray,
			String userid) {

		ArrayList<Map<String, Object>> mapslist = new ArrayList<Map<String, Object>>();

		Map<String, Object> tmpmap;

		int i = 0;

		try {
			if (i < jsonArray.length()) {
				tmpmap = new HashMap<String, Object>();
				JSONObject user = jsonArray.getJSONObject(i);
				tmpmap.put("userid", userid);
				tmpmap.put("personId", user.optString("personId"));
				tmpmap.put("personType", user.optString("personType"));
				tmpmap.put("groupName", user.optString("groupName"));
				tmpmap.put("personName", user.optString("personName"));
				tmpmap.put("personImg", user.optString("personImg"));
				tmpmap.put("personMobile", user.optString("personMobile"));
				mapslist.add(tmpmap);
			} else {
				mapslist = null;
			}

		} catch (Exception e) {
			error = true;
			mapslist = null;
		}

		return mapslist;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message message = new Message();

		if (error) {
			message.what = LDContactlistFragment.DATA_ERROR;
			// handleMessage runs the handler's code at once on this UI thread, while the success
			// path below queues its message through sendMessage.
			mHandler.handleMessage(message);
		} else {
			Bundle bundle = new Bundle();
			// On success all three lists are non-null ArrayLists, which the Serializable casts
			// rely on.
			bundle.putSerializable("groupList", (Serializable) groupList);
			bundle.putSerializable("itemList", (Serializable) mList);
			bundle.putSerializable("groupCount", (Serializable) groupCount);
			message.setData(bundle);
			message.what = LDContactlistFragment.LOAD_CONTACTS;
			mHandler.sendMessage(message);
		}
	}
}
