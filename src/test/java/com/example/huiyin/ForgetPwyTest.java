/*
 * Tests password recovery against the test server. ForgetPwy checks the phone's format before
 * asking for a code, then opens AgainSetPwy with the phone shown. AgainSetPwy sends the new
 * password, and the server decides whether the code was right, leading to IsSetSucceed or
 * IsSetFail. The last test holds RegisterActivity and ForgetPwy to one list of accepted and
 * refused phone numbers.
 */
package com.example.huiyin;

import static com.example.huiyin.LoginActivityTest.logIn;
import static com.example.huiyin.LoginActivityTest.next;
import static com.example.huiyin.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password, and the phone patterns of registering and resetting. */
public class ForgetPwyTest extends ServerTestCase {

	/** From the code request on ForgetPwy to the new-password form, with the code typed. */
	static AgainSetPwy codeAccepted(ForgetPwy forget, String phone, String code) throws Exception {
		type(forget, R.id.ForgetPwy_PhoneNum, phone);
		click(forget, R.id.ForgetPwy_GetCode);
		waitForToast("获取验证码成功");
		// A null code means the one texted to the phone; any other code is typed as given, even a
		// wrong one, because ForgetPwy moves on without checking it.
		type(forget, R.id.ForgetPwy_CodeNum, code == null ? textedCode(phone) : code);
		click(forget, R.id.ForgetPwy_enter);
		AgainSetPwy again = next(forget, AgainSetPwy.class);
		assertEquals(phone, text(again, R.id.AgainSetPwy_number));
		return again;
	}

	@Test
	public void forgottenPasswordIsResetFromTheLoginScreen() throws Exception {
		register("13900043001", "old431");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.ForgetPwy);
		ForgetPwy forget = next(login, ForgetPwy.class);
		// Ten digits fail the format check, so the code request never reaches the server.
		type(forget, R.id.ForgetPwy_PhoneNum, "1390004300");
		click(forget, R.id.ForgetPwy_GetCode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// No code was requested, so any typed code is refused on the screen and no activity
		// starts.
		type(forget, R.id.ForgetPwy_CodeNum, "000000");
		click(forget, R.id.ForgetPwy_enter);
		assertEquals("输入的验证码不对", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forget).getNextStartedActivity());

		AgainSetPwy again = codeAccepted(forget, "13900043001", null);
		type(again, R.id.AgainSetPwy_Pwy1, "new431");
		// Different passwords are caught on the form, before any request.
		type(again, R.id.AgainSetPwy_Pwy2, "new413");
		click(again, R.id.AgainSetPwy_true);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(again, R.id.AgainSetPwy_Pwy2, "new431");
		click(again, R.id.AgainSetPwy_true);
		IsSetSucceed done = next(again, IsSetSucceed.class);
		click(done, R.id.IsSucceed_true);
		login = next(done, LoginActivity.class);
		type(login, R.id.LoginName, "13900043001");
		// After the reset the old password must be refused; the new one is then expected to reach
		// the home screen.
		type(login, R.id.LoginPwy, "old431");
		click(login, R.id.LoginEnter);
		waitForToast("密码错误");
		logIn(login, "13900043001", "new431");
	}

	@Test
	public void refusedResetComesBackToTheSameForm() throws Exception {
		register("13900043002", "old432");
		AgainSetPwy again = codeAccepted(open(ForgetPwy.class), "13900043002", null);
		// With both password fields left empty, the confirm tap leads to IsSetFail.
		click(again, R.id.AgainSetPwy_true);
		IsSetFail fail = next(again, IsSetFail.class);
		// The form stays alive under the failure screen, which lets the singleTask launch bring
		// back this same instance.
		assertFalse(again.isFinishing());
		click(fail, R.id.IsFail_true);
		Intent back = waitForStarted(fail);
		assertEquals(AgainSetPwy.class.getName(), back.getComponent().getClassName());
		// singleTask: Android brings back the form above, which keeps the phone and code.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, again.getPackageManager()
				.getActivityInfo(back.getComponent(), 0).launchMode);
		// Typing into the old instance works only because Android reuses it rather than making a
		// new form.
		type(again, R.id.AgainSetPwy_Pwy1, "new432");
		type(again, R.id.AgainSetPwy_Pwy2, "new432");
		click(again, R.id.AgainSetPwy_true);
		next(again, IsSetSucceed.class);
		// A login resultCode of "1" is the success the reset should allow.
		assertEquals("1", post("/huiyin/user/login", "phone", "13900043002",
				"password", "new432").getString("resultCode"));
	}

	@Test
	public void wrongCodeIsRefusedByTheServer() throws Exception {
		register("13900043004", "old434");
		// Only the phone gets the code, so the server checks it (texted codes are 100000-999999).
		AgainSetPwy again = codeAccepted(open(ForgetPwy.class), "13900043004", "000000");
		type(again, R.id.AgainSetPwy_Pwy1, "new434");
		type(again, R.id.AgainSetPwy_Pwy2, "new434");
		click(again, R.id.AgainSetPwy_true);
		// The server refused the code, so the failure screen shows and the old password still logs
		// in.
		next(again, IsSetFail.class);
		assertEquals("1", post("/huiyin/user/login", "phone", "13900043004",
				"password", "old434").getString("resultCode"));
	}

	@Test
	public void codeRequestForAnUnknownPhoneIsRefused() throws Exception {
		ForgetPwy forget = open(ForgetPwy.class);
		type(forget, R.id.ForgetPwy_PhoneNum, "13900043003");
		click(forget, R.id.ForgetPwy_GetCode);
		// The server refuses a code for a phone it does not know.
		waitForToast("获取验证码失败");
		type(forget, R.id.ForgetPwy_CodeNum, "123456");
		click(forget, R.id.ForgetPwy_enter);
		// After a failed code request, a typed code is refused as if none had been requested.
		assertEquals("输入的验证码不对", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void phonePatternsTakeTheMobileRanges() {
		// Accepted prefixes include 130, 139, 147, 150, 159, 166, 170, 171, 180, 181, 184, 189,
		// 190 and 199; both screens must agree on every number.
		for (String phone : new String[] { "13012345678", "13912345678", "14712345678",
				"15012345678", "15912345678", "16612345678", "17012345678", "17112345678",
				"18012345678", "18112345678", "18412345678", "18912345678", "19012345678",
				"19912345678" }) {
			assertTrue(phone, RegisterActivity.isPhoneNumber(phone));
			assertTrue(phone, ForgetPwy.isPhoneNumber(phone));
		}
		// Refused: the empty string, near prefixes such as 154, 172, 145, 160 and 120, a comma in
		// place of the third digit, ten or twelve digits, a trailing letter and a leading space.
		for (String phone : new String[] { "", "15412345678", "17212345678", "14512345678",
				"16012345678", "12012345678", "17,12345678", "18,12345678", "15,12345678",
				"1301234567", "130123456789", "1301234567a", " 13012345678" }) {
			assertFalse(phone, RegisterActivity.isPhoneNumber(phone));
			assertFalse(phone, ForgetPwy.isPhoneNumber(phone));
		}
	}
}
