/*
 * Lets a shop owner edit shop name, phone, address and remark, then posts them with the stored
 * user id as JSON to /huiyin/shop/update. Each save tap rebuilds the JSON and sends it from a new
 * worker thread. The reply reaches handler as message what=1. A success code leads to
 * ShopInformationActivity; otherwise the server's message is toasted.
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
import android.widget.Toast;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：修改商家信息界面
 */
public class AlterShopInformation extends Activity {
	private String UserID;
	private ImageView AlterShopInformation_Back;
	private EditText AlterShopInformation_Name, AlterShopInformation_Phone,
			AlterShopInformation_Adress, AlterShopInformation_Information;
	private TextView AlterShopInformation_Perserve;
	private JSONObject jt;
	private HttpConn conn = new HttpConn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altershopinformation);
		
		/* --通过preference获取UserID---- */
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to "" when no user id is stored; it is sent as "userId".
		UserID = sp.getString("UserID", "");
		getInitView();
	}

	public void getInitView() {
		AlterShopInformation_Back = (ImageView) findViewById(R.id.AlterShopInformation_Back);
		AlterShopInformation_Name = (EditText) findViewById(R.id.AlterShopInformation_Name);
		AlterShopInformation_Phone = (EditText) findViewById(R.id.AlterShopInformation_Phone);
		AlterShopInformation_Adress = (EditText) findViewById(R.id.AlterShopInformation_Adress);
		AlterShopInformation_Information = (EditText) findViewById(R.id.AlterShopInformation_Information);
		AlterShopInformation_Perserve = (TextView) findViewById(R.id.AlterShopInformation_Perserve);
		AlterShopInformation_Back.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	/*------ 点击保存按钮，获取服务器反馈信息--- */
		AlterShopInformation_Perserve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAlterShopInformation();
			}
		});
	}
	
	/*
	 * 获取修改商家信息
	 */
	public void getAlterShopInformation() {
		jt = new JSONObject();
		try {
			// Every field is sent as typed, including empty strings; nothing is validated on the
			// client.
			jt.put("userId", UserID);
			jt.put("shopName", AlterShopInformation_Name.getText().toString());
			jt.put("tel", AlterShopInformation_Phone.getText().toString());
			jt.put("address", AlterShopInformation_Adress.getText().toString());
			// The free-text description field goes out under the key "remark".
			jt.put("remark", AlterShopInformation_Information.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// jt is read when the worker thread runs, and the reply text goes to handler as
				// what=1.
				StringBuffer result = conn.postJSON("/huiyin/shop/update",jt.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result.toString();
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built during construction on the main thread, so replies are handled on the UI thread where
	 * dialogs and toasts can be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jt;
			switch (msg.what) {
			case 1:
				String resultString=(String)msg.obj;
				try {
					jt = new JSONObject(resultString);
					// Unlike the profile and password screens, the code is compared as a string,
					// so only exactly "1" counts as success and "01" does not.
					if(jt.getString("resultCode").equals("1")){
						Dialog dialog=new Dialog(AlterShopInformation.this,R.style.dialog);
						dialog.setContentView(R.layout.dialogone);
						TextView textview=(TextView)dialog.findViewById(R.id.dialogOne_true);
						textview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming success opens ShopInformationActivity and finishes
								// this screen.
								Intent intent=new Intent(getApplicationContext(),ShopInformationActivity.class);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					}else{
						// On failure the server's "resultString" is shown briefly, with no dialog.
						Toast.makeText(getApplicationContext(), jt.getString("resultString"), Toast.LENGTH_SHORT).show();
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
