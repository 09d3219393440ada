/*
 * Tests the home screen's four entries. Three of them start their screens directly, and the scan
 * entry asks a barcode scanner for a result. Only a RESULT_OK reply to that request that carries
 * SCAN_RESULT starts SaoPayActivity, with the scanned URL passed as "URL".
 */
package com.example.huiyin;

import static com.example.huiyin.LoginActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.huiyin.utils.HttpConn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The home screen's four entries. */
public class MainActivityTest extends ServerTestCase {

	/**
	 * The action of the scanner's intent, checked on both the request for a result and the started
	 * activity.
	 */
	static final String SCAN = "com.google.zxing.client.android.SCAN";

	/** Taps the scan entry; returns the request made to the barcode scanner. */
	static IntentForResult scan(MainActivity main) {
		click(main, R.id.main_TwoCode);
		// The scan shows up both as a request for a result and as the next started activity, so
		// both are read here to leave no intent queued.
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SCAN, scan.intent.getAction());
		assertEquals(SCAN, shadowOf(main).getNextStartedActivity().getAction());
		return scan;
	}

	@Test
	public void entriesOpenTheirScreensAndAScannedCodeGoesToPayment() throws Exception {
		loggedIn("u1001", "1");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_ShopAdress);
		next(main, ShopAdressActivity.class);
		click(main, R.id.main_MyCheck);
		next(main, MyCheckActivity.class);
		click(main, R.id.main_set);
		next(main, MallActivity.class);

		// A cancelled scan starts nothing.
		shadowOf(main).receiveResult(scan(main).intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		// A server URL for shop s101; the pay screen loads that shop's name from it.
		String url = HttpConn.getServer() + "/huiyin/shop/code/s101";
		shadowOf(main).receiveResult(scan(main).intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", url));
		SaoPayActivity pay = next(main, SaoPayActivity.class);
		assertEquals(url, pay.getIntent().getStringExtra("URL"));
		waitFor(() -> "张记面馆".equals(text(pay, R.id.SaoPay_Name)));
	}

	@Test
	public void otherResultsStartNothing() throws Exception {
		MainActivity main = open(MainActivity.class);
		int request = scan(main).requestCode;
		Intent data = new Intent().putExtra("SCAN_RESULT", "http://x/huiyin/shop/code/s101");
		// Each call breaks one condition (request code, missing data, result code), and none of
		// them may start a screen.
		main.onActivityResult(request + 1, Activity.RESULT_OK, data);
		main.onActivityResult(request, Activity.RESULT_OK, null);
		main.onActivityResult(request, Activity.RESULT_FIRST_USER, data);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
