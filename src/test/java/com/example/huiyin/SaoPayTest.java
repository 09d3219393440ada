/*
 * Pays a shop from its scanned code. The main screen starts the barcode scanner, and the scan
 * result URL opens SaoPayActivity, which loads the shop from the server. Submitting an amount and
 * a remark creates an order and shows the method dialog. From that dialog the Alipay and loan
 * flows are each run, failing at first and succeeding once AlipayStandIn or CloudLoanPayStandIn is
 * set to paid; @After resets both. The static helpers toastAfter and assertMarks are also used by
 * other test classes.
 */
package com.example.huiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.example.huiyin.pay.AlipayStandIn;
import com.example.huiyin.pay.CloudLoanPayStandIn;
import com.example.huiyin.utils.HttpConn;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scanning a shop's code and paying it. */
public class SaoPayTest extends ServerTestCase {

	@After
	public void unpaid() {
		// Both payment switches go back to failing, so no later test inherits a success.
		AlipayStandIn.setPaid(false);
		CloudLoanPayStandIn.setPaid(false);
	}

	@Test
	public void scansAShopAndPaysByAlipayAndCloudLoan() throws Exception {
		String payer = register("13900000501", "abc123");
		loggedIn(payer, "0");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_TwoCode);
		// The scan button starts the scanner by its intent action; the result is then fed back as
		// if a code had been read.
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent()
				.putExtra("SCAN_RESULT", shopCode("s103")));
		// The shop screen is started only once the scan result is handled, so its intent is
		// awaited rather than read at once.
		final Activity pay = open(waitForStarted(main));
		// The shop's details arrive from the server on another thread, so the name is polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(pay, R.id.SaoPay_Name).equals("南山咖啡");
			}
		});
		assertEquals("0755-26660003", text(pay, R.id.SaoPay_Phone));
		type(pay, R.id.SaoPay_Money, "25");
		click(pay, R.id.SaoPay_true);
		// An amount alone is not enough; the remark is required too.
		assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.SaoPay_Remarks, "咖啡两杯");
		Dialog dialog = submit(pay);
		// The payer is newly registered, so the first entry in its orders is the one just placed.
		String orderId = post("/huiyin/order/myOrder", "userId", payer)
				.getJSONObject("result").getJSONArray("data").getJSONObject(0)
				.getString("orderId");

		dialog.findViewById(R.id.TruePay_RelativeLayout2).performClick();
		dialog.findViewById(R.id.TruePay_true2).performClick();
		Activity alipay = open(started(pay, AlipayActivity.class));
		assertEquals("南山咖啡", text(alipay, R.id.ShopName));
		assertEquals("咖啡两杯", text(alipay, R.id.ShopBody));
		assertEquals("25", text(alipay, R.id.ShopPrice));
		// The first pay click fails while the switch is off.
		assertEquals("支付失败", toastAfter(alipay, R.id.pay));
		AlipayStandIn.setPaid(true);
		click(alipay, R.id.pay);
		Intent paid = started(alipay, PaySucceedActivity2.class);
		// The success screen receives the payment details as JSON, whose no_order field is the
		// order id.
		assertEquals(orderId, new JSONObject(paid.getStringExtra("Information"))
				.getString("no_order"));
		// A paid Alipay screen finishes itself, and the success screen's back button closes that
		// screen too.
		assertTrue(alipay.isFinishing());
		Activity succeed = open(paid);
		click(succeed, R.id.PaySucceed_Back);
		assertTrue(succeed.isFinishing());

		// The same dialog is still showing after the Alipay run, so the same order is paid again
		// through the loan flow.
		dialog.findViewById(R.id.TruePay_RelativeLayout3).performClick();
		dialog.findViewById(R.id.TruePay_true2).performClick();
		Activity auth = open(started(pay, AuthActivity.class));
		assertEquals("25", text(auth, R.id.money));
		type(auth, R.id.name, "李四");
		type(auth, R.id.idcard, "440106199001011234");
		type(auth, R.id.bankno, "6222020200000000001");
		assertEquals("支付失败", toastAfter(auth, R.id.jump_btn));
		CloudLoanPayStandIn.setPaid(true);
		click(auth, R.id.jump_btn);
		Activity shown = open(started(auth, PaySucceedActivity.class));
		assertEquals(orderId, text(shown, R.id.PaySucceed_Number));
		assertEquals("25", text(shown, R.id.PaySucceed_Money));
		// The pay time is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(text(shown, R.id.PaySucceed_Time).matches(
				"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void refusedShopCodeAndOrderShowTheServersReason() throws Exception {
		loggedIn(register("13900000502", "abc123"), "0");
		// Opened directly with an unknown shop's code, the screen reports the server's reason as a
		// toast.
		open(SaoPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SaoPayActivity.class).putExtra("URL", shopCode("s999")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "店铺不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Activity pay = scanned("s101");
		type(pay, R.id.SaoPay_Money, "abc");
		type(pay, R.id.SaoPay_Remarks, "面");
		// A non-numeric amount is refused before any order is sent, so no dialog appears.
		assertEquals("请输入正确的金额", toastAfter(pay, R.id.SaoPay_true));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void payDialogTakesTheLastTappedMethod() throws Exception {
		loggedIn(register("13900000503", "abc123"), "0");
		Activity pay = scanned("s104");
		type(pay, R.id.SaoPay_Money, "8.5");
		type(pay, R.id.SaoPay_Remarks, "茶");
		Dialog dialog = submit(pay);
		dialog.findViewById(R.id.TruePay_true2).performClick();
		assertNull(shadowOf(pay).getNextStartedActivity());

		// Tapping several methods leaves only the last one marked.
		dialog.findViewById(R.id.TruePay_RelativeLayout3).performClick();
		dialog.findViewById(R.id.TruePay_RelativeLayout1).performClick();
		assertMarks(dialog, View.VISIBLE, View.GONE, View.GONE);
		dialog.findViewById(R.id.TruePay_true2).performClick();
		// The WeChat choice here answers with a toast of "1" and starts no screen.
		assertEquals("1", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());

		dialog.findViewById(R.id.TruePay_RelativeLayout2).performClick();
		assertMarks(dialog, View.GONE, View.VISIBLE, View.GONE);
		dialog.findViewById(R.id.TruePay_RelativeLayout3).performClick();
		assertMarks(dialog, View.GONE, View.GONE, View.VISIBLE);
		dialog.findViewById(R.id.TruePay_true2).performClick();
		Intent auth = started(pay, AuthActivity.class);
		// The loan screen receives the shop name and the amount exactly as typed, "8.5".
		assertEquals("西湖茶庄", auth.getStringExtra("ShopName"));
		assertEquals("8.5", auth.getStringExtra("ShopPrice"));
	}

	/** What the barcode scanner reads from a shop's code. */
	static String shopCode(String shopId) {
		// The code is a URL on the server under test, so it follows the server address set for
		// this class.
		return System.getProperty(HttpConn.SERVER) + "/huiyin/shop/code/" + shopId;
	}

	/** SaoPayActivity opened with a shop's code as the scan result, once it shows the shop. */
	private static Activity scanned(String shopId) throws Exception {
		final Activity pay = open(SaoPayActivity.class, new Intent(
				RuntimeEnvironment.getApplication(),
				SaoPayActivity.class).putExtra("URL", shopCode(shopId)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An empty phone field means the shop has not loaded yet.
				return !text(pay, R.id.SaoPay_Phone).isEmpty();
			}
		});
		return pay;
	}

	/** Submits the order and returns the pay-method dialog it opens. */
	private static Dialog submit(Activity pay) throws Exception {
		click(pay, R.id.SaoPay_true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Clicks a view and returns the text of the toast that follows. */
	static String toastAfter(Activity activity, int id) throws Exception {
		// Clearing earlier toasts keeps an old one from ending the wait.
		ShadowToast.reset();
		click(activity, id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the activity to start the given screen and returns its intent. */

	static void assertMarks(Dialog dialog, int wechat, int alipay, int loan) {
		// Each argument is the expected visibility of one method's mark: WeChat, Alipay, then
		// loan.
		assertEquals(wechat, dialog.findViewById(R.id.TruePay_WButton).getVisibility());
		assertEquals(alipay, dialog.findViewById(R.id.TruePay_ZButton).getVisibility());
		assertEquals(loan, dialog.findViewById(R.id.TruePay_YButton).getVisibility());
	}
}
