/*
 * Shows a fixed web page inside the app, with a back image that closes the screen.
 */
package com.example.huiyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class HuiYinWabActivity extends Activity {

	private ImageView HuiYinWab_Back;
	private WebView HuiYin_webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyinwab);
		
		HuiYinWab_Back = (ImageView) this.findViewById(R.id.HuiYinWab_Back);
		HuiYin_webview = (WebView) this.findViewById(R.id.HuiYin_webview);
		
		// Its own client keeps the short link's redirect in this view, not in the browser.
		HuiYin_webview.setWebViewClient(new WebViewClient());
		// Loading starts in onCreate, so each new instance of this screen fetches the page again.
		HuiYin_webview.loadUrl("https://kdt.im/jM9!7r");
		
		HuiYinWab_Back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				HuiYinWabActivity.this.finish();
			}
		});
	}
	
}
