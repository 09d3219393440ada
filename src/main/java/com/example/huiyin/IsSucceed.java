/*
 * Registration success notice whose button opens LoginActivity and then finishes, so pressing back
 * from login does not return here.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class IsSucceed extends Activity {

	/**
	注册成功 
	*/
	private TextView IsSucceed_true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issucceed);
		
		IsSucceed_true=(TextView)findViewById(R.id.IsSucceed_true);
		IsSucceed_true.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent= new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				IsSucceed.this.finish();
			}
		});
	}
	
}
