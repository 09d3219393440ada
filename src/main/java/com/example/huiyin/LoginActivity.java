/*
 * Signs a user in by phone number and password. If the default preferences already hold islogin as
 * true, onCreate goes straight to MainActivity without inflating the form. Otherwise the login
 * button posts the two fields as JSON on a worker thread. On resultCode "1" the handler stores
 * UserID, isMerchant and islogin and then opens MainActivity; other codes show the server's
 * resultString. The register and forgot-password links open their screens on top.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面. A stored login (islogin) goes straight on to the home screen.
 */
public class LoginActivity extends Activity {
	private EditText LoginName, LoginPwy;
	private TextView LoginEnter, Register, ForgetPwy;
	private HttpConn conn = new HttpConn();
	private JSONObject jt;
	/**
	 * Toggled between 1 and 2 on each login tap to alternate the button background; it does not
	 * stop repeated requests.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("islogin", false)) {
			startActivity(new Intent(getApplicationContext(),
					MainActivity.class));
			finish();
			// Without this return the layout would still be inflated and its views wired on an
			// activity that is already finishing.
			return;
		}
		setContentView(R.layout.loginactivity);
		getInitView();
	}

	public void getInitView() {
		LoginName = (EditText) findViewById(R.id.LoginName);
		LoginPwy = (EditText) findViewById(R.id.LoginPwy);
		LoginEnter = (TextView) findViewById(R.id.LoginEnter);
		Register = (TextView) findViewById(R.id.Register);
		ForgetPwy = (TextView) findViewById(R.id.ForgetPwy);
		LoginEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 1) {
					LoginEnter.setBackgroundResource(R.drawable.shape6);
					flag = 2;
				} else {
					LoginEnter.setBackgroundResource(R.drawable.shape2);
					flag = 1;
				}
				getLogin();
			}
		});
		Register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						RegisterActivity.class));
			}
		});
		ForgetPwy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ForgetPwy.class));
			}
		});
	}

	/**
	 * 异步请求 登录
	 */
	public void getLogin() {
		jt = new JSONObject();
		try {
			jt.put("phone", LoginName.getText().toString());
			jt.put("password", LoginPwy.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = conn.postJSON("/huiyin/user/login",
						jt.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = buffer.toString();
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jc = new JSONObject((String) msg.obj);
					if (jc.getString("resultCode").equals("1")) {
						// A successful reply must carry a result object with userId and
						// isMerchant. If either is missing, the exception is logged, nothing is
						// committed, and the user stays on this screen.
						JSONObject result = jc.getJSONObject("result");
						// The screens read these three values from the default preferences.
						Editor edit = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext())
								.edit();
						edit.putString("UserID", result.getString("userId"));
						edit.putString("isMerchant", result.getString("isMerchant"));
						edit.putBoolean("islogin", true);
						// commit writes synchronously, so all three values are stored before the
						// next screen starts; apply would write in the background.
						edit.commit();
						startActivity(new Intent(getApplicationContext(),
								MainActivity.class));
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								jc.getString("resultString"), Toast.LENGTH_SHORT)
								.show();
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
