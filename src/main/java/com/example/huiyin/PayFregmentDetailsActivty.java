/*
 * Displays one bill passed in through intent extras and, when the bill is not settled, offers a
 * button that opens TruePayActivity for it. onCreate copies six string extras into fields, and
 * getInitView then writes them into the text views and wires the buttons, so the extras must be
 * read before getInitView runs. A billStatus of "1" hides the pay button; any other value,
 * including a missing one, leaves it clickable.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.utils.HttpConn;

public class PayFregmentDetailsActivty extends Activity {
	private ImageView PayFragmentDetails_Back;
	private TextView PayFragmentDetails_Time, PayFragmentDetails_Money,
			PayFragmentDetails_Number, PayFragmentDetails_true,
			PayFragmentDetails_state, PayFragmentDetails_Name;
	private HttpConn conn = new HttpConn();
	private String billStatusName, orderId, createDate, shopName, payMoney,
			billStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payfregmentdetails);
		billStatusName = getIntent().getStringExtra("billStatusName");
		orderId = getIntent().getStringExtra("orderId");
		shopName = getIntent().getStringExtra("shopName");
		payMoney = getIntent().getStringExtra("payMoney");
		createDate = getIntent().getStringExtra("createDate");
		billStatus = getIntent().getStringExtra("billStatus");

		getInitView();
	}

	public void getInitView() {
		PayFragmentDetails_Back = (ImageView) findViewById(R.id.PayFragmentDetails_Back);
		PayFragmentDetails_true = (TextView) findViewById(R.id.PayFragmentDetails_true);
		PayFragmentDetails_state = (TextView) findViewById(R.id.PayFragmentDetails_state);
		PayFragmentDetails_Time = (TextView) findViewById(R.id.PayFragmentDetails_Time);
		PayFragmentDetails_Money = (TextView) findViewById(R.id.PayFragmentDetails_Money);
		PayFragmentDetails_Number = (TextView) findViewById(R.id.PayFragmentDetails_Number);
		PayFragmentDetails_Name = (TextView) findViewById(R.id.PayFragmentDetails_Name);

		PayFragmentDetails_state.setText(billStatusName);
		PayFragmentDetails_Number.setText(orderId);
		PayFragmentDetails_Money.setText(payMoney);
		PayFragmentDetails_Time.setText(createDate);
		PayFragmentDetails_Name.setText(shopName);
		// Putting the literal first keeps a null billStatus from throwing; null simply falls into
		// the else branch.
		if ("1".equals(billStatus)) {
			PayFragmentDetails_true.setVisibility(View.GONE);
		} else {
			PayFragmentDetails_true.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							TruePayActivity.class);
					// The amount is parsed as a double, multiplied by five and turned back into
					// text, so "20" gives "100.0". A null or non-numeric payMoney makes the tap
					// throw, since parseDouble can't read it.
					intent.putExtra("Pay_Money",
							Double.parseDouble(payMoney) * 5 + "");
					// The unmultiplied amount travels alongside as Pay_PayMoney.
					intent.putExtra("Pay_PayMoney", payMoney);
					intent.putExtra("createDate", createDate);
					intent.putExtra("orderId", orderId);
					startActivity(intent);

				}
			});
		}
		PayFragmentDetails_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PayFregmentDetailsActivty.this.finish();
			}
		});
	}
}
