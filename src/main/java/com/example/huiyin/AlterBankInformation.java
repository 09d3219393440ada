/*
 * Edits the signed-in user's bank details. The user id is read from the default preferences under
 * UserID, which LoginActivity stores at login. The save button gathers the four text fields into
 * JSON with flag 2 and posts it to the user update endpoint on a worker thread. On success the
 * handler shows a confirmation dialog whose button opens MallActivity and closes this screen.
 * Otherwise it shows a failure dialog and the server's resultString as a toast.
 */
package com.example.huiyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：修改银行卡信息界面
 */
public class AlterBankInformation extends Activity {
	private String UserID;
	private ImageView AlterBankInformation_Back;
	private EditText AlterBankInformation_Adress, AlterBankInformation_Name,
			AlterBankInformation_SFZNumber, AlterBankInformation_Number;
	private TextView AlterBankInformation_Perserve;
	private Dialog dialog2;
	/**
	 * Kept as a field so the worker thread started in getAlterBank can read the request body built
	 * just before it.
	 */
	private JSONObject jt;
	private HttpConn conn = new HttpConn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterbankinformation);
		// An empty string is sent as userId when UserID was never stored on this device.
		UserID = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("UserID", "");
		getInitView();
	}

	public void getInitView() {
		AlterBankInformation_Back = (ImageView) findViewById(R.id.AlterBankInformation_Back);
		AlterBankInformation_Adress = (EditText) findViewById(R.id.AlterBankInformation_Adress);
		AlterBankInformation_Name = (EditText) findViewById(R.id.AlterBankInformation_Name);
		AlterBankInformation_SFZNumber = (EditText) findViewById(R.id.AlterBankInformation_SFZNumber);
		AlterBankInformation_Number = (EditText) findViewById(R.id.AlterBankInformation_Number);
		AlterBankInformation_Perserve = (TextView) findViewById(R.id.AlterBankInformation_Perserve);
		AlterBankInformation_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*------ 点击保存按钮，获取服务器反馈信息--- */
		AlterBankInformation_Perserve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAlterBank();
			}
		});
	}

	/*
	 * 修改银行卡信息: flag 2 of the shared update endpoint.
	 */
	public void getAlterBank() {
		jt = new JSONObject();
		try {
			jt.put("userId", UserID);
			jt.put("realName", AlterBankInformation_Name.getText().toString());
			// Note the pairing: the view named Adress fills bankAccount, and the view named Number
			// fills userAccount further down.
			jt.put("bankAccount", AlterBankInformation_Adress.getText().toString());
			jt.put("userAccount", AlterBankInformation_Number.getText().toString());
			jt.put("idCard", AlterBankInformation_SFZNumber.getText().toString());
			jt.put("flag", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posting blocks, so it stays off the main thread; the reply string goes back with
				// what 1 for the handler.
				StringBuffer result = conn.postJSON("/huiyin/user/update",
						jt.toString());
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
			switch (msg.what) {
			case 1:
				try {
					JSONObject jc = new JSONObject((String) msg.obj);
					if (jc.getString("resultCode").equals("1")) {
						Dialog dialog = new Dialog(AlterBankInformation.this,
								R.style.dialog);
						dialog.setContentView(R.layout.dialogone);
						TextView textview = (TextView) dialog
								.findViewById(R.id.dialogOne_true);
						textview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(getApplicationContext(),
										MallActivity.class));
								finish();
							}
						});
						dialog.show();
					} else {
						// dialog2 is a field so the inner click listener can dismiss it; each
						// failed reply builds a fresh dialog.
						dialog2 = new Dialog(AlterBankInformation.this,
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
						// A reply without resultString throws here after the failure dialog is
						// already showing; the exception is only logged.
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
