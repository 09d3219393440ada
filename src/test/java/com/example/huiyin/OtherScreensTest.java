/*
 * Checks the screens and helpers that the flow tests leave out: the image viewer with and without
 * a URL, the pay-details layout, and HttpOperator.executePost. executePost is run against the live
 * server, an unknown path and a closed port. A further test checks that UserEntity keeps its
 * WeChat values from one instance to the next. For the image case, a head image is first uploaded
 * through the server so that ImageActivity has a real URL to download.
 */
package com.example.huiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.example.huiyin.utils.HttpConn;
import com.example.huiyin.utils.HttpOperator;
import com.example.huiyin.utils.UserEntity;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The remaining screens and calls. */
public class OtherScreensTest extends ServerTestCase {

	@Test
	public void imageAndPayDetailsScreensOpen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ImageActivity empty = open(ImageActivity.class);
		ImageView placeholder = (ImageView) empty.findViewById(R.id.Image_image);
		// Without a URL extra, the screen shows only the placeholder drawable as its background.
		assertEquals(R.drawable.zhanwei, shadowOf(placeholder.getBackground()).getCreatedFromResId());

		// A small JPEG is encoded as Base64 and saved as u1001's head image; myInfo then returns
		// the URL it is served from.
		Bitmap avatar = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		post("/huiyin/user/update", "userId", "u1001", "flag", 1, "headImg",
				Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
		String url = post("/huiyin/user/myInfo", "userId", "u1001").getJSONObject("result")
				.getString("headImg");
		ImageActivity shown = open(ImageActivity.class,
				new Intent(app, ImageActivity.class).putExtra("URL", url));
		final ImageView image = (ImageView) shown.findViewById(R.id.Image_image);
		// the loading placeholder gives way to the downloaded bitmap
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
		assertNull(image.getBackground());

		Intent details = new Intent(app, PayDetailsActivty.class);
		// Resolving the intent shows that the screen is declared in the manifest before it is
		// opened.
		assertNotNull(app.getPackageManager().resolveActivity(details, 0));
		PayDetailsActivty screen = open(PayDetailsActivty.class, details);
		for (int id : new int[] { R.id.PayDetails_Back, R.id.PayDetails_Time, R.id.PayDetails_Money,
				R.id.PayDetails_Number, R.id.PayDetails_state }) {
			assertNotNull(screen.findViewById(id));
		}
	}

	@Test
	public void executePostSendsAFormAndAnswersMinusOneWhenRefused() throws Exception {
		HttpOperator http = new HttpOperator(RuntimeEnvironment.getApplication());
		Map<String, String> form = new HashMap<String, String>();
		form.put("phone", MERCHANT_PHONE);
		form.put("password", MERCHANT_PASSWORD);
		JSONObject reply = new JSONObject(http.executePost(HttpConn.getServer() + "/huiyin/user/login", form));
		assertEquals("u1001", reply.getJSONObject("result").getString("userId"));
		// An unknown path and a refused connection both come back as the same {"return":"-1"}
		// string rather than as an exception.
		assertEquals("{\"return\":\"-1\"}", http.executePost(HttpConn.getServer() + "/huiyin/none", form));
		// Binding to port 0 takes a free loopback port; closing it leaves a port that nothing
		// listens on.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		assertEquals("{\"return\":\"-1\"}", http.executePost("http://127.0.0.1:" + closed.getLocalPort()
				+ "/huiyin/user/login", form));
	}

	@Test
	public void userEntityKeepsTheWeChatValues() {
		UserEntity first = new UserEntity(RuntimeEnvironment.getApplication());
		first.setWXAPP_ID("wx0123");
		first.setWXMCH_ID("mch4567");
		first.setWXAPI_KEY("key89");
		// A fresh instance reads the values the first one set, so they are kept outside the object
		// itself.
		UserEntity later = new UserEntity(RuntimeEnvironment.getApplication());
		assertEquals("wx0123", later.getWXAPP_ID());
		assertEquals("mch4567", later.getWXMCH_ID());
		assertEquals("key89", later.getWXAPI_KEY());
	}
}
