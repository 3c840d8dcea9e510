package com.velderel.huiwuyou.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.activity.MyBaseActivity;
import com.common.util.MyUrlUtils;
import com.velderel.huiwuyou.R;

/**
 * Shows the web page of the extra "mURL" (an ad or banner link; a relative link is on the server).
 */
public class WebActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setTitle("活动详情");
		WebView webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page rather than in another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MyUrlUtils.getFullURL(getIntent().getStringExtra("mURL")));
	}
}
