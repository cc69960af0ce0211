package com.gartetor.donghua.util;

import static com.gartetor.donghua.TestSupport.port;
import static org.junit.Assert.*;

import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.document.CorpInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void nearCorpsComeNearestFirst() {
		List<CorpInfo> corps = new ArrayList<CorpInfo>();
		assertTrue(JsonParser.getNearCorpInfoList("http://127.0.0.1:" + port + "/corps/near?lng=121.22&lat=31.05", corps));
		assertEquals(4, corps.size());
		assertEquals(101, corps.get(0).getCorpid());
		assertEquals("东华大学图书馆（松江）", corps.get(0).getName());
		assertEquals(104, corps.get(1).getCorpid());
		corps.clear();
		assertFalse(JsonParser.getNearCorpInfoList("http://127.0.0.1:" + port + "/version?package=none", corps));
		assertFalse(JsonParser.getNearCorpInfoList("http://127.0.0.1:" + port + "/nothing", corps));
		assertTrue(corps.isEmpty());
	}

	@Test
	public void webViewerParamsAndLoginCallback() {
		WebViewerParams params = JsonParser
				.getWebViewerParams("{\"url\":\"http://a.example\",\"title\":\"标题\",\"useClientTool\":1,\"scalability\":true}");
		assertEquals("http://a.example", params.getUrl());
		assertEquals("标题", params.getTitle());
		assertEquals(1, params.getUseClientTool());
		assertTrue(params.isScalability());
		assertNull(JsonParser.getWebViewerParams("not json"));
		assertEquals("http://cb.example/ok", JsonParser.getLoginCallbackUrlParams("{\"callbackUrl\":\"http://cb.example/ok\"}"));
		assertNull(JsonParser.getLoginCallbackUrlParams("{}"));
	}

}
