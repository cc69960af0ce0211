/*
 * Activity hosting one WebAppViewerFragmentZS in R.id.container. The params come from the
 * "webViewerParams" extra, or are built from the "url" and "title" extras; with neither, no
 * fragment is added. The back key is routed to the fragment's web history before it closes the
 * activity.
 */
package com.gartetor.donghua.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.chaoxing.core.DefaultFragmentActivity;
import com.chaoxing.core.Res;
import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.R;

public class WebAppViewerZSActivity extends DefaultFragmentActivity {
	
	protected WebViewerParams mWebViewerParams;
	private WebAppViewerFragmentZS mWebAppViewerFragment; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_app_viewer);
		mWebViewerParams=getIntent().getParcelableExtra("webViewerParams");
		// The fallback runs only when a URL is present; a title with no URL is ignored.
		if(mWebViewerParams==null){
			String url = getIntent().getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				String title = getIntent().getStringExtra("title");
				mWebViewerParams=new WebViewerParams();
				mWebViewerParams.setUrl(url);
				mWebViewerParams.setTitle(title);
			}
		}
		// replace runs on every onCreate, including recreation, so a new fragment replaces any
		// restored one.
		if(mWebViewerParams!=null){
			mWebAppViewerFragment = getWebAppViewerFragment();
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, mWebAppViewerFragment)
				.commit();
		}
	}
	/**
	 * Overridable factory; it reads mWebViewerParams, so it must run after that field is set.
	 */
	protected WebAppViewerFragmentZS getWebAppViewerFragment(){
		return WebAppViewerFragmentZS.newInstance(mWebViewerParams);
	}
	@Override
	public void onBackPressed() {
		// Back steps through the page history while any remains, and only then leaves the
		// activity.
		if (mWebAppViewerFragment != null && mWebAppViewerFragment.canGoBack()) {
			mWebAppViewerFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void finish() {
		super.finish();
		// The exit animations are looked up by name at runtime and applied after super.finish() so
		// they replace the default transition.
		overridePendingTransition(Res.getResourceId(this,"anim","scale_in_left"), 
				Res.getResourceId(this,"anim","slide_out_right"));
	}
	
}
