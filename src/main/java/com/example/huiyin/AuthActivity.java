/*
 * Collects the payer's name, ID card number and bank card number for a cloud-loan payment of the
 * order given in the ShopPrice and orderNumber extras. The fields are read on the main thread at
 * tap time and passed with the order to the pay call on a worker thread. Its Boolean answer
 * returns through the handler. Success opens PaySucceedActivity with the summary from
 * AlipayActivity.getInformation and finishes this screen, while failure shows a toast and keeps
 * the form.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.pay.CloudLoanPayStandIn;

/**
 * 惠银云贷支付: the payer gives name, ID card and bank card, and the order goes to the cloud-loan
 * pay service (a stand-in here).
 */
public class AuthActivity extends Activity {
	private TextView money;
	private EditText name, idcard, bankno;
	private Button jump_btn;
	private String shopPrice, orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authpay);
		shopPrice = getIntent().getStringExtra("ShopPrice");
		orderNumber = getIntent().getStringExtra("orderNumber");
		getInitView();
	}

	public void getInitView() {
		money = (TextView) findViewById(R.id.money);
		name = (EditText) findViewById(R.id.name);
		idcard = (EditText) findViewById(R.id.idcard);
		bankno = (EditText) findViewById(R.id.bankno);
		jump_btn = (Button) findViewById(R.id.jump_btn);
		money.setText(shopPrice);
		jump_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copied into finals before the thread starts, so the worker never touches the
				// EditText views.
				final String payer = name.getText().toString();
				final String card = idcard.getText().toString();
				final String bank = bankno.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = CloudLoanPayStandIn.pay(orderNumber, shopPrice,
								payer, card, bank);
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if ((Boolean) msg.obj) {
					Intent intent = new Intent(getApplicationContext(),
							PaySucceedActivity.class);
					// Reuses AlipayActivity's summary, so both payment routes pass the same JSON
					// keys to their success screens.
					intent.putExtra("Information",
							AlipayActivity.getInformation(orderNumber, shopPrice));
					startActivity(intent);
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
