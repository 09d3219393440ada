/*
 * Runs the second registration step: it takes the phone number and SMS code from RegisterActivity,
 * collects two passwords and a recommend code, and sends all five to the server. getRegister
 * builds the JSON, checks locally that both passwords match, and posts from a background thread;
 * the reply comes back to the handler on the main thread. A resultCode of 1 opens IsSucceed and
 * closes this screen, and anything else opens IsFail and keeps it, so the user can retry.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 用户注册的界面
 * 
 */
public class RegisterActivity2 extends Activity {
	private ImageView Register2_Back;
	private TextView Register2_register, Register2_agerement;
	private EditText Register2_Pwy1, Register2_Pwy2,Register2_peple;
	private String CodeNum, phoneNumber;
	private HttpConn conn = new HttpConn();
	/**
	 * Alternates between 1 and 2 on each tap of the register button to switch its background.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		CodeNum = getIntent().getStringExtra("CodeNum");
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		getInitView();
	}

	public void getInitView() {
		Register2_Back = (ImageView) findViewById(R.id.Register2_Back);
		Register2_Pwy1 = (EditText) findViewById(R.id.Register2_Pwy1);
		Register2_Pwy2 = (EditText) findViewById(R.id.Register2_Pwy2);
		Register2_register = (TextView) findViewById(R.id.Register2_register);
		Register2_agerement = (TextView) findViewById(R.id.Register2_agerement);
		Register2_peple = (EditText) findViewById(R.id.Register2_peple);

		Register2_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RegisterActivity2.this.finish();
			}
		});
		/**
		 * 点击确定按钮
		 */
		Register2_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag == 1) {
					Register2_register
							.setBackgroundResource(R.drawable.shape6);
					flag = 2;
				} else {
					Register2_register
							.setBackgroundResource(R.drawable.shape2);
					flag = 1;
				}
				getRegister();
			}
		});

		Register2_agerement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						AgreementActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 异步请求 注册用户
	 */
	public void getRegister() {
		final JSONObject jc = new JSONObject();
		try {
			jc.put("phone", phoneNumber);
			jc.put("code", CodeNum);
			jc.put("password", Register2_Pwy1.getText().toString());
			jc.put("rePassword", Register2_Pwy2.getText().toString());
			jc.put("recommendCode", Register2_peple.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Two empty password boxes are also equal, so this check alone lets an empty password
		// through to the server.
		if (Register2_Pwy1.getText().toString()
				.equals(Register2_Pwy2.getText().toString())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					StringBuffer buffer = conn.postArray("/huiyin/user/register",
							jc.toString());
					Message message = new Message();
					message.obj = buffer.toString();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * It is created with the no-argument constructor while the activity is being built, so
	 * messages are handled on the main thread, where starting activities and finishing are
	 * allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				try {
					JSONObject jt = new JSONObject(str);
					// The code is read as text and then parsed, so "1" and "01" both count as
					// success; a non-numeric value throws NumberFormatException, which the
					// JSONException catch does not handle.
					if (Integer.parseInt(jt.getString("resultCode")) == 1) {
						Intent intent = new Intent(getApplicationContext(),
								IsSucceed.class);
						startActivity(intent);
						RegisterActivity2.this.finish();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								IsFail.class);
						// The failure screen opens on top, leaving this one underneath with its
						// fields still filled in.
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
