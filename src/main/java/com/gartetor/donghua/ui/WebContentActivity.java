/*
 * Activity that shows either a URL or an HTML string from intent extras in a
 * WebAppViewerFragmentZS, under its own title bar filled from the "title" extra. When neither
 * extra has text, no fragment is added. The system back key walks web history first, while the
 * header back button closes the screen at once.
 */
package com.gartetor.donghua.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.R;
import com.gartetor.util.StringUtil;

public class WebContentActivity extends DefaultFragmentActivity implements
		View.OnClickListener {

	private WebAppViewerFragmentZS fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		View btnDone = findViewById(R.id.btnDone);
		// Only the back button is shown in the header; the done button is hidden.
		btnDone.setVisibility(View.GONE);
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));
		FragmentManager fm = getSupportFragmentManager();
		String url = getIntent().getStringExtra("url");
		String content = getIntent().getStringExtra("htmlContent");
		WebViewerParams webViewerParams = new WebViewerParams();
		// The URL is checked first, so htmlContent is used only when url is null or empty.
		if (!StringUtil.isEmpty(url)) {
			webViewerParams.setUrl(url);
			fragment = WebAppViewerFragmentZS.newInstance(webViewerParams);
		} else if (!StringUtil.isEmpty(content)) {
			webViewerParams.setHtml(content);
			fragment = WebAppViewerFragmentZS.newInstance(webViewerParams);
		} else {
			fragment = null;
		}
		if (fragment != null) {
			fm.beginTransaction().add(R.id.webContent, fragment, "webFragment")
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Web history is consumed first; the activity closes only when the page cannot go back.
		if (fragment != null && fragment.canGoBack()) {
			fragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The header back button is the only click source, and it closes the activity without
		// stepping through web history.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish() to replace the default exit animation.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}
}
