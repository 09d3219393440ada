/*
 * Shows the static user agreement page from the agreement layout; its back image finishes this
 * activity and returns to whichever screen opened it, with nothing passed back.
 */
package com.example.huiyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity {
	private ImageView Agreement_Back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		Agreement_Back = (ImageView) findViewById(R.id.Agreement_Back);
		Agreement_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AgreementActivity.this.finish();
			}
		});
	}
}
