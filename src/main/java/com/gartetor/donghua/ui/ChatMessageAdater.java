/*
 * Feeds a chat list in which each message picks its row layout by direction. The adapter reads the
 * caller's list directly, so additions to that list show after notifyDataSetChanged.
 */
package com.gartetor.donghua.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.donghua.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Incoming messages on the left, outgoing ones on the right, each with its time. */
public class ChatMessageAdater extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ChatMessage> mDatas;
	/**
	 * One formatter per adapter, used only from getView on the UI thread; Locale.CHINA fixes the
	 * digits and separators.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public ChatMessageAdater(Context context, List<ChatMessage> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types taken from the enum ordinal make ListView hand back only a convertView
		// that was built for the same direction.
		return mDatas.get(position).getType().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return ChatMessage.Type.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage chatMessage = mDatas.get(position);
		// Thanks to the view type, a recycled view already has the right layout, so only the texts
		// need resetting.
		if (convertView == null) {
			convertView = mInflater.inflate(chatMessage.getType() == ChatMessage.Type.INCOMING
					? R.layout.item_chat_from_msg : R.layout.item_chat_to_msg, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvChatDate)).setText(mDateFormat.format(chatMessage.getDate()));
		((TextView) convertView.findViewById(R.id.tvChatMsg)).setText(chatMessage.getMsg());
		return convertView;
	}

}
