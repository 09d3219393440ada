/*
 * Failure notice for a password change. Its button flips its background between two drawables,
 * opens AgainSetPwy to try again, and finishes this screen.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class IsSetFail extends Activity {

	/**
	为修改密码提供 
	*/
	private TextView IsFail_true;
	private int flag = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issetfail);
		
		IsFail_true=(TextView)findViewById(R.id.IsFail_true);
		IsFail_true.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(flag ==1){
					IsFail_true.setBackgroundResource(R.drawable.shape6);	
					flag = 2;
				}else{
					IsFail_true.setBackgroundResource(R.drawable.shape2);	
					flag = 1;
				}
				Intent intent= new Intent(getApplicationContext(),AgainSetPwy.class);
				startActivity(intent);
				// Finishing removes this notice from the back stack, so pressing back in
				// AgainSetPwy skips it.
				IsSetFail.this.finish();
			}
		});
	}
	
}
