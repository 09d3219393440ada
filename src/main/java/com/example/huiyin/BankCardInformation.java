/*
 * Shows one bank card's details and links on to AlterBankInformation. onCreate reads three string
 * extras into fields before calling getInitView, because getInitView copies those fields into the
 * text views; a missing extra leaves its field null. The back image finishes the screen. The alter
 * text flips its own background between two drawables on each tap, then opens
 * AlterBankInformation.
 */
package com.example.huiyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class BankCardInformation extends Activity {

	/**
	 * 银行卡账户
	 */
	private ImageView BankCardInformation_Back;
	private String realName;
	private String userAccount;
	private String bankAccount;
	private TextView BankCardInformation_Adress,BankCardInformation_Name,BankCardInformation_Number,BankCardInformation_Alter;
	/**
	 * Two-state toggle for the alter button's background: 1 means the next tap shows shape6 and
	 * stores 2; 2 means it shows shape2 and stores 1.
	 */
	private int flag = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcardinformation);
		
		realName = getIntent().getStringExtra("realName");
		userAccount = getIntent().getStringExtra("userAccount");
		bankAccount = getIntent().getStringExtra("bankAccount");
		
		getInitView();
	}
	public void getInitView(){
		BankCardInformation_Back  = (ImageView) this.findViewById(R.id.BankCardInformation_Back);
		BankCardInformation_Adress  = (TextView) this.findViewById(R.id.BankCardInformation_Adress);
		BankCardInformation_Name  = (TextView) this.findViewById(R.id.BankCardInformation_Name);
		BankCardInformation_Number = (TextView) this.findViewById(R.id.BankCardInformation_Number);
		BankCardInformation_Alter = (TextView) this.findViewById(R.id.BankCardInformation_Alter);
		// The card account fills the Adress view and the user account fills the Number view, so
		// each view shows the value set here, not what its name suggests.
		BankCardInformation_Adress.setText(bankAccount);
		BankCardInformation_Number.setText(userAccount);
		BankCardInformation_Name.setText(realName);
		
		
		BankCardInformation_Back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				BankCardInformation.this.finish();
			}
		});
		
		BankCardInformation_Alter.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(flag ==1){
					BankCardInformation_Alter.setBackgroundResource(R.drawable.shape6);	
					flag = 2;
				}else{
					BankCardInformation_Alter.setBackgroundResource(R.drawable.shape2);	
					flag = 1;
				}
				Intent intent= new Intent(getApplicationContext(),AlterBankInformation.class);
				startActivity(intent);
			}
		});
	}
	
}
