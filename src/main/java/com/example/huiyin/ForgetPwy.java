/*
 * Forgotten-password screen that asks for an SMS code for a phone number, then hands the number
 * and the typed code to AgainSetPwy. getCode checks the number, posts it on a worker thread,
 * starts the resend countdown and passes the server reply to handler. On success, handler stores
 * the result in checkNum. The enter button moves on only once checkNum is set and a code has been
 * typed. recLen is shared between the countdown timer and the get-code label.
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwy extends Activity {

	/**
	忘记密码
	*/
	private ImageView ForgetPwy_Back;
	private EditText ForgetPwy_CodeNum,ForgetPwy_PhoneNum;
	private TextView ForgetPwy_enter,ForgetPwy_GetCode;
	/**
	 * Seconds left before another code can be asked for; sendtime counts it down once a second and
	 * sets it back to 60 when it runs out.
	 */
	private int recLen=60;
	private HttpConn conn=new HttpConn();
	/** Set once a code has been texted; the server checks the code itself at the reset. */
	private String checkNum;
	/**
	 * Background toggle for the enter button: 1 means the next tap shows shape6, 2 means it shows
	 * shape2.
	 */
	private int flag = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwy);
		
		
		getInitView();
	}
	public void getInitView(){
		ForgetPwy_enter=(TextView)findViewById(R.id.ForgetPwy_enter);
		ForgetPwy_Back=(ImageView)findViewById(R.id.ForgetPwy_Back);
		ForgetPwy_CodeNum=(EditText)findViewById(R.id.ForgetPwy_CodeNum);
		ForgetPwy_PhoneNum=(EditText)findViewById(R.id.ForgetPwy_PhoneNum);
		ForgetPwy_GetCode=(TextView)findViewById(R.id.ForgetPwy_GetCode);
		
		ForgetPwy_Back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ForgetPwy.this.finish();
			}
		});
		ForgetPwy_enter.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(flag ==1){
					ForgetPwy_enter.setBackgroundResource(R.drawable.shape6);	
					flag = 2;
				}else{
					ForgetPwy_enter.setBackgroundResource(R.drawable.shape2);	
					flag = 1;
				}
				// A non-null checkNum shows that a code request succeeded on this screen; the
				// typed code is passed on as entered. Otherwise a toast says the code is wrong.
				if(checkNum != null && !ForgetPwy_CodeNum.getText().toString().isEmpty()){
					Intent intent= new Intent(getApplicationContext(),AgainSetPwy.class);
					intent.putExtra("PhoneNumber", ForgetPwy_PhoneNum.getText().toString());
					intent.putExtra("CodeNum", ForgetPwy_CodeNum.getText().toString());
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "输入的验证码不对", Toast.LENGTH_LONG).show();
				}
			}
		});
		ForgetPwy_GetCode.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				getCode();
			}
		});
	}
	
	public void getCode() {
		final JSONObject jc=new JSONObject();
		try {
			jc.put("phone", ForgetPwy_PhoneNum.getText().toString());
			jc.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON body is built before the number is checked, but only a number that passes
		// isPhoneNumber is sent.
		if (isPhoneNumber(ForgetPwy_PhoneNum.getText().toString())) {
			// Off at once, so a second tap can't start a second countdown.
			ForgetPwy_GetCode.setClickable(false);
			new Thread(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage();
					// postJSON blocks, so it runs off the UI thread. The countdown starts only
					// after the reply returns, whatever the reply says.
					StringBuffer check=ForgetPwy.this.conn.postJSON( "/huiyin/getPhone/code",jc.toString());
					sendtime();
					msg.obj = check.toString();
					msg.what = 1;
					// what 1 sends the reply to the branch in handler that parses it on the main
					// thread.
					handler.sendMessage(msg);
				}
			}).start();
		} else {

			Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();

		}
	}

	/** 验证手机格式 */
	public static boolean isPhoneNumber(String str) {
		// Accepts exactly 11 digits: a prefix 13x, 147, 15x (x not 4), 166, 170, 171, 18x or 19x,
		// then eight more digits. For example, 13812345678 matches, while 15412345678 and
		// 1381234567 do not.
		String regex = "^((13[0-9])|(147)|(15[^4,\\D])|(166)|(17[01])|(18[0-9])|(19[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.find();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				try {
					JSONObject jt = new JSONObject(str);
					// resultCode "1" means success, and result carries the value kept in checkNum.
					// A reply that isn't JSON or lacks these keys only prints a stack trace and
					// shows no toast.
					if (jt.getString("resultCode").equals("1")) {
						checkNum=jt.getString("result");
						Toast.makeText(getApplicationContext(), "获取验证码成功",Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "获取验证码失败",Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * A Timer fires every second after a one-second delay, and the label changes run through
	 * runOnUiThread. Starting at 60, the label reads 59 after the first tick and 0 after the
	 * sixtieth. The next tick shows the retry text, cancels the timer, resets recLen to 60 and
	 * makes the button clickable again, so one cycle lasts about 61 seconds.
	 */
	private void sendtime() {
		if (recLen > 0) {
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					ForgetPwy_GetCode.setClickable(false);
					runOnUiThread(new Runnable() {
						public void run() {
							if (recLen < 1) {
								ForgetPwy_GetCode.setText("再次获取 ");
								timer.cancel();
								recLen = 60;
								ForgetPwy_GetCode.setClickable(true);
							} else {
								recLen--;
								ForgetPwy_GetCode.setText(recLen + "秒后可再次获取");
							}
						}
					});
				}
			};
			timer.schedule(task, 1000, 1000);
		}
	}
}
