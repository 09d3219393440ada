/*
 * Shows one shop's address, name, description, phone and picture, all taken from the string extras
 * set by the shop list's item click; nothing is fetched for display. onCreate reads the extras and
 * the stored UserID, then getInitView binds the views and fills them from those fields.
 */
package com.example.huiyin;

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
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopAdressDetails extends Activity {

	private String UserID;
	private String remark;
	private String address;
	private String shopName;
	private String headImg;
	private String tel;

	private ImageView ShopAdressDetails_Back;

	private ImageView ShopAdressDetails_Image;

	private TextView ShopAdressDetails_Name;

	private TextView ShopAdressDetails_Phone;

	private TextView ShopAdressDetails_Adress;

	private TextView ShopAdressDetails_Details;

	private HttpConn conn = new HttpConn();

	private JSONObject jt;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopadressdetails);

		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to an empty string when no user id has been stored.
		UserID = shared.getString("UserID", "");

		// An extra missing from the intent comes back as null, and that null is what the matching
		// field holds.
		Intent in = getIntent();
		remark = in.getStringExtra("remark");
		address = in.getStringExtra("address");
		shopName = in.getStringExtra("shopName");
		headImg = in.getStringExtra("headImg");
		tel = in.getStringExtra("tel");
		getInitView();
	}

	public void getInitView() {
		ShopAdressDetails_Back = (ImageView) findViewById(R.id.ShopAdressDetails_Back);
		ShopAdressDetails_Image = (ImageView) findViewById(R.id.ShopAdressDetails_Image);
		ShopAdressDetails_Name = (TextView) findViewById(R.id.ShopAdressDetails_Name);
		ShopAdressDetails_Phone = (TextView) findViewById(R.id.ShopAdressDetails_Phone);
		ShopAdressDetails_Adress = (TextView) findViewById(R.id.ShopAdressDetails_Adress);
		ShopAdressDetails_Details = (TextView) findViewById(R.id.ShopAdressDetails_Details);

		ShopAdressDetails_Adress.setText(address);
		ShopAdressDetails_Name.setText(shopName);
		ShopAdressDetails_Details.setText(remark);
		ShopAdressDetails_Phone.setText(tel);

		// Without an image URL the loader is not called, and the image view keeps whatever the
		// layout gives it.
		if (headImg != null) {
			// The image loader fetches the picture from the URL in the background and sets it on
			// the view when it arrives.
			ImageLoader.getInstance().displayImage(headImg,
					ShopAdressDetails_Image);
		}

		ShopAdressDetails_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing this screen returns to the previous one, which was not finished when
				// this one started.
				finish();
			}
		});
	}

	public void getData() {
		jt = new JSONObject();
		try {
			jt.put("userId", UserID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();
	}

}
