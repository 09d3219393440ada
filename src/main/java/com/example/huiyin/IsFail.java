/*
 * Registration failure notice whose only button reopens RegisterActivity and finishes this screen,
 * so going back from the new registration screen does not return here.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class IsFail extends Activity {

	/**
	为注册提供。失败 
	*/
	private TextView IsFail_true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isfail);
		
		IsFail_true=(TextView)findViewById(R.id.IsFail_true);
		IsFail_true.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent= new Intent(getApplicationContext(),RegisterActivity.class);
				startActivity(intent);
				IsFail.this.finish();
			}
		});
	}
	
}
