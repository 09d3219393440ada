/*
 * Shows an unpaid bill's amount and amount due from intent extras and lets the user pay it. The
 * confirm button opens a dialog with three method rows. Tapping a row stores the choice in type
 * and shows only that row's check mark, and the dialog's own confirm calls getToPay. getToPay
 * forwards the bill to the matching payment screen or returns without doing anything.
 */
package com.example.huiyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 账单支付: an unpaid bill from PayFregmentDetailsActivty is paid with the method picked in the
 * pay dialog, as on the scan-to-pay screen.
 */
public class TruePayActivity extends Activity {
	private ImageView TruePay_Back;
	private TextView TruePay_Money, TruePay_PayMoney, TruePay_true;
	private ImageView TruePay_WButton, TruePay_ZButton, TruePay_YButton;
	/**
	 * Pay_PayMoney, not Pay_Money, is the amount charged, because getToPay sends it as ShopPrice.
	 */
	private String Pay_Money, Pay_PayMoney, createDate, orderId;
	/**
	 * Selected payment method: 0 none, 1 WeChat, 2 Alipay, 3 cloud loan.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truepay);
		Pay_Money = getIntent().getStringExtra("Pay_Money");
		Pay_PayMoney = getIntent().getStringExtra("Pay_PayMoney");
		createDate = getIntent().getStringExtra("createDate");
		orderId = getIntent().getStringExtra("orderId");
		getInitView();
	}

	public void getInitView() {
		TruePay_Back = (ImageView) findViewById(R.id.TruePay_Back);
		TruePay_Money = (TextView) findViewById(R.id.TruePay_Money);
		TruePay_PayMoney = (TextView) findViewById(R.id.TruePay_PayMoney);
		TruePay_true = (TextView) findViewById(R.id.TruePay_true);
		TruePay_Money.setText(Pay_Money);
		TruePay_PayMoney.setText(Pay_PayMoney);
		TruePay_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TruePay_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayDialog();
			}
		});
	}

	public void showPayDialog() {
		// type is a field, so a method chosen in an earlier dialog still applies if the user
		// confirms a new dialog without tapping a row.
		Dialog dialog = new Dialog(TruePayActivity.this, R.style.dialog);
		dialog.setContentView(R.layout.dialogpay);
		TruePay_WButton = (ImageView) dialog.findViewById(R.id.TruePay_WButton);
		TruePay_ZButton = (ImageView) dialog.findViewById(R.id.TruePay_ZButton);
		TruePay_YButton = (ImageView) dialog.findViewById(R.id.TruePay_YButton);
		final ImageView[] marks = { TruePay_WButton, TruePay_ZButton,
				TruePay_YButton };
		RelativeLayout[] rows = {
				(RelativeLayout) dialog.findViewById(R.id.TruePay_RelativeLayout1),
				(RelativeLayout) dialog.findViewById(R.id.TruePay_RelativeLayout2),
				(RelativeLayout) dialog.findViewById(R.id.TruePay_RelativeLayout3) };
		// A row picks its method and shows only its own check mark.
		for (int i = 0; i < rows.length; i++) {
			// Copied into a final so each listener keeps its own index: row 0 gives type 1, row 1
			// gives type 2 and row 2 gives type 3.
			final int row = i;
			rows[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					type = row + 1;
					for (int j = 0; j < marks.length; j++) {
						// Example: tapping the second row sets type 2 and leaves only
						// TruePay_ZButton visible.
						marks[j].setVisibility(j == row ? View.VISIBLE : View.GONE);
					}
				}
			});
		}
		TextView Pay_true = (TextView) dialog.findViewById(R.id.TruePay_true2);
		Pay_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getToPay();
			}
		});
		dialog.show();
	}

	/**
	 * Types 2 and 3 hand the bill to AlipayActivity or AuthActivity with the extras they read.
	 */
	public void getToPay() {
		Intent intent;
		if (type == 1) { // 微信支付
			Toast.makeText(getApplicationContext(), "暂不支持微信支付",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (type == 2) { // 支付宝支付
			intent = new Intent(getApplicationContext(), AlipayActivity.class);
		} else if (type == 3) { // 惠银云贷支付
			intent = new Intent(getApplicationContext(), AuthActivity.class);
		} else {
			// type 0 means no row has been tapped yet, so confirming does nothing and the dialog
			// stays open.
			return;
		}
		// AlipayActivity shows ShopName and ShopBody, while AuthActivity reads only ShopPrice and
		// orderNumber; the bill uses a fixed name and its creation date as the body.
		intent.putExtra("ShopName", "惠银账单");
		intent.putExtra("ShopBody", createDate);
		intent.putExtra("ShopPrice", Pay_PayMoney);
		intent.putExtra("orderNumber", orderId);
		// Neither the dialog nor this activity is closed, so both remain under the payment screen.
		startActivity(intent);
	}
}
