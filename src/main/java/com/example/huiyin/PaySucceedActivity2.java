/*
 * Shows the paysucceed2 layout, logs the raw "Information" extra and lets the back arrow close the
 * screen.
 */
package com.example.huiyin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PaySucceedActivity2 extends Activity {
	private ImageView PaySucceed_Back;
	private TextView PaySucceed_Time, PaySucceed_Money, PaySucceed_Number,
			PaySucceed_Name;
	private String Information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paysucceed2);
		Information = getIntent().getStringExtra("Information");
		// The extra only goes to the log under the tag "aaa"; none of the views shown here display
		// it.
		Log.i("aaa", Information);
		getInitView();
	}

	/**
	 * 从控件所在的布局中得到对应的控件
	 */
	public void getInitView() {
		PaySucceed_Back = (ImageView) findViewById(R.id.PaySucceed_Back);
		PaySucceed_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PaySucceedActivity2.this.finish();
			}
		});
	}
}
