/*
 * One-to-one chat with the user whose id comes in the "userId" extra. onCreate runs initView,
 * setListener and fillData in that order, because fillData adds to the adapter that initView
 * creates. Each message is shown as a "sender: text" line. Sent messages are appended to the list
 * right after sending. The title is filled in later, when LoadPersonInfoTask posts the other
 * person's name to titleHandler.
 */
package com.solraren.ainuo.activity.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadPersonInfoTask;
import com.solraren.ainuo.utils.CommonActivityUtil;

import java.util.ArrayList;

/**
 * 单聊界面：标题为对方姓名，列出会话消息，发送文字消息
 */
public class ChatActivity extends BaseActivity {

	/**
	 * The other party's id. It is the recipient of every sent message and the key used to load the
	 * stored conversation.
	 */
	private String userId;
	private ListView lv_chat;
	private EditText et_chat_message;
	private Button btn_chat_send;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		initView();
		setListener();
		fillData();
	}

	@Override
	public void initView() {
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_chat_message = (EditText) findViewById(R.id.et_chat_message);
		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		// Starts from an empty ArrayList, which can grow, so adapter.add can append rows.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_chat.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		btn_chat_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_chat_message.getText().toString();
				// Skips only the exact empty string. Text of spaces only, such as "  ", still
				// passes this check and is sent.
				if (!"".equals(text)) {
					EMMessage message = new EMMessage(EMChatManager.getInstance().getCurrentUser(), userId, text);
					EMChatManager.getInstance().sendMessage(message);
					// Shows the message at once from the local object, without waiting for the
					// send result.
					adapter.add(line(message));
					et_chat_message.setText("");
				}
			}
		});
	}

	@Override
	public void fillData() {
		// Adds the stored messages in the order getConversation returns them, before any new
		// message is sent.
		for (EMMessage message : EMChatManager.getInstance().getConversation(userId)) {
			adapter.add(line(message));
		}
		// Passes the current user's id and the other party's id. The reply goes to titleHandler.
		new LoadPersonInfoTask(this, titleHandler).execute(new CommonActivityUtil(this).getUserid(), userId);
	}

	private String line(EMMessage message) {
		// Joins the sender id, a colon, a space and the text. For sender "u1" and text "hi" this
		// gives "u1: hi".
		return message.getFrom() + ": " + message.getText();
	}

	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * and can change the title bar. It reads "userName" whatever the message's what value is.
	 */
	Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setTitleBarTitle(msg.getData().getString("userName"));
		}
	};
}
