package com.example.huiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J1: logging in from the launcher. */
public class LoginActivityTest extends ServerTestCase {

	@Test
	public void merchantLogsInAndReachesHome() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.LoginName, MERCHANT_PHONE);
		type(login, R.id.LoginPwy, MERCHANT_PASSWORD);
		click(login, R.id.LoginEnter);
		Intent next = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals("u1001", prefs.getString("UserID", ""));
		assertEquals("1", prefs.getString("isMerchant", ""));
		assertTrue(prefs.getBoolean("islogin", false));
	}

	@Test
	public void wrongPasswordShowsTheServersReason() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.LoginName, MERCHANT_PHONE);
		type(login, R.id.LoginPwy, "wrong");
		click(login, R.id.LoginEnter);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}
}
