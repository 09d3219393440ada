/*
 * Drives the my-check screen, whose view pager holds three tabs (orders, bills and collections),
 * against the server started by ServerTestCase. Users and orders are created through server posts,
 * and the login is written straight into preferences. Each screen the app starts is opened from
 * the intent it recorded, so a test walks the same path a user's taps would. The page helper waits
 * until a tab's fragment has a list with an adapter before any rows are read.
 * CloudLoanPayStandIn.setPaid decides whether the loan payment step succeeds, and the @After
 * method sets it back to failing.
 */
package com.example.huiyin;

import static com.example.huiyin.SaoPayTest.assertMarks;
import static com.example.huiyin.SaoPayTest.toastAfter;
import static com.example.huiyin.ShopAdressTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.huiyin.pay.CloudLoanPayStandIn;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, my bills and paying one, and the collections at my shop. */
public class MyCheckTest extends ServerTestCase {

	@After
	public void unpaid() {
		// Every test starts with payment failing; without this, a test that switched it on and
		// then stopped early would leave later tests paying when they expect a refusal.
		CloudLoanPayStandIn.setPaid(false);
	}

	@Test
	public void listsOrdersAndBillsAndPaysABill() throws Exception {
		String payer = register("13900000511", "abc123");
		// "0" marks the user as not a merchant, which later hides the collections list for this
		// payer.
		loggedIn(payer, "0");
		String noodles = order(payer, "s101", "20");
		String coffee = order(payer, "s103", "12.5");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_MyCheck);
		FragmentActivity check = (FragmentActivity) open(started(main,
				MyCheckActivity.class));

		ListView orders = page(check, 0);
		// Rows come newest first: coffee was placed after noodles, so it heads every column.
		assertEquals(asList(coffee, noodles), rows(orders.getAdapter(),
				R.id.UpPassItme_Number));
		assertEquals(asList("12.50", "20.00"), rows(orders.getAdapter(),
				R.id.UpPassItme_Money));
		// In this data the pay column holds a fifth of each order's money: 20 gives 4.00 and 12.5
		// gives 2.50.
		assertEquals(asList("2.50", "4.00"), rows(orders.getAdapter(),
				R.id.UpPassItme_PayMoney));
		// Row 1 is the noodles order; tapping its image starts ImageActivity.
		orders.getAdapter().getView(1, null, orders)
				.findViewById(R.id.UpPassItme_Image).performClick();
		open(started(check, ImageActivity.class));

		click(check, R.id.MyCheck_text2);
		ListView bills = page(check, 1);
		assertEquals(asList("南山咖啡", "张记面馆"), rows(bills.getAdapter(),
				R.id.Pay_Name));
		assertEquals(asList("未支付", "未支付"), rows(bills.getAdapter(),
				R.id.Pay_state));
		// Position 1 is the older bill, the noodle shop's, in the same newest-first order as the
		// orders tab.
		bills.performItemClick(null, 1, 1);
		Activity bill = open(started(check, PayFregmentDetailsActivty.class));
		assertEquals("张记面馆", text(bill, R.id.PayFragmentDetails_Name));
		assertEquals(noodles, text(bill, R.id.PayFragmentDetails_Number));
		assertEquals("4.00", text(bill, R.id.PayFragmentDetails_Money));
		click(bill, R.id.PayFragmentDetails_true);
		Activity pay = open(started(bill, TruePayActivity.class));
		// The whole amount arrives here as "20.0" while the pay amount keeps "4.00"; both are
		// checked exactly as the screen shows them.
		assertEquals("20.0", text(pay, R.id.TruePay_Money));
		assertEquals("4.00", text(pay, R.id.TruePay_PayMoney));
		Dialog dialog = payDialog(pay);
		// RelativeLayout3 picks the loan method and true2 confirms it, which starts AuthActivity.
		dialog.findViewById(R.id.TruePay_RelativeLayout3).performClick();
		dialog.findViewById(R.id.TruePay_true2).performClick();
		Activity auth = open(started(pay, AuthActivity.class));
		assertEquals("4.00", text(auth, R.id.money));
		// While setPaid is false the confirm button only raises the failure toast; the click after
		// setPaid(true) reaches the success screen.
		assertEquals("支付失败", toastAfter(auth, R.id.jump_btn));
		CloudLoanPayStandIn.setPaid(true);
		click(auth, R.id.jump_btn);
		Activity paid = open(started(auth, PaySucceedActivity.class));
		assertEquals(noodles, text(paid, R.id.PaySucceed_Number));
		assertEquals("4.00", text(paid, R.id.PaySucceed_Money));

