/*
 * Shows a payment result read from a JSON string passed in the "Information" extra, filling the
 * order number, amount and time from its no_order, money_order and dt_order keys.
 */
package com.example.huiyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySucceedActivity extends Activity {
	private ImageView PaySucceed_Back;
	private TextView PaySucceed_Time, PaySucceed_Money, PaySucceed_Number,
			PaySucceed_Name;
	private String Information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paysucceed);
		Information = getIntent().getStringExtra("Information");
		getInitView();
	}

	/**
	 * 从控件所在的布局中得到对应的控件
	 */
	public void getInitView() {
		PaySucceed_Back = (ImageView) findViewById(R.id.PaySucceed_Back);
		PaySucceed_Time = (TextView) findViewById(R.id.PaySucceed_Time);
		PaySucceed_Number = (TextView) findViewById(R.id.PaySucceed_Number);
		PaySucceed_Money = (TextView) findViewById(R.id.PaySucceed_Money);
		try {
			// Keys are read one by one, so if a later key is missing, the earlier texts stay set
			// and the rest keep their layout text.
			JSONObject jt = new JSONObject(Information);
			PaySucceed_Number.setText(jt.getString("no_order"));
			PaySucceed_Money.setText(jt.getString("money_order"));
			PaySucceed_Time.setText(jt.getString("dt_order"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is set after the try block, so the back arrow works even when the JSON can't be
		// read.
		PaySucceed_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PaySucceedActivity.this.finish();
			}
		});
		
		
	}
}
