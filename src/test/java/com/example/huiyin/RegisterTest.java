/*
 * Walks through registration from the login screen: asking for a text code, checking it, choosing
 * a password and logging in. Codes are read from the server's SMS outbox through textedCode, and
 * each step's screen is taken with next from the one before. The cases cover a short phone number,
 * a missing code, mismatched passwords, a code the server refuses only at the last step, and a
 * phone that is already registered.
 */
package com.example.huiyin;

import static com.example.huiyin.LoginActivityTest.logIn;
import static com.example.huiyin.LoginActivityTest.next;
import static com.example.huiyin.LoginActivityTest.prefs;
import static com.example.huiyin.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen, and the checks on the way. */
public class RegisterTest extends ServerTestCase {

	/** Asks for a code on the screen; returns it as the text message brings it. */
	static String getCode(RegisterActivity register, String phone) throws Exception {
		type(register, R.id.Register_PhoneNum, phone);
		click(register, R.id.Register_GetCode);
		// The outbox line is there only once the server has answered, so the success toast is
		// awaited before the outbox is read.
		waitForToast("获取验证码成功");
		return textedCode(phone);
	}

	@Test
	public void newUserRegistersAndLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.Register);
		RegisterActivity register = next(login, RegisterActivity.class);
		// Ten digits is one short of a phone number, so the request is refused locally with a
		// toast.
		type(register, R.id.Register_PhoneNum, "1390004200");
		click(register, R.id.Register_GetCode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		String code = getCode(register, "13900042001");
		// Once a code has been sent, the button turns into a countdown.
		waitFor(() -> text(register, R.id.Register_GetCode).endsWith("秒后可再次获取"));
		// Next with the code field still empty is refused and starts nothing.
		click(register, R.id.Register_next);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());
		type(register, R.id.Register_CodeNum, code);
		click(register, R.id.Register_next);
		RegisterActivity2 register2 = next(register, RegisterActivity2.class);

		// The agreement screen opens from the password page without leaving it.
		click(register2, R.id.Register2_agerement);
		next(register2, AgreementActivity.class);
		type(register2, R.id.Register2_Pwy1, "pass42");
		type(register2, R.id.Register2_Pwy2, "pass24");
		click(register2, R.id.Register2_register);
		// Different passwords are refused before anything is sent.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(register2, R.id.Register2_Pwy2, "pass42");
		click(register2, R.id.Register2_register);
		IsSucceed done = next(register2, IsSucceed.class);
		click(done, R.id.IsSucceed_true);
		login = next(done, LoginActivity.class);
		logIn(login, "13900042001", "pass42");
		// A newly registered user logs in as a non-merchant.
		assertEquals("0", prefs().getString("isMerchant", ""));
	}

	@Test
	public void wrongCodeIsRefusedByTheServerAndGoesBackToTheStart() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		getCode(register, "13900042002");
		// Only the phone gets the code, so the server checks it (texted codes are 100000-999999).
		type(register, R.id.Register_CodeNum, "000000");
		// The wrong code still gets past this screen; the failure screen appears only after
		// register is tapped.
		click(register, R.id.Register_next);
		RegisterActivity2 register2 = next(register, RegisterActivity2.class);
		type(register2, R.id.Register2_Pwy1, "pass42");
		type(register2, R.id.Register2_Pwy2, "pass42");
		click(register2, R.id.Register2_register);
		IsFail fail = next(register2, IsFail.class);
		// The password screen stays open under the failure screen, and the failure screen's
		// confirm leads back to the first registration screen.
		assertFalse(register2.isFinishing());
		click(fail, R.id.IsFail_true);
		next(fail, RegisterActivity.class);
		// The account was never created, so logging in with it fails.
		assertEquals("用户不存在", post("/huiyin/user/login", "phone", "13900042002",
				"password", "pass42").getString("resultString"));
	}

	@Test
	public void codeRequestForARegisteredPhoneIsRefused() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.Register_PhoneNum, MERCHANT_PHONE);
		click(register, R.id.Register_GetCode);
		// The seeded merchant's phone is already registered, so no code is sent and any typed code
		// is then refused locally.
		waitForToast("获取验证码失败");
		type(register, R.id.Register_CodeNum, "123456");
		click(register, R.id.Register_next);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
