package com.telnelio.pillreminderie.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "UrlKey" extra, titled with the "TitleKey" extra.
 */
public class HTMLViewer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		setContentView(webView);
		setTitle(getIntent().getStringExtra("TitleKey"));
		webView.loadUrl(getIntent().getStringExtra("UrlKey"));
	}
}
