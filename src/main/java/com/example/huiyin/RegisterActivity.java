/*
 * Runs the first registration step: the user types a phone number, asks for an SMS code, types the
 * code and moves on to RegisterActivity2 with both. getCode checks the number locally, posts it
 * from a background thread and hands the reply to the main-thread handler, which stores the
 * returned result in checkNum. The same thread then starts the one-second countdown in sendtime,
 * which keeps the get-code button disabled.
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private TextView Register_GetCode, Register_next;
	private ImageView Register_Back;
	private HttpConn conn = new HttpConn();
	private EditText Register_CodeNum, Register_PhoneNum, Register_ReCommendNum;
	/** Set once a code has been texted; the server checks the code itself when registering. */
	private String checkNum;
	/**
	 * Seconds left before another code can be requested; set back to 60 when the countdown ends.
	 */
	private int recLen = 60;
	/**
	 * Switches between 1 and 2 on each tap of the next button to alternate its background.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		getInitView();
	}

	/**
	 * 从控件所在的布局中得到对应的控件
	 */
	public void getInitView() {
		Register_GetCode = (TextView) findViewById(R.id.Register_GetCode);
		Register_next = (TextView) findViewById(R.id.Register_next);
		Register_Back = (ImageView) findViewById(R.id.Register_Back);
		Register_CodeNum = (EditText) findViewById(R.id.Register_CodeNum);
		Register_PhoneNum = (EditText) findViewById(R.id.Register_PhoneNum);
		Register_GetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				getCode();

			}
		});
		/**
		 * 设置完成的点击事件
		 */
		Register_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag == 1) {
					Register_next.setBackgroundResource(R.drawable.shape6);
					flag = 2;
				} else {
					Register_next.setBackgroundResource(R.drawable.shape2);
					flag = 1;
				}
				// checkNum only has to be non-null, so once any request has succeeded, any
				// non-empty typed code lets the user continue, and the typed code is what gets
				// forwarded.
				if (checkNum != null && !Register_CodeNum.getText().toString().isEmpty()) {
					Intent intent = new Intent(getApplicationContext(),
							RegisterActivity2.class);
					intent.putExtra("PhoneNumber", Register_PhoneNum.getText()
							.toString());
					intent.putExtra("CodeNum", Register_CodeNum.getText()
							.toString());
					startActivity(intent);
				} else {
					Toast.makeText(RegisterActivity.this.getApplicationContext(),
							"请输入正确的验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		/**
		 * 设置返回箭头的点击事件
		 */
		Register_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RegisterActivity.this.finish();
			}
		});
	}

	/**
	 * 联网请求 获取验证码
	 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				try {
					JSONObject jt = new JSONObject(str);
					// Only a resultCode of exactly "1" stores the code; a missing key throws
					// JSONException, which is logged without any toast.
					if (jt.getString("resultCode").equals("1")) {
						checkNum = jt.getString("result");
						Toast.makeText(getApplicationContext(), "获取验证码成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "获取验证码失败",
								Toast.LENGTH_LONG).show();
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

	/**
	 * 异步请求 验证码（以短信发到手机，由服务器在注册时核对）
	 * 
	 */
	public void getCode() {
		final JSONObject jc = new JSONObject();
		try {
			jc.put("phone", Register_PhoneNum.getText().toString());
			jc.put("type", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The JSON body is built before this check but is only sent when the number passes.
		if (isPhoneNumber(Register_PhoneNum.getText().toString())) {
			// Off at once, so a second tap can't start a second countdown.
			Register_GetCode.setClickable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					StringBuffer check = conn.postJSON(
							"/huiyin/getPhone/code", jc.toString());
					// This runs after the reply arrives, so the countdown starts whether or not
					// the request succeeded.
					sendtime();
					msg.obj = check.toString();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断手机号码是否合理
	 */
	public static boolean isPhoneNumber(String str) {
		// Accepts exactly 11 digits starting with 13x, 147, 15x other than 154, 166, 170, 171, 18x
		// or 19x, so "13812345678" passes and "15412345678" fails; the class [^4,\\D] excludes 4,
		// the comma and non-digits.
		Pattern p = Pattern
				.compile("^((13[0-9])|(147)|(15[^4,\\D])|(166)|(17[01])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(str);
		return m.find();
	}

	/**
	 * 给出验证码倒计时
	 * 
	 * 
	 */
	private void sendtime() {
		if (recLen > 0) {
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Register_GetCode.setClickable(false);
					// Timer ticks run on a background thread, so the label changes are posted to
					// the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (recLen < 1) {
								Register_GetCode.setText("再次获取 ");
								timer.cancel();
								recLen = 60;
								Register_GetCode.setClickable(true);
							} else {
								recLen--;
								Register_GetCode.setText(recLen + "秒后可再次获取");
							}
						}
					});
				}
			};
			// The first tick fires after one second; starting from 60, the label shows 59 down to
			// 0, and the 61st tick restores the label, cancels the timer, sets 60 again and
			// re-enables the button.
			timer.schedule(task, 1000, 1000);
		}
	}
}
