/*
 * Fragment that retitles the page and shows or hides the client toolbar each time a page finishes
 * loading, choosing by marker query parameters in the URL. It also turns a CLIENT_MAP notification
 * into a LibraryMapActivity launch, with map parameters parsed from the notification's JSON value.
 */
package com.gartetor.donghua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.R;
import com.gartetor.donghua.document.OpenMapParams;
import com.gartetor.donghua.util.JsonParser;
import com.gartetor.ui.WebAppViewerFragment;
import com.gartetor.util.StringUtil;

public class WebAppViewerFragmentZS extends WebAppViewerFragment {
	public final static String CLIENT_MAP = "CLIENT_MAP";

	/**
	 * The params travel in the arguments bundle, so they are restored with the fragment when the
	 * system recreates it.
	 */
	public static WebAppViewerFragmentZS newInstance(
			WebViewerParams webViewerParams) {
		WebAppViewerFragmentZS webAppViewerFragment = new WebAppViewerFragmentZS();
		Bundle bundle = new Bundle();
		bundle.putParcelable("webViewerParams", webViewerParams);
		webAppViewerFragment.setArguments(bundle);
		return webAppViewerFragment;
	}

	@Override
	public void onPageLoadingFinished(WebView view, String url) {
		super.onPageLoadingFinished(view, url);
		// A null or empty URL leaves the current title and toolbar state untouched.
		if (!StringUtil.isEmpty(url)) {
			// Each marker matches as the first query parameter or a later one; the search marker
			// is checked before the appointment marker, and any other page falls back to the title
			// from the params.
			if (url.contains("&gcseach=gcseach")
					|| url.contains("?gcseach=gcseach")) {
				setTitle("查询结果");
			} else if (url.contains("&appview=appview")
					|| url.contains("?appview=appview")) {
				setTitle("我的预约");
			} else {
				setTitle(webViewerParams.getTitle());
			}
			// Detail pages hide the toolbar through tempShowClientTool; every other page shows it
			// only when getUseClientTool() is exactly 1.
			if (url.contains("&gcdetail=gcdetail")
					|| url.contains("?gcdetail=gcdetail")) {
				tempShowClientTool(false);
			} else {
				if (webViewerParams.getUseClientTool() == 1) {
					showClientTool(true);
				} else {
					showClientTool(false);
				}
			}
		}
	}

	@Override
	public void dealNotification(String key, String value) {
		// Only CLIENT_MAP is handled here; all other keys go to the base class.
		if (key.equals(CLIENT_MAP)) {
			openMap(value);
		} else {
			super.dealNotification(key, value);
		}
	}

	public void openMap(String params) {
		// The parser returns an object even for invalid JSON, so the map activity still starts,
		// with unset fields.
		OpenMapParams openMapParams = JsonParser
				.getOpenMapParamsFromString(params);
		Intent intent = new Intent(getActivity(), LibraryMapActivity.class);
		intent.putExtra("OpenMapParams", openMapParams);
		startActivity(intent);
		// Called right after startActivity so these animations apply to that transition.
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.alpha_out);
	}

}
