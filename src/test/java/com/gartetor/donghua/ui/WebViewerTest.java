package com.gartetor.donghua.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.R;
import com.gartetor.donghua.document.OpenMapParams;
import com.gartetor.ui.WebAppViewerFragment;
import com.gartetor.util.ProductConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	static TextView webTitle(Activity activity) {
		return (TextView) activity.findViewById(R.id.tvWebTitle);
	}

	@Test
	public void webContentLoadsUrlOrHtmlUnderItsTitle() {
		WebContentActivity activity = open(WebContentActivity.class, "url", "http://a.example/1", "htmlContent",
				"<p>x</p>", "title", "公告");
		assertEquals("http://a.example/1", shadowOf(web(activity)).getLastLoadedUrl());
		assertEquals("公告", ((TextView) activity.findViewById(R.id.tvTitle)).getText());
		activity = open(WebContentActivity.class, "htmlContent", "<p>x</p>");
		assertEquals("<p>x</p>", shadowOf(web(activity)).getLastLoadDataWithBaseURL().data);
		assertNull(web(open(WebContentActivity.class)));
	}

	@Test
	public void backStepsThroughHistoryBeforeClosing() {
		WebContentActivity activity = open(WebContentActivity.class, "url", "http://a.example/1");
		shadowOf(web(activity)).pushEntryToHistory("http://a.example/1");
		shadowOf(web(activity)).pushEntryToHistory("http://a.example/2");
		activity.onBackPressed();
		assertEquals(1, shadowOf(web(activity)).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		activity = open(WebContentActivity.class, "url", "http://a.example/1");
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appViewerOpensParamsOrPlainExtras() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl("http://a.example/p");
		params.setTitle("馆藏查询");
		WebAppViewerZSActivity activity = Robolectric.buildActivity(WebAppViewerZSActivity.class,
				new Intent().putExtra("webViewerParams", params)).setup().get();
		assertEquals("http://a.example/p", shadowOf(web(activity)).getLastLoadedUrl());
		assertEquals("馆藏查询", webTitle(activity).getText());
		activity = open(WebAppViewerZSActivity.class, "url", "http://a.example/u", "title", "标题");
		assertEquals("http://a.example/u", shadowOf(web(activity)).getLastLoadedUrl());
		assertNull(web(open(WebAppViewerZSActivity.class)));
	}

	@Test
	public void finishedPageTitleAndToolBarFollowUrlMarkers() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl("http://a.example/p");
		params.setTitle("馆藏查询");
		params.setUseClientTool(1);
		WebAppViewerZSActivity activity = Robolectric.buildActivity(WebAppViewerZSActivity.class,
				new Intent().putExtra("webViewerParams", params)).setup().get();
		WebView web = web(activity);
		View tool = activity.findViewById(R.id.llClientTool);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://a.example/s?gcseach=gcseach");
		assertEquals("查询结果", webTitle(activity).getText());
		assertEquals(View.VISIBLE, tool.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://a.example/s?x=1&appview=appview&gcdetail=gcdetail");
		assertEquals("我的预约", webTitle(activity).getText());
		assertEquals(View.GONE, tool.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://a.example/other");
		assertEquals("馆藏查询", webTitle(activity).getText());
		assertEquals(View.VISIBLE, tool.getVisibility());
	}

	static void opensHome(Activity activity, int button) {
		activity.findViewById(button).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(),
				home.resolveActivity(activity.getPackageManager()).getClassName());
	}

	@Test
	public void homeButtonsBringBackTheHomeScreen() {
		AddRssActivity add = Robolectric.buildActivity(AddRssActivity.class).setup().get();
		View back = add.findViewById(R.id.btnBack);
		assertTrue(back.isShown() && back.getWidth() > 0);
		assertTrue(add.findViewById(R.id.ivHome).getLeft() >= back.getRight());
		opensHome(add, R.id.ivHome);
		WebViewerParams params = new WebViewerParams();
		params.setUrl("http://a.example/p");
		params.setHomeAction(ProductConfig.homeAction);
		params.setShowWebHomeBtn(1);
		WebAppViewerZSActivity viewer = Robolectric.buildActivity(WebAppViewerZSActivity.class,
				new Intent().putExtra("webViewerParams", params)).setup().get();
		opensHome(viewer, R.id.btnWebHome);
		params.setShowWebHomeBtn(0);
		viewer = Robolectric.buildActivity(WebAppViewerZSActivity.class,
				new Intent().putExtra("webViewerParams", params)).setup().get();
		assertFalse(viewer.findViewById(R.id.btnWebHome).isShown());
	}

	@Test
	public void pageOpensTheMapThroughTheJavascriptBridge() {
		WebAppViewerZSActivity activity = open(WebAppViewerZSActivity.class, "url", "http://a.example/map");
		WebAppViewerFragment.JsBridge bridge = (WebAppViewerFragment.JsBridge) shadowOf(web(activity))
				.getJavascriptInterface("jsBridge");
		bridge.postNotification("CLIENT_MAP",
				"{\"longitude\":121.2,\"latitude\":31.05,\"name\":\"东华\",\"briefIntro\":\"简介\",\"nearUrl\":\"http://n\"}");
		bridge.postNotification("OTHER", "x");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(LibraryMapActivity.class.getName(), map.getComponent().getClassName());
		OpenMapParams params = (OpenMapParams) map.getSerializableExtra("OpenMapParams");
		assertEquals(121.2, params.getLongitude(), 1e-9);
		assertEquals("东华", params.getName());
		assertEquals("简介", params.getBrifIntro());
		assertNull(shadowOf(activity).getNextStartedActivity());
		bridge.postNotification("CLIENT_MAP", "{bad");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		params = (OpenMapParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra("OpenMapParams");
		assertNull(params.getName());
	}

}
