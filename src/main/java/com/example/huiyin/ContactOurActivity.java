/*
 * Contact screen: tapping the phone text places a call to whatever number that text shows, and the
 * back image closes the screen.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactOurActivity extends Activity {

	/**
	联系我们
	*/
	 private ImageView ContactOur_Back;
	 private TextView contcatour_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactour);
		
		contcatour_phone = (TextView) this.findViewById(R.id.contcatour_phone);
		ContactOur_Back=(ImageView)findViewById(R.id.ContactOur_Back);
		ContactOur_Back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ContactOurActivity.this.finish();
			}
		});
		contcatour_phone.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Builds a tel: URI from the text view's current content, so text 4001234567 gives
				// tel:4001234567. The CALL action dials at once rather than opening the dialer,
				// which needs the call permission when it runs.
				Intent PhoneIntent = new Intent(
	                        "android.intent.action.CALL",
	                        Uri.parse("tel:"+contcatour_phone.getText().toString()));
				startActivity(PhoneIntent);
			}
		});
	}
	
}
