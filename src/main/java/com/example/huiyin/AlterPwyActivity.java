/*
 * First step of changing the password: takes the current password and hands it to
 * AlterPwyActivity2 as the "OldPwy" extra, then closes itself. No check or network call happens on
 * this screen.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.utils.HttpConn;

/*
 * 描述：修改密码的第一个界面
 */
public class AlterPwyActivity extends Activity {
	private ImageView AlterPwy_Back;
	private TextView AlterPwy_next;
	private EditText AlterPwy_pwy;
	private HttpConn conn = new HttpConn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterpwy);
		/* -------------初始化控件操作----------- */
		AlterPwy_Back = (ImageView) findViewById(R.id.AlterPwy_Back);
		AlterPwy_pwy = (EditText) findViewById(R.id.AlterPwy_pwy);
		AlterPwy_next = (TextView) findViewById(R.id.AlterPwy_next);
		AlterPwy_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AlterPwy_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						AlterPwyActivity2.class);
				// The old password travels as plain text in the extra; the second screen sends it
				// as "password".
				intent.putExtra("OldPwy", AlterPwy_pwy.getText().toString());
				startActivity(intent);
				// Finishing here means back from the second screen skips this one.
				finish();
			}
		});
	}
}
