/*
 * Sends a line to the chat robot through the CHAT address and wraps the text of the answer as an
 * INCOMING message stamped with the current time.
 */
package com.gartetor.donghua.util;

import com.gartetor.donghua.WebInterfacesZS;
import com.gartetor.donghua.ui.ChatMessage;
import com.gartetor.util.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** Talks to the chat robot. */
public class HttpUtils {

	/** The robot's reply to msg, or a reply that says the server could not be reached. */
	public static ChatMessage sendMessage(String msg) throws JSONException {
		String reply;
		try {
			// Encoding keeps spaces and non-ASCII text intact in the query; every Java platform
			// supports UTF-8, so the catch below is not expected to run.
			String json = NetUtil.getString(String.format(WebInterfacesZS.CHAT, URLEncoder.encode(msg, "UTF-8")));
			// A body that has no "text" field throws JSONException to the caller.
			reply = json == null ? "服务器连接失败，请稍后再试" : new JSONObject(json).getString("text");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return new ChatMessage(reply, ChatMessage.Type.INCOMING, new Date());
	}

}