		click(check, R.id.MyCheck_text3);
		ListView gather = page(check, 2);
		// For a non-merchant the collections list is hidden and the notice found by notice() shows
		// in its place.
		assertEquals(View.GONE, gather.getVisibility());
		assertEquals(View.VISIBLE, notice(gather).getVisibility());
	}

	@Test
	public void merchantSeesTheOrdersPlacedAtTheirShop() throws Exception {
		String payer = register("13900000512", "abc123");
		String noodles = order(payer, "s101", "36");
		String fruit = order(payer, "s102", "9");
		// u1001 with "1" is the seeded merchant; the two orders above were placed by another user
		// at shops s101 and s102.
		loggedIn("u1001", "1");
		// The controller is kept, unlike with open(), so the activity can be paused and resumed
		// below.
		ActivityController<MyCheckActivity> screen = Robolectric.buildActivity(
				MyCheckActivity.class).setup();
		FragmentActivity check = screen.get();
		// Waiting for tab 0 first lets the initial load finish before the tab is switched.
		page(check, 0);
		click(check, R.id.MyCheck_text3);
		ListView gather = page(check, 2);
		// back from another screen, the chosen tab stays
		screen.pause().resume();
		assertEquals(2, ((ViewPager) check.findViewById(R.id.MyChech_viewPager))
				.getCurrentItem());
		// The chosen tab's label is expected in this colour after the resume as well as before it.
		assertEquals(0xffee5a58, ((TextView) check.findViewById(R.id.MyCheck_text3))
				.getCurrentTextColor());
		assertEquals(View.VISIBLE, gather.getVisibility());
		assertEquals(View.GONE, notice(gather).getVisibility());
		// Newest first; other tests of this class may have placed orders there too.
		List<String> numbers = rows(gather.getAdapter(), R.id.CollectMoney_Number);
		// Only orders at the merchant's own shop are listed: the s101 noodles order heads the list
		// and the s102 order is absent.
		assertEquals(noodles, numbers.get(0));
		assertFalse(numbers.contains(fruit));
		// The name column shows the paying user's phone, and the money column the full 36 as
		// "36.00".
		assertEquals("13900000512", rows(gather.getAdapter(),
				R.id.CollectMoney_Name).get(0));
		assertEquals("36.00", rows(gather.getAdapter(),
				R.id.CollectMoney_PayMoney).get(0));
	}

	@Test
	public void paidBillOffersNoPayment() throws Exception {
		// The bill screen is opened directly with the extras it reads; billStatus "1" is a paid
		// bill.
		Activity bill = open(PayFregmentDetailsActivty.class, new Intent(
				RuntimeEnvironment.getApplication(), PayFregmentDetailsActivty.class)
				.putExtra("orderId", "o1001").putExtra("shopName", "张记面馆")
				.putExtra("payMoney", "4.00").putExtra("createDate", "2024-01-01 12:00:00")
				.putExtra("billStatusName", "已支付").putExtra("billStatus", "1"));
		assertEquals("已支付", text(bill, R.id.PayFragmentDetails_state));
		// A paid bill hides the pay button, so there is no way into payment from it.
		assertEquals(View.GONE, bill.findViewById(R.id.PayFragmentDetails_true)
				.getVisibility());
	}

	@Test
	public void billPayDialogTakesOneMethod() throws Exception {
		Activity pay = open(TruePayActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), TruePayActivity.class)
				.putExtra("Pay_Money", "20.0").putExtra("Pay_PayMoney", "4.00")
				.putExtra("createDate", "2024-01-01 12:00:00")
				.putExtra("orderId", "o1001"));
		Dialog dialog = payDialog(pay);
		// Confirming before any method is chosen starts nothing.
		dialog.findViewById(R.id.TruePay_true2).performClick();
		assertNull(shadowOf(pay).getNextStartedActivity());

		dialog.findViewById(R.id.TruePay_RelativeLayout1).performClick();
		// assertMarks takes the WeChat, Alipay and loan marks in that order; only the tapped one
		// is visible.
		assertMarks(dialog, View.VISIBLE, View.GONE, View.GONE);
		dialog.findViewById(R.id.TruePay_true2).performClick();
		// WeChat is refused with a toast, and no screen is started.
		assertEquals("暂不支持微信支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());

		dialog.findViewById(R.id.TruePay_RelativeLayout2).performClick();
		assertMarks(dialog, View.GONE, View.VISIBLE, View.GONE);
		dialog.findViewById(R.id.TruePay_true2).performClick();
		Intent alipay = started(pay, AlipayActivity.class);
		// The Alipay screen gets a fixed name for bills, the pay amount rather than the whole
		// 20.0, and the order id as its number.
		assertEquals("惠银账单", alipay.getStringExtra("ShopName"));
		assertEquals("4.00", alipay.getStringExtra("ShopPrice"));
		assertEquals("o1001", alipay.getStringExtra("orderNumber"));
	}

	/** Places an order through the server and returns its id. */
	private static String order(String userId, String shopId, String money)
			throws Exception {
		// The remark is fixed; only the user, shop and money vary between calls.
		return post("/huiyin/order/addScanOrder", "userId", userId, "shopId",
				shopId, "spentMoney", money, "remark", "test")
				.getJSONObject("result").getString("orderId");
	}

	/** The list of a tab's fragment, once it has its rows from the server. */
	private static ListView page(final FragmentActivity check, final int tab)
			throws Exception {
		// The one-element array lets the anonymous Callable hand the found list back, since it can
		// only reach effectively final locals.
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A FragmentPagerAdapter tags its fragments android:switcher:<pager
				// id>:<position>, so this finds the tab's fragment without asking the pager.
				Fragment page = check.getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + R.id.MyChech_viewPager + ":" + tab);
				// The fragment may not exist yet or may not have built its view; either way the
				// wait goes on.
				if (page == null || page.getView() == null) {
					return false;
				}
				list[0] = (ListView) page.getView().findViewById(R.id.listview);
				// A set adapter is taken as the sign that the server's rows have arrived.
				return list[0].getAdapter() != null;
			}
		});
		return list[0];
	}

	/** The notice that takes the collections list's place for a non-merchant. */
	private static View notice(ListView gather) {
		// The notice sits beside the list, so it is looked up from the list's parent view.
		return ((View) gather.getParent())
				.findViewById(R.id.CollectMoneyFragment_RelativeLayout);
	}

	private static Dialog payDialog(Activity pay) {
		// Tapping TruePay_true shows the method dialog, which is then read as the latest dialog
		// Robolectric recorded.
		click(pay, R.id.TruePay_true);
		return ShadowDialog.getLatestDialog();
	}
}
