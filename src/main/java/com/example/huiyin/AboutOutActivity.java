/*
 * Shows the static about-us page from the aboutour layout. Its only behaviour is the back image,
 * which finishes this activity so the user lands on whichever screen opened it, with no result
 * passed back.
 */
package com.example.huiyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * 关于我们
 */
public class AboutOutActivity extends Activity {
	private ImageView AboutOur_Back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutour);
		AboutOur_Back = (ImageView) findViewById(R.id.AboutOur_Back);
		AboutOur_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AboutOutActivity.this.finish();
			}
		});
	}
}
