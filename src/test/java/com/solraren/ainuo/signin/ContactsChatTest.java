/*
 * Drives the signed-in teacher's main screen under Robolectric to check the contacts list and the
 * chat screen it leads to. mainWithContacts signs in, opens MainActivity and waits until the
 * expandable contacts list has an adapter, and each test starts from it. The first test reads
 * group and child rows straight from that adapter, then follows clicks into the call dialog, the
 * dial intent and the search list. The second checks that refresh installs a new adapter. The
 * third stores a message through the EMChatManager stub before opening the chat, so the
 * conversation already holds it when ChatActivity loads.
 */
package com.solraren.ainuo.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.activity.ChatActivity;
import com.solraren.ainuo.activity.activity.LDContactlistFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J6 contacts list of the main screen, J7 chat with a contact. */
public class ContactsChatTest extends AppTest {

	/**
	 * Chat id of the peer whose message the chat test stores; the first child of group 0 is
	 * expected to open the chat with this account.
	 */
	private static final String WU_MIN = "6f1c2a30-8b4d-4e5f-9a01-000000000202";

	/**
	 * Reads the text of the TextView with this id inside a row; an id not in the row gives null
	 * from findViewById and so a NullPointerException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Signs the teacher in, opens the main screen and waits for its contacts. */
	private static MainActivity mainWithContacts() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_contact);
		// Returns only once the list has an adapter, so callers can read rows without meeting a
		// null adapter.
		waitUntil(() -> list.getExpandableListAdapter() != null);
		return main;
	}

	@Test
	public void contactsAreGroupedSearchableAndCallable() throws Exception {
		MainActivity main = mainWithContacts();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_contact);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group titles and member counts in adapter order; counts are strings because they are
		// read back from TextViews, e.g. index 1 shows "2" and holds the contact used below for
		// the call.
		String[] groups = { "中班老师", "园领导", "大班老师", "家长", "小班老师" };
		String[] counts = { "1", "2", "2", "3", "2" };
		assertEquals(groups.length, adapter.getGroupCount());
		for (int i = 0; i < groups.length; i++) {
			View row = adapter.getGroupView(i, false, null, list);
			assertEquals(groups[i], text(row, R.id.tv_contact_group_peoplebusiness));
			assertEquals(counts[i], text(row, R.id.tv_contact_group_peoplenum));
		}
		// Group 1, child 0 is a contact with a phone number, so its click leads to the call
		// prompt.
		View zhao = adapter.getChildView(1, 0, false, null, list);
		assertEquals("赵校长", text(zhao, R.id.tv_contact_child_peoplename));
		assertEquals("全心全意办好幼儿园", text(zhao, R.id.tv_contact_child_peoplesignature));

		// After both are expanded, group 1 is expected to stay closed while group 3 opens, so the
		// list handles these two groups differently.
		list.expandGroup(1);
		list.expandGroup(3);
		assertFalse(list.isGroupExpanded(1));
		assertTrue(list.isGroupExpanded(3));

		// The click asks for confirmation first; only the positive button starts ACTION_CALL with
		// the number as a tel: URI.
		zhao.findViewById(R.id.rl_contact_child).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨号", shadowOf(call).getTitle().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000001", dial.getData().toString());
		// Group 2, child 1 has no phone number, so the same click shows a message instead of a
		// call prompt.
		adapter.getChildView(2, 1, false, null, list).findViewById(R.id.rl_contact_child).performClick();
		assertEquals("对不起，系统中没有该用户的手机号",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) main.findViewById(R.id.query)).setText("王");
		ListView found = (ListView) main.findViewById(R.id.lv_contact_search);
		// Any text in the query box hides the grouped list; matches appear in the separate search
		// ListView.
		assertEquals(View.GONE, list.getVisibility());
		// The match count is awaited rather than read at once; one character gives exactly one
		// match here.
		waitUntil(() -> found.getAdapter().getCount() == 1);
		View wang = found.getAdapter().getView(0, null, found);
		assertEquals("王芳", text(wang, R.id.tv_contact_search_peoplename));
		wang.findViewById(R.id.ll_contact_search).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The search row passes the contact's chat id, not the display name, in the userId extra.
		assertEquals("6f1c2a30-8b4d-4e5f-9a01-000000002001", chat.getStringExtra("userId"));
	}

	@Test
	public void refreshReplacesTheContacts() throws Exception {
		MainActivity main = mainWithContacts();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_contact);
		ExpandableListAdapter first = list.getExpandableListAdapter();
		((LDContactlistFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_contacts)).refresh();
		// Comparing adapter identity proves the list was reloaded rather than left as it was; the
		// group count stays five.
		waitUntil(() -> list.getExpandableListAdapter() != first);
		assertEquals(5, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void chatShowsNameAndConversationAndSends() throws Exception {
		MainActivity main = mainWithContacts();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_contact);
		String me = EMChatManager.getInstance().getCurrentUser();
		// The stub stores the message under both accounts and notifies listeners before returning,
		// so it is history by the time the chat opens.
		EMChatManager.getInstance().sendMessage(new EMMessage(WU_MIN, me, "下午开会"));
		// Clicking ll_contact_child opens the chat, whereas rl_contact_child in the first test
		// opens the call dialog.
		list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.ll_contact_child)
				.performClick();
		ChatActivity chat = open(shadowOf(main).getNextStartedActivity());
		// The title is filled after the activity opens, so the test waits for the peer's name
		// before reading lines.
		waitUntil(() -> "吴敏".equals(chat.tv_title.getText().toString()));
		ListAdapter lines = ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
		assertEquals(1, lines.getCount());
		// Each line reads sender chat id, a colon and a space, then the text.
		assertEquals(WU_MIN + ": 下午开会", lines.getItem(0));
		((EditText) chat.findViewById(R.id.et_chat_message)).setText("收到");
		((Button) chat.findViewById(R.id.btn_chat_send)).performClick();
		// The sent line is appended at index 1 of the same adapter the test already holds, after
		// the stored message.
		assertEquals(me + ": 收到", lines.getItem(1));
		List<EMMessage> kept = EMChatManager.getInstance().getConversation(WU_MIN);
		// The reply is kept in the stub's conversation after the earlier message, so index 1 is
		// the reply.
		assertEquals("收到", kept.get(1).getText());
	}
}
