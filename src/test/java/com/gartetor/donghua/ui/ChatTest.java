/*
 * Drives the chat screen. Sent text appears at once as an outgoing row and the input is cleared,
 * and replies from the portal arrive later as incoming rows. Empty input only shows a toast, and a
 * failed or unreadable server answer adds either an error reply or nothing.
 */
package com.gartetor.donghua.ui;

import static com.gartetor.donghua.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.gartetor.donghua.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Rows are read from the adapter rather than from views, so rows off screen are still seen.
	 */
	static ChatMessage message(ListView list, int i) {
		return (ChatMessage) list.getAdapter().getItem(i);
	}

	static void send(XiaoYiActivity activity, String text) {
		((EditText) activity.findViewById(R.id.id_input_msg)).setText(text);
		activity.findViewById(R.id.id_send_msg).performClick();
	}

	@Test
	public void messagesShowAtOnceThenTheirReplies() throws Exception {
		XiaoYiActivity activity = Robolectric.buildActivity(XiaoYiActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.id_listview);
		assertEquals("您好小依为您服务", message(list, 0).getMsg());
		send(activity, "开馆时间");
		assertEquals("开馆时间", message(list, 1).getMsg());
		assertEquals(ChatMessage.Type.OUTCOMING, message(list, 1).getType());
		assertEquals("", ((EditText) activity.findViewById(R.id.id_input_msg)).getText().toString());
		send(activity, "能借几本书吗");
		// Five rows are the greeting, two sent messages and two replies.
		waitFor(() -> list.getAdapter().getCount() == 5);
		int replies = 0;
		// Replies may arrive in either order, so rows 1 to 4 are scanned, and each incoming row
		// need only quote one of the two questions.
		for (int i = 1; i < 5; i++) {
			if (message(list, i).getType() == ChatMessage.Type.INCOMING) {
				replies++;
				assertTrue(message(list, i).getMsg().contains("开馆时间") || message(list, i).getMsg().contains("能借几本书吗"));
			}
		}
		assertEquals(2, replies);
	}

	@Test
	public void emptyMessageIsNotSent() {
		XiaoYiActivity activity = Robolectric.buildActivity(XiaoYiActivity.class).setup().get();
		send(activity, "");
		assertEquals("消息为空", ShadowToast.getTextOfLatestToast());
		// Only the greeting remains.
		assertEquals(1, ((ListView) activity.findViewById(R.id.id_listview)).getAdapter().getCount());
	}

	@Test
	public void homeButtonShowsAndClosesTheChat() {
		XiaoYiActivity activity = Robolectric.buildActivity(XiaoYiActivity.class).setup().get();
		Button back = (Button) activity.findViewById(R.id.btnBack);
		assertTrue(back.isShown());
		assertEquals("首页", back.getText());
		assertNull(activity.findViewById(R.id.btnDone));
		back.performClick();
		// Back finishes the activity rather than opening another screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serverDownGivesAReplySayingSo() throws Exception {
		portalDown(() -> {
			XiaoYiActivity activity = Robolectric.buildActivity(XiaoYiActivity.class).setup().get();
			final ListView list = (ListView) activity.findViewById(R.id.id_listview);
			send(activity, "你好");
			// Three rows: the greeting, the sent message and a reply saying the connection failed.
			waitFor(() -> list.getAdapter().getCount() == 3);
			assertTrue(message(list, 2).getMsg().contains("连接失败"));
			return null;
		});
	}

	@Test
	public void unreadableReplyIsNotAdded() throws Exception {
		portalDown(() -> {
			// With the portal stopped, a bare server takes its port and answers 200 with HTML,
			// which the chat cannot read as a reply.
			HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			CountDownLatch answered = new CountDownLatch(1);
			busy.createContext("/", ex -> {
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write("<html>busy</html>".getBytes());
				ex.close();
				answered.countDown();
			});
			busy.start();
			try {
				XiaoYiActivity activity = Robolectric.buildActivity(XiaoYiActivity.class).setup().get();
				send(activity, "你好");
				assertTrue(answered.await(5, TimeUnit.SECONDS));
				// The latch only proves the response was sent; the pause and the idle let reply
				// handling finish before the rows are counted.
				Thread.sleep(300);
				shadowOf(Looper.getMainLooper()).idle();
				// The greeting plus the sent message, and no reply row.
				assertEquals(2, ((ListView) activity.findViewById(R.id.id_listview)).getAdapter().getCount());
			} finally {
				busy.stop(0);
			}
			return null;
		});
	}

}
