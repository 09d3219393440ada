/*
 * Lets the user edit their name, sex, email and avatar, then posts them as JSON to
 * /huiyin/user/update. The avatar comes from one of two paths: the camera writes a timestamped
 * file, or a gallery pick goes through the system crop screen. Either way onActivityResult leaves
 * the result in the shared bitmap field, and the save tap's getAlter compresses it and
 * Base64-encodes it. The request runs on a worker thread, and handler shows a success or failure
 * dialog on the UI thread. The camera file path is saved across recreation because
 * onActivityResult needs it.
 */
package com.example.huiyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.utils.CircleImageView;
import com.example.huiyin.utils.CommonUtility;
import com.example.huiyin.utils.HttpConn;
import com.example.huiyin.utils.PhotoZoomUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：修改个人信息界面
 */
public class AlterInformation extends Activity {
	/**
	 * Read from the default preferences under "UserID", falling back to "" when absent; it is sent
	 * as "userId".
	 */
	private String UserID;
	private ImageView AlterInformation_Back;
	private CircleImageView Information_UserImage;
	private EditText AlterInformation_Name, AlterInformation_Sex,AlterInformation_Email;
	private TextView AlterInformation_Perserver;
	/**
	 * dialog is the avatar chooser and is rebuilt on each avatar tap; dialog2 is the failure
	 * dialog, kept in a field so its own button listener can dismiss it.
	 */
	private Dialog dialog,dialog2,pBar;
	private Uri fileUri;
	/**
	 * The latest avatar from request 1, 2/3 or a bare "data" extra; getAlter encodes whatever is
	 * here when save is tapped.
	 */
	private Bitmap bitmap;
	private JSONObject jc;
	private File file;
	private HttpConn conn = new HttpConn();
	private String headImg, userName, sex, email; // 保存获得的信息
	/**
	 * Only drives the save button's background swap between 1 and 2; the "flag" key sent in the
	 * JSON is always 1.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterinformation);
		headImg = getIntent().getStringExtra("headImg");
		userName = getIntent().getStringExtra("userName");
		sex = getIntent().getStringExtra("sex");
		email = getIntent().getStringExtra("email");

		/* --通过preference获取UserID---- */
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		UserID = sp.getString("UserID", "");
		// The camera's photo file, if this screen was recreated while the camera was in front.
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
		}
		
		getInitView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate restores this before onActivityResult is delivered, so the request 1 branch can
		// still find the photo's path.
		outState.putSerializable("file", file);
	}

	public void getInitView() {
		Information_UserImage = (CircleImageView) findViewById(R.id.Information_UserImage);
		AlterInformation_Name = (EditText) findViewById(R.id.AlterInformation_Name);
		AlterInformation_Sex = (EditText) findViewById(R.id.AlterInformation_Sex);
		AlterInformation_Email = (EditText) findViewById(R.id.AlterInformation_Email);
		AlterInformation_Perserver = (TextView) findViewById(R.id.AlterInformation_Perserver);
		AlterInformation_Back = (ImageView) findViewById(R.id.AlterInformation_Back);
		AlterInformation_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/* -----------------保存个人信息的操作----------------- */
		AlterInformation_Perserver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips the background between shape6 and shape2, and getAlter runs on
				// every tap in both states.
				if (flag == 1) {
					AlterInformation_Perserver
							.setBackgroundResource(R.drawable.shape6);
					flag = 2;
				} else {
					AlterInformation_Perserver
							.setBackgroundResource(R.drawable.shape2);
					flag = 1;
				}
				getAlter();
			}
		});

		// 点击头像
		Information_UserImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new Dialog(AlterInformation.this, R.style.dialog);
				dialog.setContentView(R.layout.dialog_userhead);
				dialog.getWindow().setGravity(Gravity.CENTER);

				Button btn_take_photo = (Button) dialog
						.findViewById(R.id.btn_take_photo);
				btn_take_photo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera is offered only when external storage is mounted; otherwise a
						// toast is shown and nothing is launched.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							try {
								File imgDir = new File(Environment
										.getExternalStorageDirectory()
										+ "/img");
								// The img folder under external storage is created on first use so
								// the camera has somewhere to write.
								if (!imgDir.exists()) {
									imgDir.mkdirs();
								}
								String timeStamp = new SimpleDateFormat(
										"yyyyMMdd_HHmmss").format( new Date());
								file = new File(imgDir.getPath()
										+ File.separator + "IMG_" + timeStamp
										+ ".jpg");
								fileUri = Uri.fromFile(file);
								// 指定开启系统相机的Action
								Intent intent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								intent.putExtra("orientation", 0);
								// With EXTRA_OUTPUT the camera writes the full image into file, so
								// the request 1 branch decodes from that path.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										fileUri);
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
										1); // 视频画质
								startActivityForResult(intent, 1);
							} catch (ActivityNotFoundException anfe) {
								Toast.makeText(AlterInformation.this,
										"没有找到储存目录", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(AlterInformation.this, "没有储存卡", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
				Button btn_pick_photo = (Button) dialog
						.findViewById(R.id.btn_pick_photo);
				btn_pick_photo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The chooser is dismissed before the picker opens; the picked image
							// goes on to cropping in onActivityResult.
							dialog.dismiss();
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							startActivityForResult(intent, 2);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(AlterInformation.this, "未找到照片", Toast.LENGTH_LONG).show();
						}
					}
				});
				Button btn_cancel = (Button) dialog
						.findViewById(R.id.btn_cancel);
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/*
	 * 发送个人信息
	 */
	public void getAlter() {
		jc = new JSONObject();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Without an avatar the toast is shown but the request is still sent, just without a
			// "headImg" key.
			if (bitmap == null) {
				Toast.makeText(getApplicationContext(), "请上传头像", Toast.LENGTH_SHORT).show();
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				byte[] b = baos.toByteArray();
				// Base64.DEFAULT inserts a newline every 76 characters; JSONObject escapes those
				// inside the string value.
				jc.put("headImg",Base64.encodeToString(b, 0, b.length, Base64.DEFAULT));
			}
			jc.put("flag", 1);
			// "男生" maps to 0 and "女生" to 1; any other text leaves the "sex" key out entirely.
			if (AlterInformation_Sex.getText().toString().equals("男生")) {
				jc.put("sex", 0);
			} else if (AlterInformation_Sex.getText().toString()
					.equals("女生")) {
				jc.put("sex", 1);
			}
			jc.put("email", AlterInformation_Email.getText().toString());
			jc.put("userName", AlterInformation_Name.getText().toString());
			jc.put("userId", UserID); // 获取本地用户id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The network call runs off the UI thread; the reply reaches the handler as message
		// what=1. The body is written here, so a second tap's new jc can't change it.
		final String body = jc.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer result = conn.postJSON("/huiyin/user/update",
						body);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result.toString();
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so this Handler is bound to the main looper
	 * and handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jc;
			switch (msg.what) {
			case 1:
				String resultString = (String) msg.obj;
				try {
					jc = new JSONObject(resultString);
					// The code is parsed as an int, so "1" and "01" both count as success; a
					// non-numeric code is not caught by the JSONException handler.
					if (Integer.parseInt(jc.getString("resultCode")) == 1) {
						Dialog dialog = new Dialog(AlterInformation.this,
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
						dialog2 = new Dialog(AlterInformation.this,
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
						// The server's "resultString" text is toasted alongside the failure
						// dialog.
						Toast.makeText(getApplicationContext(), jc.getString("resultString"), Toast.LENGTH_LONG).show();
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

	public void startPhotoZoom(Uri uri) {
		// A null uri is only logged: no crop starts, and bitmap keeps whatever onActivityResult
		// already set.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		} else {
			Intent intent = new Intent("com.android.camera.action.CROP");
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {  
				String path=PhotoZoomUtil.getPath(AlterInformation.this, uri);
				intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");  
			}else{
				intent.setDataAndType(uri, "image/*");  
			}  
			// Asks for a square 1:1 crop scaled to 200x200 pixels, returned inline as the "data"
			// extra because return-data is true; request code 3 handles it.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera, picker or crop leaves bitmap
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// For every request a bitmap in "data" is taken first; the branches below may
					// replace it.
					bitmap = (Bitmap) extras.get("data");
				}
			}
			if (requestCode == 1) {
				// 图片的压缩
				BitmapFactory.Options options = new BitmapFactory.Options();
				// In bounds-only mode decodeFile returns no bitmap and just fills
				// outWidth/outHeight, which calculateInSampleSize then reads.
				options.inJustDecodeBounds = true;
				Log.i("file path", file.getAbsolutePath());
				int degree = CommonUtility.readPictureDegree(file.getAbsolutePath());
				Log.i("degree", degree + "");
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				// BitmapFactory shrinks by this factor on the real decode; for example, 4 decodes
				// a 4000x3000 photo as 1000x750.
				options.inSampleSize = CommonUtility.calculateInSampleSize(options,400, 400);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
				// 图片的旋转
				bitmap = CommonUtility.rotateBitmap(bitmap, degree);
			} else if (requestCode == 2) {
				// Picking does not set the avatar directly; it launches the crop, whose result
				// returns as request 3.
				startPhotoZoom(data.getData());
			} else if (requestCode == 3) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						bitmap = extras.getParcelable("data");
					}
				}
			}
			// The view is only updated when one of the branches produced a bitmap.
			if (bitmap != null) {
				Information_UserImage.setImageBitmap(bitmap);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
