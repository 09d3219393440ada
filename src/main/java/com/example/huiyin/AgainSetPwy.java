/*
 * Lets a user set a new password after verifying a phone number. The phone number and verification
 * code arrive as intent extras, and the number is shown read-only. The confirm button posts phone,
 * code and both password entries to the reset endpoint on a worker thread. The reply comes back
 * through the handler on the main thread, which opens the success screen and finishes, or opens
 * the failure screen and stays.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新设置密码: the phone and code come from ForgetPwy.
 */
public class AgainSetPwy extends Activity {
	private ImageView AgainSetPwy_Back;
	private TextView AgainSetPwy_number, AgainSetPwy_true;
	private EditText AgainSetPwy_Pwy1, AgainSetPwy_Pwy2;
	private String phoneNumber, CodeNum;
	private HttpConn conn = new HttpConn();
	/**
	 * Alternates between 1 and 2 on each confirm tap to swap the button background between shape6
	 * and shape2; it does not gate or block the request.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.againsetpwy);
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		CodeNum = getIntent().getStringExtra("CodeNum");
		getInitView();
	}

	public void getInitView() {
		AgainSetPwy_Back = (ImageView) findViewById(R.id.AgainSetPwy_Back);
		AgainSetPwy_number = (TextView) findViewById(R.id.AgainSetPwy_number);
		AgainSetPwy_Pwy1 = (EditText) findViewById(R.id.AgainSetPwy_Pwy1);
		AgainSetPwy_Pwy2 = (EditText) findViewById(R.id.AgainSetPwy_Pwy2);
		AgainSetPwy_true = (TextView) findViewById(R.id.AgainSetPwy_true);
		AgainSetPwy_number.setText(phoneNumber);
		AgainSetPwy_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AgainSetPwy.this.finish();
			}
		});
		AgainSetPwy_true.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (flag == 1) {
					AgainSetPwy_true.setBackgroundResource(R.drawable.shape6);
					flag = 2;
				} else {
					AgainSetPwy_true.setBackgroundResource(R.drawable.shape2);
					flag = 1;
				}
				getSetPwy();
			}
		});
	}

	/**
	 * 异步请求 重设密码
	 */
	public void getSetPwy() {
		final JSONObject jc = new JSONObject();
		try {
			jc.put("phone", phoneNumber);
			jc.put("code", CodeNum);
			jc.put("password", AgainSetPwy_Pwy1.getText().toString());
			jc.put("rePassword", AgainSetPwy_Pwy2.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The check runs only after the JSON is built, so mismatched entries never leave the
		// device, while two equal entries, even two empty ones, are sent.
		if (AgainSetPwy_Pwy1.getText().toString()
				.equals(AgainSetPwy_Pwy2.getText().toString())) {
			new Thread(new Runnable() {
				public void run() {
					// postJSON blocks, so it runs here off the main thread; the reply text travels
					// as msg.obj with what 1 because views may only be touched from the main
					// thread.
					StringBuffer buffer = conn.postJSON(
							"/huiyin/user/resetPassword", jc.toString());
					Message message = new Message();
					message.obj = buffer.toString();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "两次密码不一致",
					Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jt = new JSONObject((String) msg.obj);
					// Only the string "1" counts as success; a reply that is not JSON or lacks
					// resultCode throws, is logged, and leaves the screen as it was.
					if (jt.getString("resultCode").equals("1")) {
						startActivity(new Intent(getApplicationContext(),
								IsSetSucceed.class));
						// Finishing here keeps the back button from returning to the filled-in
						// form after a successful reset.
						AgainSetPwy.this.finish();
					} else {
						// IsSetFail comes back here; the manifest keeps this one instance, with
						// its phone and code.
						startActivity(new Intent(getApplicationContext(),
								IsSetFail.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
