/*
 * Success notice after a password is set. Its button toggles its background, opens LoginActivity,
 * and closes this screen so the notice is not left in the back stack.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class IsSetSucceed extends Activity {

	/**
	为设置密码提供 
	*/
	private TextView IsSucceed_true;
	/**
	 * Two-state background toggle: 1 means the next tap shows shape6 and stores 2; 2 means it
	 * shows shape2 and stores 1.
	 */
	private int flag = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issetsucceed);
		
		IsSucceed_true=(TextView)findViewById(R.id.IsSucceed_true);
		IsSucceed_true.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(flag ==1){
					IsSucceed_true.setBackgroundResource(R.drawable.shape6);	
					flag = 2;
				}else{
					IsSucceed_true.setBackgroundResource(R.drawable.shape2);	
					flag = 1;
				}
				Intent intent= new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				IsSetSucceed.this.finish();
			}
		});
	}
	
}
