/*
 * Shows the paydetails layout and keeps references to its back arrow and its time, money, number
 * and state text views; the shown code only looks them up.
 */
package com.example.huiyin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class PayDetailsActivty extends Activity {
	private ImageView PayDetails_Back;
	private TextView PayDetails_Time, PayDetails_Money, PayDetails_Number,PayDetails_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, since findViewById searches the current content view.
		setContentView(R.layout.paydetails);
		getInitView();
	}
	/**
	 * 从控件所在的布局中得到对应的控件
	 */
	public void getInitView(){
		PayDetails_Back = (ImageView) findViewById(R.id.PayDetails_Back);
		PayDetails_Time = (TextView) findViewById(R.id.PayDetails_Time);
		PayDetails_Money = (TextView) findViewById(R.id.PayDetails_Money);
		PayDetails_Number = (TextView) findViewById(R.id.PayDetails_Number);
		PayDetails_state = (TextView) findViewById(R.id.PayDetails_state);
	}
}
