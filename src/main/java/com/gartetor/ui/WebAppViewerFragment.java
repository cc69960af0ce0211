/*
 * Reads WebViewerParams from its arguments in onCreate, then in onCreateView builds the title,
 * tool bar and WebView from them and loads either the url or, when url is null, the inline html.
 * Tool bar buttons drive the WebView's history and reload; the home button starts the home action,
 * sends the home broadcast, or both. Page calls to postNotification arrive on a WebView thread and
 * are moved to the handler's thread before dealNotification runs. Subclasses hook in by overriding
 * onPageLoadingFinished, dealNotification and the tool bar methods.
 */
package com.gartetor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.R;
import com.gartetor.util.StringUtil;

/**
 * Shows the page of its "webViewerParams" argument: a title, the WebView and a client tool bar
 * (back, forward, refresh), and a home button when showWebHomeBtn is 1. Page JavaScript reaches
 * dealNotification through window.jsBridge.
 */
public class WebAppViewerFragment extends Fragment implements View.OnClickListener {

	protected WebViewerParams webViewerParams;
	private WebView webView;
	private TextView tvWebTitle;
	private View vClientTool;
	/**
	 * Bound to the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView reads these params, so the argument must be set before the fragment is
		// shown.
		webViewerParams = getArguments().getParcelable("webViewerParams");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_app_viewer, container, false);
		tvWebTitle = (TextView) view.findViewById(R.id.tvWebTitle);
		vClientTool = view.findViewById(R.id.llClientTool);
		view.findViewById(R.id.btnWebBack).setOnClickListener(this);
		view.findViewById(R.id.btnWebForward).setOnClickListener(this);
		view.findViewById(R.id.btnWebRefresh).setOnClickListener(this);
		View btnWebHome = view.findViewById(R.id.btnWebHome);
		btnWebHome.setOnClickListener(this);
		// Any value but 1 hides the home button.
		btnWebHome.setVisibility(webViewerParams.getShowWebHomeBtn() == 1 ? View.VISIBLE : View.GONE);
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Zoom and the built-in zoom controls both follow the one scalability flag.
		webView.getSettings().setSupportZoom(webViewerParams.isScalability());
		webView.getSettings().setBuiltInZoomControls(webViewerParams.isScalability());
		// Only methods annotated with @JavascriptInterface are reachable from the page.
		webView.addJavascriptInterface(new JsBridge(), "jsBridge");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				onPageLoadingFinished(view, url);
			}
		});
		setTitle(webViewerParams.getTitle());
		showClientTool(webViewerParams.getUseClientTool() == 1);
		// A url wins; html is loaded with a null base URL, so relative links in it have no base to
		// resolve against.
		if (webViewerParams.getUrl() != null) {
			webView.loadUrl(webViewerParams.getUrl());
		} else {
			webView.loadDataWithBaseURL(null, webViewerParams.getHtml(), "text/html", "utf-8", null);
		}
		return view;
	}

	/** Called when the WebView has finished a page. */
	public void onPageLoadingFinished(WebView view, String url) {
	}

	public void setTitle(String title) {
		tvWebTitle.setText(title);
	}

	public void showClientTool(boolean show) {
		// Goes through tempShowClientTool, so a subclass overriding that one changes both paths.
		tempShowClientTool(show);
	}

	/** Shows or hides the tool bar for the page on screen. */
	public void tempShowClientTool(boolean show) {
		vClientTool.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public boolean canGoBack() {
		// False before onCreateView has built the WebView.
		return webView != null && webView.canGoBack();
	}

	public void onBackPressed() {
		// Calls goBack directly; canGoBack tells whether there is history to go back to.
		webView.goBack();
	}

	/** A notification from the page; keys this viewer does not know are ignored. */
	public void dealNotification(String key, String value) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnWebBack) {
			webView.goBack();
		} else if (id == R.id.btnWebForward) {
			webView.goForward();
		} else if (id == R.id.btnWebRefresh) {
			webView.reload();
		} else if (id == R.id.btnWebHome) {
			// Both home steps can fire: the activity for the home action starts with CLEAR_TOP and
			// SINGLE_TOP, so an existing instance is reused and the activities above it close,
			// then the broadcast is sent.
			if (!StringUtil.isEmpty(webViewerParams.getHomeAction())) {
				Intent homeIntent = new Intent(webViewerParams.getHomeAction());
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(homeIntent);
			}
			if (!StringUtil.isEmpty(webViewerParams.getHomeBroadcastAction())) {
				getActivity().sendBroadcast(new Intent(webViewerParams.getHomeBroadcastAction()));
			}
		}
	}

	public class JsBridge {
		@JavascriptInterface
		public void postNotification(final String key, final String value) {
			// The bridge is called on a WebView background thread; posting moves dealNotification
			// onto the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					dealNotification(key, value);
				}
			});
		}
	}

}
