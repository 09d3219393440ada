/*
 * Shows the signed-in shop's name, phone, address and description, fetched from the server.
 * onCreate reads UserID from preferences, binds the views and calls getInformation. Its worker
 * thread posts the userId to the shop info endpoint and hands the raw reply to the handler as
 * message 1. The handler parses the reply on the main thread, stores the four fields and fills the
 * text views.
 */
package com.example.huiyin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInformationActivity extends Activity {

	private ImageView ShopInformation_Back;

	private TextView ShopInformation_Phone;

	private TextView ShopInformation_Name;

	private TextView ShopInformation_Adress;

	private TextView ShopInformation_Information;

	private TextView ShopInformation_Alter;

	private String UserID;

	private HttpConn conn = new HttpConn();

	private JSONObject jt;

	private String shopName;
	
	private String tel;
	
	private String address;
	
	private String remark;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Expects an object whose "result" holds shopName, tel, address and remark.
				String str = (String) msg.obj;
				try {
					JSONObject jot = new JSONObject(str).getJSONObject("result");
					// getString throws for a missing key. The fields read before it stay stored,
					// but no view text changes, since the setText calls come after all four reads.
					shopName=jot.getString("shopName");
					tel=jot.getString("tel");
					address=jot.getString("address");
					remark=jot.getString("remark");
					
					ShopInformation_Name.setText(shopName);
					ShopInformation_Phone.setText(tel);
					ShopInformation_Adress.setText(address);
					ShopInformation_Information.setText(remark);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopinformation);

		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// An empty string when no user id is stored; it is sent to the server unchanged.
		UserID = shared.getString("UserID", "");
		
		getInitView();
		getInformation();
	}

	public void getInitView() {
		ShopInformation_Back = (ImageView) findViewById(R.id.ShopInformation_Back);
		ShopInformation_Phone = (TextView) findViewById(R.id.ShopInformation_Phone);
		ShopInformation_Name = (TextView) findViewById(R.id.ShopInformation_Name);
		ShopInformation_Adress = (TextView) findViewById(R.id.ShopInformation_Adress);
		ShopInformation_Information = (TextView) findViewById(R.id.ShopInformation_Information);
		ShopInformation_Alter = (TextView) findViewById(R.id.ShopInformation_Alter);

		ShopInformation_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ShopInformation_Alter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the editor and closes this screen, so going back from the editor does not
				// return here.
				Intent iu = new Intent(getApplicationContext(), AlterShopInformation.class);
				startActivity(iu);
				finish();
			}
		});
		
		
	}
	
	public void getInformation(){
		jt = new JSONObject();
		try {
			jt.put("userId", UserID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The network call runs off the main thread; only the handler touches the views.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer buffer = conn.postJSON("/huiyin/shop/info", jt.toString());
				Message msg = new Message();
				msg.what = 1;
				// The reply text is passed as a String so the handler can parse it on the main
				// thread.
				msg.obj = buffer.toString();
				handler.sendMessage(msg);
			}
		}).start();
	}

}
