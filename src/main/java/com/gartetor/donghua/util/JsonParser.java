/*
 * Turns JSON into CorpInfo lists and OpenMapParams; the WebViewerParams and login-callback methods
 * forward to com.gartetor.util.JsonParser. All fields are read with opt getters, so a missing key
 * gives a default value instead of an exception.
 */
package com.gartetor.donghua.util;

import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.document.CorpInfo;
import com.gartetor.donghua.document.OpenMapParams;
import com.gartetor.util.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	@SuppressWarnings("unused")
	private static final String TAG = JsonParser.class.getSimpleName();

	/**
	 * Missing keys give optInt 0 and optDouble NaN.
	 */
	private static void parseCorpInfo(JSONObject actcorpJSON, CorpInfo corpInfo) {
		corpInfo.setCorpid(actcorpJSON.optInt("corpid"));
		corpInfo.setLongitude(actcorpJSON.optDouble("longitude"));
		corpInfo.setLatitude(actcorpJSON.optDouble("latitude"));
		corpInfo.setShortname(actcorpJSON.optString("shortname"));
		corpInfo.setDescription(actcorpJSON.optString("description"));
		corpInfo.setCorptypename(actcorpJSON.optString("corptypename"));
	}

	/**
	 * Fetches the URL, reads the "corps" array and appends one CorpInfo per element to the
	 * caller's list; it returns true only when the whole array is processed. Any exception is
	 * caught and gives false, and corps appended before the failure stay in the list.
	 */
	public static boolean getNearCorpInfoList(String url,
			List<CorpInfo> corpInfoList) {
		boolean result = false;
		try {
			String jsonstr = NetUtil.getString(url);
			// A null response returns false without throwing.
			if (jsonstr != null) {
				jsonstr = jsonstr.trim();
				JSONObject jsonObj = new JSONObject(jsonstr);
				JSONArray corpsJsonArray = jsonObj.optJSONArray("corps");
				// If "corps" is absent, optJSONArray returns null and this loop throws, which the
				// catch turns into false.
				for (int i = 0; i < corpsJsonArray.length(); i++) {
					CorpInfo corpInfo = new CorpInfo();
					JSONObject actcorpJSON = corpsJsonArray.optJSONObject(i);
					parseCorpInfo(actcorpJSON, corpInfo);
					corpInfo.setName(actcorpJSON.optString("corpname"));
					corpInfo.setLogoImage(actcorpJSON.optString("logoimg"));
					corpInfo.setRegioncode(actcorpJSON.optString("regioncode"));
					corpInfo.setCorptype(actcorpJSON.optInt("corptypeid"));
					corpInfo.setCorptypename(actcorpJSON
							.optString("corptypename"));
					corpInfoList.add(corpInfo);
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Invalid JSON is logged and an object with no fields set is returned. For example,
	 * {"name":"A"} gives name A and a NaN longitude and latitude.
	 */
	public static OpenMapParams getOpenMapParamsFromString(String jsonString) {
		OpenMapParams openMapParams = new OpenMapParams();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			openMapParams.setLongitude(jsonObj.optDouble("longitude"));
			openMapParams.setLatitude(jsonObj.optDouble("latitude"));
			openMapParams.setName(jsonObj.optString("name"));
			// The JSON key "briefIntro" feeds setBrifIntro.
			openMapParams.setBrifIntro(jsonObj.optString("briefIntro"));
			openMapParams.setNearUrl(jsonObj.optString("nearUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return openMapParams;
	}

	/**
	 * Delegates to the shared com.gartetor.util parser.
	 */
	public static WebViewerParams getWebViewerParams(String jsonString) {
		return com.gartetor.util.JsonParser.getWebViewerParams(jsonString);
	}
	
	/**
	 * Forwards the string unchanged to the shared parser.
	 */
	public static String getLoginCallbackUrlParams(String jsonString) {
		return com.gartetor.util.JsonParser.getLoginCallbackUrlParams(jsonString);
	}

}
