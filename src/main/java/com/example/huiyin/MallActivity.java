/*
 * Shows the signed-in user's account page and routes each of its rows to another screen or action.
 * onCreate reads the stored UserID; each onResume then binds the views and listeners and posts
 * that id to the myInfo endpoint on a worker thread. The reply text goes back to the main-thread
 * handler as a message with what 1, which parses its "result" object into jt and fills in the
 * name, sex label, sex icon and avatar. Each row's click listener first greys its own row and
 * whitens the other seven, then opens a screen; the profile, merchant and bank-card rows build
 * their extras from jt. Logout clears the stored login state and hands over to the login screen.
 */
package com.example.huiyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.utils.CircleImageView;
import com.example.huiyin.utils.HttpConn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MallActivity extends Activity {
	private ImageView Mall_Back;
	private CircleImageView Mall_UserImage;
	private TextView Mall_UserName;
	private TextView Mall_UserSex;
	private ImageView Mall_UserSexImage;
	private TextView Mall_Out;
	private TextView Mall_gotoWab;
	/**
	 * Together with the other seven RelativeLayout fields these are the eight menu rows; at most
	 * one is shown grey (#e9e8eb) at a time, and the rest are white.
	 */
	private RelativeLayout Mall_RelativeLayout;
	private RelativeLayout Mall_RelativeLayout1;
	private RelativeLayout Mall_RelativeLayout2;
	private RelativeLayout Mall_RelativeLayout3;
	private RelativeLayout Mall_RelativeLayout4;
	private RelativeLayout Mall_RelativeLayout5;
	private RelativeLayout Mall_RelativeLayout6;
	private RelativeLayout Mall_RelativeLayout7;
	/**
	 * Request body for myInfo, rebuilt on each getInformation call and serialized by the worker
	 * thread.
	 */
	private JSONObject jc;
	/**
	 * Used only from the worker thread started by getInformation.
	 */
	private HttpConn conn = new HttpConn();
	/**
	 * Read once in onCreate; it is the empty string when no UserID is stored, and an empty id is
	 * then what getInformation posts.
	 */
	private String UserID;
	/**
	 * Flips between 1 and 2 on each logout tap to pick the Mall_Out background.
	 */
	private int flag = 1;
	/**
	 * flag1 to flag8 each gate the highlight step of one row's listener, in order: flag1 for
	 * Mall_RelativeLayout, then flag2 for Mall_RelativeLayout1, and so on up to flag8 for
	 * Mall_RelativeLayout7. All start at 1, so the highlight branch runs.
	 */
	private int flag1 = 1;
	private int flag2 = 1;
	private int flag3 = 1;
	private int flag4 = 1;
	private int flag5 = 1;
	private int flag6 = 1;
	private int flag7 = 1;
	private int flag8 = 1;
	/**
	 * jt is set only by the handler, so it stays null until the first myInfo reply is parsed. The
	 * rows that read it (profile, merchant, bank card) open nothing until that reply has arrived.
	 */
	JSONObject jt;
	/**
	 * Put into the avatar when the handler receives a message with what 5.
	 */
	Bitmap bitmap2;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall);
		UserID = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("UserID", "");

	}

	@Override
	protected void onResume() {
		super.onResume();
		getInitView();
		getInformation();
	}

	/**
	 * Each call looks the views up again and replaces their listeners, because a view keeps only
	 * one click listener. It also whitens all rows, so a row greyed before the user left is plain
	 * again on return.
	 */
	public void getInitView() {
		Mall_Back = (ImageView) findViewById(R.id.Mall_Back);
		Mall_UserImage = (CircleImageView) findViewById(R.id.Mall_UserImage);
		Mall_UserName = (TextView) findViewById(R.id.Mall_UserName);
		Mall_UserSex = (TextView) findViewById(R.id.Mall_UserSex);
		Mall_UserSexImage = (ImageView) findViewById(R.id.Mall_UserSexImage);
		Mall_Out = (TextView) findViewById(R.id.Mall_Out);
		Mall_gotoWab = (TextView) findViewById(R.id.Mall_gotoWab);
		Mall_RelativeLayout = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout);
		Mall_RelativeLayout1 = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout1);
		Mall_RelativeLayout2 = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout2);
		Mall_RelativeLayout3 = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout3);
		Mall_RelativeLayout4 = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout4);
		Mall_RelativeLayout5 = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout5);
		Mall_RelativeLayout6 = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout6);
		Mall_RelativeLayout7 = (RelativeLayout) findViewById(R.id.Mall_RelativeLayout7);
		Mall_RelativeLayout7.setBackgroundColor(Color.parseColor("#ffffff"));
		Mall_RelativeLayout1.setBackgroundColor(Color.parseColor("#ffffff"));
		Mall_RelativeLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
		Mall_RelativeLayout3.setBackgroundColor(Color.parseColor("#ffffff"));
		Mall_RelativeLayout4.setBackgroundColor(Color.parseColor("#ffffff"));
		Mall_RelativeLayout5.setBackgroundColor(Color.parseColor("#ffffff"));
		Mall_RelativeLayout6.setBackgroundColor(Color.parseColor("#ffffff"));
		Mall_RelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		Mall_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MallActivity.this.finish();

			}
		});

		// 去官网
		Mall_gotoWab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The web screen is started and this page is finished, so going back from it does
				// not land here.
				Intent intent = new Intent(getApplicationContext(),
						HuiYinWabActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 个人信息
		Mall_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same highlight pattern appears in every row listener: the clicked row turns
				// #e9e8eb and the seven others turn #ffffff.
				if (flag1 == 1) {
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				
				// Nothing to open before the profile reply has arrived.
				if (jt == null) {
					return;
				}
				// If any of the four keys is missing, getString throws; the catch then skips
				// startActivity, so nothing opens.
				Intent intent = new Intent(getApplicationContext(),
						InformationActivity.class);
				try {
					intent.putExtra("userName", jt.getString("userName"));
					intent.putExtra("sex", jt.getString("sex"));
					intent.putExtra("email", jt.getString("email"));
					intent.putExtra("headImg", jt.getString("headImg"));

					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 商家入驻
		Mall_RelativeLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (flag2 == 1) {
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				
				
				// Nothing to open before the profile reply has arrived.
				if (jt == null) {
					return;
				}
				try {
					// isMerchant decides the action: "0" shows a toast, "1" opens the shop screen,
					// and any other value opens nothing. A missing key throws and is caught, with
					// the same result.
					if (jt.getString("isMerchant").equals("0")) {
						Toast.makeText(getApplicationContext(), "您不是商家",
								Toast.LENGTH_SHORT).show();
					} else if (jt.getString("isMerchant").equals("1")) {
						Intent intent = new Intent(getApplicationContext(),
								ShopInformationActivity.class);
						startActivity(intent);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 返利流水
		Mall_RelativeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (flag3 == 1) {
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				
				
				// This row, like the password, contact and about rows, passes no extras and does
				// not read jt, so it works before the profile reply has arrived.
				Intent intent = new Intent(getApplicationContext(),
						ReturnMoneyActivity.class);
				startActivity(intent);

			}
		});
		// 银行卡信息
		Mall_RelativeLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (flag4 == 1) {
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				
				// Nothing to open before the profile reply has arrived.
				if (jt == null) {
					return;
				}
				// Works like the profile row: all three bank fields must be present in jt, or the
				// catch stops startActivity.
				Intent intent = new Intent(getApplicationContext(),
						BankCardInformation.class);
				try {
					intent.putExtra("bankAccount", jt.getString("bankAccount"));
					intent.putExtra("userAccount", jt.getString("userAccount"));
					intent.putExtra("realName", jt.getString("realName"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 修改密码
		Mall_RelativeLayout4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (flag5 == 1) {
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				
				Intent intent = new Intent(getApplicationContext(),
						AlterPwyActivity.class);
				startActivity(intent);

			}
		});
		// 联系我们
		Mall_RelativeLayout5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (flag6 == 1) {
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				
				Intent intent = new Intent(getApplicationContext(),
						ContactOurActivity.class);
				startActivity(intent);

			}
		});
		// 关于我们
		Mall_RelativeLayout6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (flag7 == 1) {
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				Intent intent = new Intent(getApplicationContext(),
						AboutOutActivity.class);
				startActivity(intent);
			}
		});
		// 缓存信息
		Mall_RelativeLayout7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// In this row the whole action, dialog included, sits inside the flag8 branch,
				// while the other rows navigate after their flag check.
				if (flag8 == 1) {
					Mall_RelativeLayout7.setBackgroundColor(Color
							.parseColor("#e9e8eb"));
					Mall_RelativeLayout1.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout2.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout3.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout4.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout5.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout6.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Mall_RelativeLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					// Declared final so the inner listener can dismiss it. Tapping Mall_HuanCun
					// whitens every row again and closes the dialog; that tap does nothing else.
					final Dialog dialog = new Dialog(MallActivity.this,
							R.style.dialog);
					dialog.setContentView(R.layout.mall_huancun);
					TextView Mall_HuanCun = (TextView) dialog
							.findViewById(R.id.Mall_HuanCun);
					Mall_HuanCun.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Mall_RelativeLayout7.setBackgroundColor(Color
									.parseColor("#ffffff"));
							Mall_RelativeLayout1.setBackgroundColor(Color
									.parseColor("#ffffff"));
							Mall_RelativeLayout2.setBackgroundColor(Color
									.parseColor("#ffffff"));
							Mall_RelativeLayout3.setBackgroundColor(Color
									.parseColor("#ffffff"));
							Mall_RelativeLayout4.setBackgroundColor(Color
									.parseColor("#ffffff"));
							Mall_RelativeLayout5.setBackgroundColor(Color
									.parseColor("#ffffff"));
							Mall_RelativeLayout6.setBackgroundColor(Color
									.parseColor("#ffffff"));
							Mall_RelativeLayout.setBackgroundColor(Color
									.parseColor("#ffffff"));
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});

		Mall_Out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tap one sets shape6 and tap two sets shape2. Because finish follows right away,
				// the new background is visible only briefly.
				if (flag == 1) {
					Mall_Out.setBackgroundResource(R.drawable.shape6);
					flag = 2;
				} else {
					Mall_Out.setBackgroundResource(R.drawable.shape2);
					flag = 1;
				}
				// Logout clears the login flag, the stored UserID and isMerchant. commit writes
				// synchronously, so LoginActivity starts with the cleared values.
				SharedPreferences sharedpreferences = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				Editor edit = sharedpreferences.edit();
				edit.putBoolean("islogin", false);
				edit.putString("UserID", "");
				edit.remove("isMerchant");
				edit.commit();

				// Finishing this page after starting the login screen means Back cannot return to
				// the cleared account page.
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();

			}
		});

	}

	/**
	 * 查询我的信息
	 */
	public void getInformation() {
		jc = new JSONObject();
		try {
			jc.put("userId", UserID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply body is converted to a String, so the handler gets plain text in
				// msg.obj.
				StringBuffer buffer = conn.postArray("/huiyin/user/myInfo",
						jc.toString());
				Message msg = new Message();
				msg.obj = buffer.toString();
				// what 1 selects the parsing case in handler; 5 is the only other value it acts
				// on.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor while the activity is being built on the main
	 * thread, so handleMessage runs on the UI thread and may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// 查询我的信息
			case 1:
				// The expected reply is an object whose "result" object holds userName, sex,
				// headImg and the keys the row listeners read. Text that is not JSON, or that has
				// no "result", throws before jt is assigned, so jt keeps its previous value, which
				// is null the first time.
				String serverString = (String) msg.obj;
				try {
					// This local jc shadows the request field, so the field is left unchanged.
					JSONObject jc = new JSONObject(serverString);

					// jt is assigned before any field is read, so the rows can use it even if a
					// later getString fails and the header is only partly filled.
					jt = jc.getJSONObject("result");
					Mall_UserName.setText(jt.getString("userName"));
					// A sex of "1" selects the girl icon and label; any other string, "0"
					// included, selects the man icon and label.
					if (jt.getString("sex").equals("1")) {
						Mall_UserSexImage.setBackgroundResource(R.drawable.girl);
						Mall_UserSex.setText("我是女生");
					} else {
						Mall_UserSexImage.setBackgroundResource(R.drawable.man);
						Mall_UserSex.setText("我是男生");
					}
					// ImageLoader loads headImg asynchronously, treating it as the image URI, and
					// sets the result on the avatar once it loads.
					ImageLoader.getInstance().displayImage(
							jt.getString("headImg"), Mall_UserImage);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// Shows whatever bitmap2 holds at the time the message is handled.
			case 5:
				Mall_UserImage.setImageBitmap(bitmap2);
				break;
			default:
				break;
			}
		};
	};

}
