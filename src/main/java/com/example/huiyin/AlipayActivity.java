/*
 * Shows an order's name, description and price from intent extras, and the pay button asks the
 * payment service to pay it on a background thread. The answer comes back through the handler:
 * success opens PaySucceedActivity2 with a JSON summary from getInformation and closes this
 * screen, while failure shows a toast and leaves the order open for another try. AuthActivity also
 * calls getInformation, so both success screens receive the same JSON keys.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.pay.AlipayStandIn;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付: shows the order and hands it to the Alipay service (a stand-in here).
 */
public class AlipayActivity extends Activity {
	private TextView ShopName, ShopBody, ShopPrice;
	private Button pay;
	private String shopName, shopBody, shopPrice, orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_external);
		shopName = getIntent().getStringExtra("ShopName");
		shopBody = getIntent().getStringExtra("ShopBody");
		shopPrice = getIntent().getStringExtra("ShopPrice");
		orderNumber = getIntent().getStringExtra("orderNumber");
		getInitView();
	}

	public void getInitView() {
		ShopName = (TextView) findViewById(R.id.ShopName);
		ShopBody = (TextView) findViewById(R.id.ShopBody);
		ShopPrice = (TextView) findViewById(R.id.ShopPrice);
		pay = (Button) findViewById(R.id.pay);
		ShopName.setText(shopName);
		ShopBody.setText(shopBody);
		ShopPrice.setText(shopPrice);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The payment service may take its time, so it is asked off the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = AlipayStandIn.pay(orderNumber, shopPrice);
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	/** The paid order as the success screens read it. */
	static String getInformation(String orderNumber, String money) {
		JSONObject jt = new JSONObject();
		try {
			jt.put("no_order", orderNumber);
			jt.put("money_order", money);
			// This is the time the summary is built on the device, not a server payment time. It
			// is formatted as four-digit year, month and day, then 24-hour hours, minutes and
			// seconds, in the device's default time zone.
			jt.put("dt_order", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jt.toString();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The result is unboxed as a Boolean, so the pay call has to put a Boolean into
				// msg.obj.
				if ((Boolean) msg.obj) {
					Intent intent = new Intent(getApplicationContext(),
							PaySucceedActivity2.class);
					intent.putExtra("Information",
							getInformation(orderNumber, shopPrice));
					startActivity(intent);
					// Finishing keeps the back button from returning to an order that has already
					// been paid.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
