/*
 * Turns JSON text from the server into app objects; some methods fetch a URL through NetUtil
 * first, others parse a string they are given. Failures are printed and turned into null, or for
 * getUpdateVersion into no change, so callers test for null instead of catching.
 */
package com.gartetor.util;

import com.chaoxing.document.Global;
import com.gartetor.document.IResourceInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelCoverInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.WebViewerParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the portal's answers. */
public class JsonParser {

	/** The cover of a channel, or null when the server gives none. */
	public static RssChannelCoverInfo getChannelNewCoverInfo(String url) {
		try {
			String json = NetUtil.getString(url);
			if (json == null) {
				return null;
			}
			// optString gives an empty string for a missing key, which the empty check turns into
			// null.
			String iphCover = new JSONObject(json).optString("iphCover");
			if (StringUtil.isEmpty(iphCover)) {
				return null;
			}
			RssChannelCoverInfo coverInfo = new RssChannelCoverInfo();
			coverInfo.setIphCover(iphCover);
			return coverInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Puts the newest version that the server names into Global; leaves Global as it is otherwise. */
	public static void getUpdateVersion(String url) {
		try {
			String json = NetUtil.getString(url);
			if (json != null) {
				JSONObject jobj = new JSONObject(json);
				// A missing key sets its field to an empty string, not to its old value.
				Global.verName = jobj.optString("version");
				Global.updateInfo = jobj.optString("updateInfo");
				Global.downloadUrl = jobj.optString("downloadUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static WebViewerParams getWebViewerParams(String jsonString) {
		try {
			JSONObject jobj = new JSONObject(jsonString);
			WebViewerParams params = new WebViewerParams();
			// With the null fallback, a missing url or html stays null, which WebAppViewerFragment
			// uses to choose between loading a url and loading html.
			params.setUrl(jobj.optString("url", null));
			params.setHtml(jobj.optString("html", null));
			params.setTitle(jobj.optString("title", null));
			// A missing number reads as 0 and a missing flag as false.
			params.setUseClientTool(jobj.optInt("useClientTool"));
			params.setScalability(jobj.optBoolean("scalability"));
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The callback URL that a login answer names, or null. */
	public static String getLoginCallbackUrlParams(String jsonString) {
		try {
			// A missing callbackUrl key gives null through the fallback.
			return new JSONObject(jsonString).optString("callbackUrl", null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The channels of an answer {"channels":[...]}, or null when it is not one. */
	public static List<RssChannelInfo> getChannelList(String json) {
		try {
			// getJSONArray throws when channels is missing, so such an answer gives null, while an
			// empty array gives an empty list.
			JSONArray array = new JSONObject(json).getJSONArray("channels");
			List<RssChannelInfo> list = new ArrayList<RssChannelInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.getJSONObject(i);
				RssChannelInfo channel = new RssChannelInfo();
				// uuid is required: one channel without it makes the whole list null, while the
				// other fields fall back to empty or 0.
				channel.setUuid(jobj.getString("uuid"));
				channel.setCataId(jobj.optString("cataId"));
				// The JSON name is stored as the channel's channel field.
				channel.setChannel(jobj.optString("name"));
				channel.setUrl(jobj.optString("url"));
				channel.setImgUrl(jobj.optString("imgUrl"));
				channel.setResourceType(jobj.optInt("resourceType"));
				channel.setNeedLogin(jobj.optInt("needLogin"));
				channel.setUseClientTool(jobj.optInt("useClientTool"));
				list.add(channel);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The catalogs of the content center, or null when the answer holds none. */
	public static List<IResourceInfo> getRssCataList(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("catas");
			List<IResourceInfo> list = new ArrayList<IResourceInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.getJSONObject(i);
				RssCataInfo cata = new RssCataInfo();
				// cataId is required: one catalog without it makes the whole answer null.
				cata.setCataId(jobj.getString("cataId"));
				cata.setResourceType(jobj.optInt("resourceType"));
				cata.setName(jobj.optString("name"));
				cata.setDescription(jobj.optString("description"));
				list.add(cata);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
