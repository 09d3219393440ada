package com.example.huiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.example.huiyin.server.HuiyinServer;
import com.example.huiyin.utils.HttpConn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the screens under Robolectric against the server replacement, started in-process on a free
 * loopback port for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	/** The seeded merchant of stubs/server/seed.json. */
	static final String MERCHANT_PHONE = "13800000000";
	static final String MERCHANT_PASSWORD = "123456";

	static HuiyinServer server;

	/** A server given with -Dhuiyin.server (see README) is used as it is. */
	@BeforeClass
	public static void startServer() throws Exception {
		if (System.getProperty(HttpConn.SERVER) == null) {
			server = HuiyinServer.start(0);
			System.setProperty(HttpConn.SERVER, "http://127.0.0.1:" + server.port());
		}
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
			System.clearProperty(HttpConn.SERVER);
		}
	}

	/** Runs the main looper until the condition holds, as the worker threads' replies arrive. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits for the activity to start another screen and returns its intent. */
	static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for the activity to start another screen and checks that it is `screen`. */
	static Intent started(Activity activity, Class<?> screen) throws Exception {
		Intent intent = waitForStarted(activity);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Opens the screen that an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		return open((Class<Activity>) Class.forName(intent.getComponent()
				.getClassName()), intent);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** Posts a JSON body to the server as the screens do, and parses the reply. */
	static JSONObject post(String path, Object... keysAndValues) throws Exception {
		JSONObject body = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(new HttpConn().postJSON(path, body.toString())
				.toString());
	}

	/** The code last texted to a phone, from the server replacement's outbox (see README). */
	static String textedCode(String phone) throws Exception {
		String code = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("huiyin.sms",
				"target/sms.txt")), StandardCharsets.UTF_8)) {
			if (line.startsWith(phone + " ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** Registers a user through the server, as another phone would; returns its userId. */
	static String register(String phone, String password) throws Exception {
		post("/huiyin/getPhone/code", "phone", phone, "type", "0");
		String code = textedCode(phone);
		return post("/huiyin/user/register", "phone", phone, "code", code,
				"password", password, "rePassword", password, "recommendCode", "")
				.getJSONObject("result").getString("userId");
	}

	/** Stores a login as LoginActivity does. */
	static void loggedIn(String userId, String isMerchant) {
		PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("UserID", userId)
				.putString("isMerchant", isMerchant).putBoolean("islogin", true)
				.commit();
	}
}
