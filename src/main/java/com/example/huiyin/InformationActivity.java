/*
 * Profile details screen. onCreate copies headImg, userName, sex and email from the intent, and
 * getInitView shows them and loads the avatar through the shared image loader. Tapping the profile
 * row forwards the same four values to AlterInformation. getImage and handler form a second path
 * for the avatar: a worker thread downloads bytes into bitmap2, and message 5 sets that bitmap on
 * the circle view from the main thread.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.huiyin.utils.CircleImageView;
import com.example.huiyin.utils.HttpConn;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationActivity extends Activity {

	/**
	个人详细资料
	*/
	private ImageView Information_Back;
	private CircleImageView Information_UserImage;
	private RelativeLayout Information_RelativeLayout;
	private TextView Information_Name,Information_Sex,Information_Email;
	private Bitmap bitmap2;
	private HttpConn conn=new HttpConn();
	private String headImg,userName,sex,email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		headImg=getIntent().getStringExtra("headImg");
		userName=getIntent().getStringExtra("userName");
		sex=getIntent().getStringExtra("sex");
		email=getIntent().getStringExtra("email");
		getInitView();
	}
	public void getInitView(){
		Information_Back=(ImageView)findViewById(R.id.Information_Back);
		Information_UserImage=(CircleImageView)findViewById(R.id.Information_UserImage);
		Information_RelativeLayout=(RelativeLayout)findViewById(R.id.Information_RelativeLayout);
		Information_Name=(TextView)findViewById(R.id.Information_Name);
		Information_Sex=(TextView)findViewById(R.id.Information_Sex);
		Information_Email=(TextView)findViewById(R.id.Information_Email);
		
		Information_Name.setText(userName);
		Information_Email.setText(email);
		// sex is compared as a string: "1" shows the female label, and any other value shows the
		// male label.
		if(sex.equals("1")){
			Information_Sex.setText("我是女生");
		}else{
			Information_Sex.setText("我是男生");
		}
		ImageLoader.getInstance().displayImage(headImg,Information_UserImage);
		Information_Back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InformationActivity.this.finish();
			}
		});
		// Passes the values this screen was launched with, so AlterInformation opens showing the
		// same data.
		Information_RelativeLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent= new Intent(getApplicationContext(),AlterInformation.class);
				intent.putExtra("userName", userName);
				intent.putExtra("sex", sex);
				intent.putExtra("email", email);
				intent.putExtra("headImg", headImg);
				startActivity(intent);
			}
		});
	}
	public void getImage() {
		new Thread(new Runnable() {
			
			public void run() {
				// An empty or missing download ends the thread without sending a message, so the
				// view keeps whatever the image loader showed.
				byte[] bt=HttpConn.getImage(headImg);
				if (bt == null || bt.length == 0)
					return;
				// bitmap2 is written on the worker thread and read in handler; sending the message
				// after the write orders the two.
				bitmap2 = BitmapFactory.decodeByteArray(bt, 0, bt.length);
				Message message = new Message();
				message.what = 5;
				handler.sendMessage(message);

			}
		}).start();
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 5:
					Log.i("aaa", bitmap2.toString());
					Information_UserImage.setImageBitmap(bitmap2);
				break;
			default:
				break;
			}
		}

	};
}
