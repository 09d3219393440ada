/*
 * Home screen with four entries: the shop list, my bills, the account page and a scan button. The
 * scan button starts an external barcode scanner for a result with request code SCAN.
 * onActivityResult then passes the scanned text to SaoPayActivity as the URL extra.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 首页: shops, my bills, the account page and the scanner that starts a payment.
 */
public class MainActivity extends Activity {
	/**
	 * Request code that onActivityResult matches to recognise the scanner's answer among any other
	 * results.
	 */
	private static final int SCAN = 1;
	private TextView main_ShopAdress, main_MyCheck, main_set, main_TwoCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getInitView();
	}

	public void getInitView() {
		main_ShopAdress = (TextView) findViewById(R.id.main_ShopAdress);
		main_MyCheck = (TextView) findViewById(R.id.main_MyCheck);
		main_set = (TextView) findViewById(R.id.main_set);
		main_TwoCode = (TextView) findViewById(R.id.main_TwoCode);
		main_ShopAdress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ShopAdressActivity.class));
			}
		});
		main_MyCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						MyCheckActivity.class));
			}
		});
		main_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						MallActivity.class));
			}
		});
		// The barcode scanner is another app; it answers with the text it read.
		main_TwoCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(
						"com.google.zxing.client.android.SCAN"), SCAN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans, other request codes and a null intent are ignored. SCAN_RESULT itself
		// may still be null and is passed on as it is.
		if (requestCode == SCAN && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent(getApplicationContext(),
					SaoPayActivity.class);
			// The scanned text goes unchanged under the key URL, whatever kind of code was read.
			intent.putExtra("URL", data.getStringExtra("SCAN_RESULT"));
			startActivity(intent);
		}
	}
}
