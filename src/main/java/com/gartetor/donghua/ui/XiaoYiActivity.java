/*
 * Chat screen: typed text is appended to the list at once as an OUTCOMING message, then sent on a
 * new thread through HttpUtils.sendMessage. The reply is posted back through handler and appended
 * on the UI thread. mDatas is the list backing the adapter, so each change is followed by
 * notifyDataSetChanged. onCreate must call initView first, because initData and initLinstener use
 * the views it looks up.
 */
package com.gartetor.donghua.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.donghua.R;
import com.gartetor.donghua.util.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 聊天界面
 */
public class XiaoYiActivity extends Activity {

	private ListView mMsgs;
	private EditText mInputMsg;
	private Button mSendMsg;

	private List<ChatMessage> mDatas;
	private ChatMessageAdater adpter;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and replies
	 * change mDatas and the adapter only on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ChatMessage fromMsg = (ChatMessage) msg.obj;
			mDatas.add(fromMsg);
			adpter.notifyDataSetChanged();
		}
	};
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaoyi);
		initView();
		initData();
		initLinstener();
	}

	private void initLinstener() {
		mSendMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String toMsg = mInputMsg.getText().toString();
				// Empty input shows a toast and sends nothing.
				if (TextUtils.isEmpty(toMsg)) {
					Toast.makeText(XiaoYiActivity.this, "消息为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				ChatMessage toMessgae = new ChatMessage();
				toMessgae.setDate(new Date());
				toMessgae.setMsg(toMsg);
				toMessgae.setType(ChatMessage.Type.OUTCOMING);
				mDatas.add(toMessgae);
				adpter.notifyDataSetChanged();
				// The input is cleared only after its text is captured in the final toMsg, which
				// the worker thread sends.
				mInputMsg.setText("");

				// sendMessage runs on a worker thread; its result reaches the list only through
				// handler. A reply that can't be parsed is not posted.
				new Thread(new Runnable() {

					@Override
					public void run() {
						ChatMessage fromMsg = null;
						try {
							fromMsg = HttpUtils.sendMessage(toMsg);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						Message msg = new Message();
						msg.obj = fromMsg;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		mDatas = new ArrayList<ChatMessage>();
		// The list starts with one INCOMING greeting.
		mDatas.add(new ChatMessage("您好小依为您服务", ChatMessage.Type.INCOMING, new Date()));

		adpter = new ChatMessageAdater(this, mDatas);
		mMsgs.setAdapter(adpter);
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("东华小依");
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setText("首页");
		mMsgs = (ListView) findViewById(R.id.id_listview);
		// Keeps the newest message in view after each append.
		mMsgs.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mInputMsg = (EditText) findViewById(R.id.id_input_msg);
		mSendMsg = (Button) findViewById(R.id.id_send_msg);
	}

}
