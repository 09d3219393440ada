/*
 * Tests logging in and out against the test server through the default shared preferences. A wrong
 * password shows a toast and leaves islogin false, while a right one opens MainActivity, finishes
 * the login screen and stores UserID, isMerchant and islogin. Logging out from MallActivity clears
 * these again. The static helpers next, waitForToast and logIn are imported by the other screen
 * tests.
 */
package com.example.huiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in from the launcher, and out again. Helpers here serve the register, reset and home
 * screen tests too.
 */
public class LoginActivityTest extends ServerTestCase {

	/** Waits for the screen to start another, checks it is the manifest's `type`, opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = started(from, type);
		assertNotNull(from.getPackageManager().resolveActivity(intent, 0));
		return (T) open(intent);
	}

	static void waitForToast(String text) throws Exception {
		// Polls until the latest toast matches, so an earlier toast from the same action does not
		// end the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in on the form, expecting the home screen. */
	static MainActivity logIn(LoginActivity login, String phone, String password)
			throws Exception {
		type(login, R.id.LoginName, phone);
		type(login, R.id.LoginPwy, password);
		click(login, R.id.LoginEnter);
		MainActivity main = next(login, MainActivity.class);
		// A successful login must finish the login screen so that back does not return to it.
		assertTrue(login.isFinishing());
		return main;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication());
	}

	@Test
	public void merchantAndNewUserLogInAndOut() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.LoginName, MERCHANT_PHONE);
		type(login, R.id.LoginPwy, "654321");
		click(login, R.id.LoginEnter);
		waitForToast("密码错误");
		// A refused login stores nothing and starts no screen.
		assertFalse(prefs().getBoolean("islogin", false));
		assertNull(shadowOf(login).getNextStartedActivity());

		MainActivity main = logIn(login, MERCHANT_PHONE, MERCHANT_PASSWORD);
		// The merchant account is stored as UserID u1001 with isMerchant "1"; a new user is stored
		// with "0".
		assertEquals("u1001", prefs().getString("UserID", ""));
		assertEquals("1", prefs().getString("isMerchant", ""));
		assertTrue(prefs().getBoolean("islogin", false));

		click(main, R.id.main_set);
		MallActivity mall = next(main, MallActivity.class);
		click(mall, R.id.Mall_Out);
		login = next(mall, LoginActivity.class);
		assertTrue(mall.isFinishing());
		assertFalse(prefs().getBoolean("islogin", true));
		// Logout keeps UserID as an empty string, so the default "?" is not returned, but removes
		// isMerchant entirely.
		assertEquals("", prefs().getString("UserID", "?"));
		assertFalse(prefs().contains("isMerchant"));
		// The login screen reached by logout stays open, unlike the one in the stored-login test
		// below.
		assertFalse(login.isFinishing());

		String userId = register("13900041001", "pass41");
		logIn(login, "13900041001", "pass41");
		assertEquals(userId, prefs().getString("UserID", ""));
		assertEquals("0", prefs().getString("isMerchant", ""));
		assertTrue(prefs().getBoolean("islogin", false));
	}

	@Test
	public void storedLoginGoesStraightHome() throws Exception {
		// With a stored login, the login screen finishes before its form appears, since LoginEnter
		// is never found, and goes straight to MainActivity.
		loggedIn("u1001", "1");
		LoginActivity login = open(LoginActivity.class);
		assertTrue(login.isFinishing());
		assertNull(login.findViewById(R.id.LoginEnter));
		next(login, MainActivity.class);
	}
}
