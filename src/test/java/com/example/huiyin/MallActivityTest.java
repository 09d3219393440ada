/*
 * Tests the account page, MallActivity, and the screens its rows open, against the test server
 * with logins stored directly. It covers profile display, shop editing, cashback, the bank card,
 * password change, the contact, about, cache and web rows, and logout. The shared helpers are
 * waitForText, which polls a view, clickForDialog, which waits for the dialog a server reply
 * opens, and sexIcon, which reads the sex image's resource. A fourth helper, reply, feeds a body
 * straight to a screen's handler. The last test uses reply to show that some screens compare
 * resultCode as text and others parse it as a number.
 */
package com.example.huiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account page and its rows (the profile row is in AlterInformationTest). */
public class MallActivityTest extends ServerTestCase {

	static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		try {
			waitFor(() -> expected.equals(text(activity, id)));
		} catch (AssertionError e) {
			// On timeout this assertion reports the text actually shown before failing; the
			// rethrow is reached only if the text matches by the time of this last read.
			assertEquals(expected, text(activity, id));
			throw e;
		}
	}

	/** Taps a view and waits for the dialog that the reply opens. */
	static Dialog clickForDialog(Activity activity, int id) throws Exception {
		// Dialogs are compared by identity, so a dialog left from an earlier step does not end the
		// wait.
		final Dialog before = ShadowDialog.getLatestDialog();
		click(activity, id);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The sex icon is set as the view's background, not its image, and the resource id it was made
	 * from is returned.
	 */
	static int sexIcon(Activity mall) {
		return shadowOf(((ImageView) mall.findViewById(R.id.Mall_UserSexImage)).getBackground())
				.getCreatedFromResId();
	}

	static String loginReply(String phone, String password) throws Exception {
		// Returns resultString; the tests expect "成功" for the right password and "密码错误" for a
		// wrong one.
		return post("/huiyin/user/login", "phone", phone, "password", password).getString("resultString");
	}

	@Test
	public void merchantSeesProfileAndChangesShop() throws Exception {
		loggedIn("u1001", "1");
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_set);
		MallActivity mall = (MallActivity) open(waitForStarted(home));
		// The merchant account u1001 fills in its profile asynchronously, after the page opens.
		waitForText(mall, R.id.Mall_UserName, "张老板");
		assertEquals("我是男生", text(mall, R.id.Mall_UserSex));
		assertEquals(R.drawable.man, sexIcon(mall));

		click(mall, R.id.Mall_RelativeLayout1);
		ShopInformationActivity shop = (ShopInformationActivity) open(waitForStarted(mall));
		waitForText(shop, R.id.ShopInformation_Name, "张记面馆");
		assertEquals("020-38880001", text(shop, R.id.ShopInformation_Phone));
		assertEquals("广州市天河区体育西路12号", text(shop, R.id.ShopInformation_Adress));
		assertEquals("手工拉面，营业至晚上十点", text(shop, R.id.ShopInformation_Information));

		click(shop, R.id.ShopInformation_Alter);
		AlterShopInformation alter = (AlterShopInformation) open(waitForStarted(shop));
		// Opening the editor finishes the shop screen; after the save a new shop screen starts and
		// reloads the saved values.
		assertTrue(shop.isFinishing());
		type(alter, R.id.AlterShopInformation_Name, "张记拉面");
		type(alter, R.id.AlterShopInformation_Phone, "020-38880002");
		type(alter, R.id.AlterShopInformation_Adress, "广州市天河区体育东路1号");
		type(alter, R.id.AlterShopInformation_Information, "营业至午夜");
		clickForDialog(alter, R.id.AlterShopInformation_Perserve).findViewById(R.id.dialogOne_true)
				.performClick();
		ShopInformationActivity again = (ShopInformationActivity) open(waitForStarted(alter));
		assertTrue(alter.isFinishing());
		waitForText(again, R.id.ShopInformation_Name, "张记拉面");
		assertEquals("020-38880002", text(again, R.id.ShopInformation_Phone));
		assertEquals("广州市天河区体育东路1号", text(again, R.id.ShopInformation_Adress));
		assertEquals("营业至午夜", text(again, R.id.ShopInformation_Information));
	}

	@Test
	public void newUserSeesCashbackAndChangesBankCard() throws Exception {
		String id = register("13900000101", "abc123");
		// The two orders spend 250 and 88, 338 in all, and the cashback row later shows 3.38元, one
		// hundredth of that.
		post("/huiyin/order/addScanOrder", "userId", id, "shopId", "s102", "spentMoney", "250", "remark", "苹果");
		post("/huiyin/order/addScanOrder", "userId", id, "shopId", "s103", "spentMoney", "88", "remark", "咖啡");
		loggedIn(id, "0");
		MallActivity mall = open(MallActivity.class);
		waitForText(mall, R.id.Mall_UserName, "13900000101");

		click(mall, R.id.Mall_RelativeLayout1);
		// A non-merchant gets a toast instead of the shop screen.
		assertEquals("您不是商家", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mall).getNextStartedActivity());

		click(mall, R.id.Mall_RelativeLayout2);
		waitForText(open(waitForStarted(mall)), R.id.RetrunMoney, "3.38元");

		click(mall, R.id.Mall_RelativeLayout3);
		BankCardInformation card = (BankCardInformation) open(waitForStarted(mall));
		// A new user has no bank card, so the name shows empty.
		assertEquals("", text(card, R.id.BankCardInformation_Name));
		click(card, R.id.BankCardInformation_Alter);
		AlterBankInformation alter = (AlterBankInformation) open(waitForStarted(card));
		type(alter, R.id.AlterBankInformation_Name, "李四");
		type(alter, R.id.AlterBankInformation_SFZNumber, "440106199001011234");
		type(alter, R.id.AlterBankInformation_Adress, "招商银行广州分行");
		type(alter, R.id.AlterBankInformation_Number, "6225880000001234");
		clickForDialog(alter, R.id.AlterBankInformation_Perserve).findViewById(R.id.dialogOne_true)
				.performClick();
		MallActivity back = (MallActivity) open(waitForStarted(alter));
		assertTrue(alter.isFinishing());
		waitForText(back, R.id.Mall_UserName, "13900000101");
		click(back, R.id.Mall_RelativeLayout3);
		card = (BankCardInformation) open(waitForStarted(back));
		assertEquals("李四", text(card, R.id.BankCardInformation_Name));
		assertEquals("招商银行广州分行", text(card, R.id.BankCardInformation_Adress));
		assertEquals("6225880000001234", text(card, R.id.BankCardInformation_Number));
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		loggedIn(register("13900000201", "abc123"), "0");
		MallActivity mall = open(MallActivity.class);
		// The first pass uses a wrong old password, which the server refuses with the failure
		// dialog; the second uses the right one and confirms through the success dialog.
		for (String old : new String[] { "abc999", "abc123" }) {
			click(mall, R.id.Mall_RelativeLayout4);
			AlterPwyActivity first = (AlterPwyActivity) open(waitForStarted(mall));
			type(first, R.id.AlterPwy_pwy, old);
			click(first, R.id.AlterPwy_next);
			AlterPwyActivity2 second = (AlterPwyActivity2) open(waitForStarted(first));
			assertTrue(first.isFinishing());
			type(second, R.id.AlterPwy2_pwy1, "new456");
			type(second, R.id.AlterPwy2_pwy2, "new456");
			Dialog reply = clickForDialog(second, R.id.AlterPwy2_true);
			if (old.equals("abc999")) {
				reply.findViewById(R.id.dialogTwo_true).performClick();
				// The failure dialog's button only closes it, and the password stays unchanged.
				assertFalse(reply.isShowing());
				assertEquals("成功", loginReply("13900000201", "abc123"));
			} else {
				reply.findViewById(R.id.dialogOne_true).performClick();
				assertEquals(MallActivity.class.getName(),
						waitForStarted(second).getComponent().getClassName());
			}
		}
		// After both passes only the new password works.
		assertEquals("成功", loginReply("13900000201", "new456"));
		assertEquals("密码错误", loginReply("13900000201", "abc123"));
	}

	@Test
	public void otherRowsOpenTheirScreensAndLogOutClearsTheLogin() throws Exception {
		loggedIn(register("13900000301", "abc123"), "0");
		MallActivity mall = open(MallActivity.class);
		click(mall, R.id.Mall_RelativeLayout5);
		Activity contact = open(waitForStarted(mall));
		assertTrue(contact instanceof ContactOurActivity);
		click(contact, R.id.contcatour_phone);
		Intent call = waitForStarted(contact);
		assertEquals("android.intent.action.CALL", call.getAction());
		// The call intent's tel: uri is built from the number text the screen shows.
		assertEquals("tel:" + text(contact, R.id.contcatour_phone), call.getDataString());

		click(mall, R.id.Mall_RelativeLayout6);
		Activity about = open(waitForStarted(mall));
		assertTrue(about instanceof AboutOutActivity);
		click(about, R.id.AboutOur_Back);
		assertTrue(about.isFinishing());

		click(mall, R.id.Mall_RelativeLayout7);
		Dialog cache = ShadowDialog.getLatestDialog();
		assertTrue(cache.isShowing());
		// While the cache dialog shows, the row's ColorDrawable is recoloured; tapping the
		// dialog's button closes it and sets the row back to opaque white.
		ColorDrawable row = (ColorDrawable) mall.findViewById(R.id.Mall_RelativeLayout7).getBackground();
		assertEquals(0xffe9e8eb, row.getColor());
		cache.findViewById(R.id.Mall_HuanCun).performClick();
		assertFalse(cache.isShowing());
		assertEquals(0xffffffff, row.getColor());

		click(mall, R.id.Mall_gotoWab);
		Activity web = open(waitForStarted(mall));
		WebView page = (WebView) web.findViewById(R.id.HuiYin_webview);
		assertEquals("https://kdt.im/jM9!7r", shadowOf(page).getLastLoadedUrl());
		// the short link's redirect stays in the page: the view has a client of its own
		assertNotNull(shadowOf(page).getWebViewClient());
		// Opening the web page finishes the account page, so a new one is opened for logout.
		assertTrue(mall.isFinishing());

		MallActivity again = open(MallActivity.class);
		click(again, R.id.Mall_Out);
		Intent login = waitForStarted(again);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(again.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(again);
		assertEquals("", prefs.getString("UserID", null));
		assertFalse(prefs.getBoolean("islogin", true));
		Activity loginScreen = open(login);
		// Idling runs any pending work; since islogin is now false, the login screen must not move
		// on to home.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(loginScreen).getNextStartedActivity());
	}

	/** Delivers a reply body to a screen's handler, as its worker thread does. */
	static void reply(Activity screen, String body) throws Exception {
		// Reads a private field named exactly "handler" declared in the screen's own class, posts
		// message 1 with the body as its object, and idles the main looper so it is handled before
		// this returns.
		Field handler = screen.getClass().getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(screen)).obtainMessage(1, body).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refusedUpdatesShowTheirFailure() throws Exception {
		loggedIn(register("13900000401", "abc123"), "0");
		// the shop screen compares resultCode as text: a refusal is only a toast
		AlterShopInformation shop = open(AlterShopInformation.class);
		type(shop, R.id.AlterShopInformation_Name, "新店");
		click(shop, R.id.AlterShopInformation_Perserve);
		// Waits for any toast, then checks which one it is; no dialog may follow.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您还没有店铺", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// the password screen parses it as a number: different new passwords are refused
		AlterPwyActivity2 pwy = open(AlterPwyActivity2.class,
				new Intent(shop, AlterPwyActivity2.class).putExtra("OldPwy", "abc123"));
		type(pwy, R.id.AlterPwy2_pwy1, "new1");
		type(pwy, R.id.AlterPwy2_pwy2, "new2");
		assertNotNull(clickForDialog(pwy, R.id.AlterPwy2_true).findViewById(R.id.dialogTwo_true));
		// The refused change leaves the old password working.
		assertEquals("成功", loginReply("13900000401", "abc123"));

		// an unknown user: bank (text) and profile (number) both show the failure dialog and reason
		loggedIn("u9999", "0");
		// its profile reply fails, so the rows that need it open nothing
		MallActivity mall = open(MallActivity.class);
		// Profile, shop and bank rows each start nothing while the profile reply has failed.
		for (int row : new int[] { R.id.Mall_RelativeLayout, R.id.Mall_RelativeLayout1, R.id.Mall_RelativeLayout3 }) {
			click(mall, row);
		}
		assertNull(shadowOf(mall).getNextStartedActivity());
		AlterBankInformation bank = open(AlterBankInformation.class);
		assertNotNull(clickForDialog(bank, R.id.AlterBankInformation_Perserve)
				.findViewById(R.id.dialogTwo_true));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		AlterInformation profile = open(AlterInformation.class);
		type(profile, R.id.AlterInformation_Sex, "男生");
		assertNotNull(clickForDialog(profile, R.id.AlterInformation_Perserver)
				.findViewById(R.id.dialogTwo_true));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

		// "01" is success where resultCode is parsed, failure where it is compared as text
		reply(profile, "{\"resultCode\":\"01\",\"resultString\":\"x\"}");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogOne_true));
		reply(bank, "{\"resultCode\":\"01\",\"resultString\":\"x\"}");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogTwo_true));
		assertEquals("x", ShadowToast.getTextOfLatestToast());
	}
}
