/*
 * Displays one web page whose address arrives in the "url" intent extra, or a no-data view when
 * that extra is empty. onCreate fills the header and picks which of the two views to show. It then
 * installs a WebViewClient that keeps link navigation inside the WebView, counts each intercepted
 * link in step, and calls the inherited show() and dismiss() around each page load. onBackPressed
 * spends that count on WebView history before it closes the screen.
 */
package com.brivano.zuche.module.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivano.zuche.R;
import com.brivano.zuche.common.utils.LogControl;
import com.brivano.zuche.common.utils.StringUtils;
import com.brivano.zuche.module.ActivityBase;

/**
 * 通用网页
 */
public class WebActivity extends ActivityBase {

	private WebView mWebView;
	private String url;
	private View noDataView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_main);

		// The local copy shadows the field, and both hold the same value; the reload handler set
		// up in initHeader reads the field when it is clicked.
		String url = getIntent().getStringExtra("url");
		this.url = url;

		initHeader();

		mWebView = (WebView) findViewById(R.id.webview);
		noDataView=findViewById(R.id.no_data);
		if (StringUtils.isEmpty(url)) {
			mWebView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			mWebView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			mWebView.loadUrl(url);
		}
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link followed inside the WebView adds one to step. Returning true tells the
				// WebView the app handled the link itself, and loadUrl opens it in this same view.
				step++;
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The guard stops a second page start, such as a redirect, from calling show()
				// again while it is already showing.
				if (!isShowing())
					show();
				LogControl.debug("url = " + url);
			}

		});
	}

	public void initHeader() {
		TextView header_middle_title = (TextView) findViewById(R.id.sys_header_middle_title);
		header_middle_title.setVisibility(View.VISIBLE);
		header_middle_title.setText("活动界面");

		TextView leftBtn = (TextView) findViewById(R.id.sys_header_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.header_left_icon);
		findViewById(R.id.sys_header_left_btn_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView rightBtn = (TextView) findViewById(R.id.sys_header_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.refresh_yellow);
		findViewById(R.id.sys_header_right_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reloads the address from the intent rather than the current page, and
						// leaves step unchanged.
						if (!StringUtils.isEmpty(url))
							mWebView.loadUrl(url);
					}
				});

	}

	/**
	 * Counts links followed on this screen; only shouldOverrideUrlLoading raises it and only
	 * onBackPressed lowers it.
	 */
	private int step = 0;

	public static void startActivity(Context context,String path){
		Intent intent=new Intent(context,WebActivity.class);
		intent.putExtra("url", path);
		context.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Example: after two link taps step is 2, so two back presses walk back through WebView
		// history and the third closes the screen.
		if (!StringUtils.isEmpty(url) && step > 0) {
			step--;
			mWebView.goBack();
		} else
			super.onBackPressed();
	}
}
