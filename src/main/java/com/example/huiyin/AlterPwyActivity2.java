/*
 * Second step of changing the password: combines the old password received from AlterPwyActivity
 * with the two new entries and the stored user id. It posts them as JSON to /huiyin/user/update on
 * a worker thread and hands the reply to handler. On a success code the screen offers a way to
 * MallActivity; otherwise it shows a failure dialog.
 */
package com.example.huiyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：修改密码的第二个界面
 */
public class AlterPwyActivity2 extends Activity {
	private ImageView AlterPwy2_Back;
	private EditText AlterPwy2_pwy1, AlterPwy2_pwy2;
	private JSONObject jt;
	private TextView AlterPwy2_true;
	private HttpConn conn = new HttpConn();
	private String OldPwy, userId;
	private Dialog dialog2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterpwy2);
		// Set by AlterPwyActivity; it is null if this screen is opened without that extra.
		OldPwy = getIntent().getStringExtra("OldPwy");

		/*---通过preference获取UserID---*/
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to "" when no user id is stored.
		userId=sp.getString("UserID", "");
		
		getInitView();
	}

	public void getInitView() {
		AlterPwy2_Back = (ImageView) findViewById(R.id.AlterPwy2_Back);
		AlterPwy2_pwy1 = (EditText) findViewById(R.id.AlterPwy2_pwy1);
		AlterPwy2_pwy2 = (EditText) findViewById(R.id.AlterPwy2_pwy2);
		AlterPwy2_true = (TextView) findViewById(R.id.AlterPwy2_true);
		AlterPwy2_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/*------ 点击完成按钮，获取服务器反馈信息--- */
		AlterPwy2_true.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAlterPwy();
			}
		});
	}

	/*
	 * 获取修改密码信息
	 */
	public void getAlterPwy() {
		jt = new JSONObject();
		try {
			jt.put("userId",userId);
			jt.put("password",OldPwy);
			jt.put("newPass",AlterPwy2_pwy1.getText().toString());
			// Both new-password fields are sent exactly as typed; no client-side comparison is
			// made.
			jt.put("reNewPass",AlterPwy2_pwy2.getText().toString());
			// Sent as the string "3"; the profile screen posts to the same path with the number 1.
			jt.put("flag","3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// jt is read here on the worker thread, when the thread runs, not when the tap
				// happened.
				StringBuffer result = conn.postJSON("/huiyin/user/update",jt.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result.toString();
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jc;
			switch (msg.what) {
			case 1:
				String resultString = (String) msg.obj;
				try {
					jc = new JSONObject(resultString);
					// The code is parsed as an int, so "01" also counts as success; a non-numeric
					// code is not caught by the JSONException handler.
					if (Integer.parseInt(jc.getString("resultCode")) == 1) {
						Dialog dialog = new Dialog(AlterPwyActivity2.this,
								R.style.dialog);
						dialog.setContentView(R.layout.dialogone);
						TextView textview = (TextView) dialog
								.findViewById(R.id.dialogOne_true);
						textview.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Confirming success opens MallActivity and finishes this screen.
								Intent intent = new Intent(getApplicationContext(),
										MallActivity.class);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					} else {
						// Kept in a field so its own button listener can dismiss it; no server
						// message is shown on failure.
						dialog2 = new Dialog(AlterPwyActivity2.this,
								R.style.dialog);
						dialog2.setContentView(R.layout.dialogtwo);
						TextView textview = (TextView) dialog2
								.findViewById(R.id.dialogTwo_true);
						textview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog2.dismiss();
							}
						});
						dialog2.show();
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
