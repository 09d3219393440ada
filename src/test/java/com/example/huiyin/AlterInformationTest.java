/*
 * Drives the profile editor end to end against the test server. A fresh account reaches the editor
 * through the home, account and information screens, then types a name, sex and email. It takes an
 * avatar from the gallery (request 2, then crop request 3) or the camera (request 1), with the
 * test answering each request by hand. After saving, it checks both the account page and the
 * server's myInfo record. Solid-colour photos of a known side length let a 20-, 40- or 60-pixel
 * image be recognised by width after it has passed through the app and the server.
 */
package com.example.huiyin;

import static com.example.huiyin.MallActivityTest.clickForDialog;
import static com.example.huiyin.MallActivityTest.sexIcon;
import static com.example.huiyin.MallActivityTest.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.example.huiyin.utils.HttpConn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account page's profile row: name, sex, email and avatar saved from AlterInformation. */
public class AlterInformationTest extends ServerTestCase {

	/**
	 * Only the side length matters to the tests, since shownWidth and the decoded server image are
	 * compared by width alone.
	 */
	static Bitmap photo(int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		return bitmap;
	}

	/**
	 * Quality 100, and the stream is closed here, so a file is complete before the app reads it
	 * and the bytes can be rebuilt later for comparison with the server's copy.
	 */
	static void writeJpeg(Bitmap bitmap, OutputStream out) throws Exception {
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	/**
	 * Returns only the "result" object of the server's reply; the tests read email, userName, sex
	 * and headImg from it.
	 */
	static JSONObject myInfo(String userId) throws Exception {
		return post("/huiyin/user/myInfo", "userId", userId).getJSONObject("result");
	}

	/** Width of the bitmap a view shows, -1 for none or a resource's. */
	static int shownWidth(ImageView view) {
		Drawable drawable = view.getDrawable();
		// A layout's default picture is also a BitmapDrawable, but it was created from a resource
		// id; only a drawable with id -1 counts as a shown photo.
		return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() == -1
				? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}

	/**
	 * Fields are typed in this order; an empty email is typed as empty text, which the camera and
	 * sex tests use.
	 */
	static void fillIn(Activity alter, String name, String sex, String email) {
		type(alter, R.id.AlterInformation_Name, name);
		type(alter, R.id.AlterInformation_Sex, sex);
		type(alter, R.id.AlterInformation_Email, email);
	}

	/**
	 * A new account has no name yet, so the account page and information screen show the phone
	 * number until the save.
	 */
	@Test
	public void newProfileAndGalleryAvatarShowOnTheAccountPage() throws Exception {
		String id = register("13900000501", "abc123");
		loggedIn(id, "0");
		MainActivity home = open(MainActivity.class);
		click(home, R.id.main_set);
		MallActivity mall = (MallActivity) open(waitForStarted(home));
		waitForText(mall, R.id.Mall_UserName, "13900000501");
		click(mall, R.id.Mall_RelativeLayout);
		InformationActivity info = (InformationActivity) open(waitForStarted(mall));
		assertEquals("13900000501", text(info, R.id.Information_Name));
		assertEquals("我是男生", text(info, R.id.Information_Sex));
		click(info, R.id.Information_RelativeLayout);
		AlterInformation alter = (AlterInformation) open(waitForStarted(info));
		fillIn(alter, "王芳", "女生", "wf@example.com");

		// The picked photo is 60 pixels wide, so that it can be told apart from the 20-pixel crop
		// result that should replace it.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		writeJpeg(photo(60), new FileOutputStream(picked));
		Dialog choose = clickForDialog(alter, R.id.Information_UserImage);
		choose.findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult gallery = shadowOf(alter).getNextStartedActivityForResult();
		// Request codes are fixed: 1 camera, 2 gallery, 3 crop; the crop request must carry the
		// very file uri the gallery returned.
		assertEquals(2, gallery.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(alter).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(alter).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		// The crop hands back its bitmap in the "data" extra; the editor must show that bitmap
		// rather than reload the picked file.
		Bitmap cropped = photo(20);
		shadowOf(alter).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", cropped));
		assertEquals(20, shownWidth((ImageView) alter.findViewById(R.id.Information_UserImage)));

		// Saving opens a dialog, and only its confirm button leads back to a new account page
		// while the editor finishes.
		clickForDialog(alter, R.id.AlterInformation_Perserver).findViewById(R.id.dialogOne_true)
				.performClick();
		final MallActivity back = (MallActivity) open(waitForStarted(alter));
		assertTrue(alter.isFinishing());
		waitForText(back, R.id.Mall_UserName, "王芳");
		assertEquals("我是女生", text(back, R.id.Mall_UserSex));
		assertEquals(R.drawable.girl, sexIcon(back));
		// The avatar reaches the account page asynchronously, so the width is polled until it is
		// 20.
		waitFor(() -> shownWidth((ImageView) back.findViewById(R.id.Mall_UserImage)) == 20);

		JSONObject me = myInfo(id);
		assertEquals("wf@example.com", me.getString("email"));
		// The bytes served at headImg must equal the cropped bitmap re-encoded here at quality
		// 100, byte for byte.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		writeJpeg(cropped, jpeg);
		assertArrayEquals(jpeg.toByteArray(), HttpConn.getImage(me.getString("headImg")));
	}

	@Test
	public void cameraPhotoBecomesTheAvatar() throws Exception {
		String id = register("13900000601", "abc123");
		loggedIn(id, "0");
		ActivityController<AlterInformation> screen = Robolectric.buildActivity(
				AlterInformation.class).setup();
		AlterInformation alter = screen.get();
		Dialog choose = clickForDialog(alter, R.id.Information_UserImage);
		choose.findViewById(R.id.btn_take_photo).performClick();
		// Storage is not mounted before this tap, so the editor shows the no-card toast and starts
		// no request.
		assertEquals("没有储存卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(alter).getNextStartedActivityForResult());

		// Once storage is mounted, the capture request names an EXTRA_OUTPUT uri, and the test
		// writes a 40-pixel JPEG at its path in place of a camera app.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose.findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(alter).getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(photo(40), new FileOutputStream(output.getPath()));
		choose.findViewById(R.id.btn_cancel).performClick();
		// Android may recreate the screen while the camera app is in front
		alter = screen.recreate().get();
		// The result carries no data intent and reaches the recreated instance, so the 40-pixel
		// photo can only come from the output file the editor still knows after recreation.
		shadowOf(alter).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(40, shownWidth((ImageView) alter.findViewById(R.id.Information_UserImage)));

		fillIn(alter, "小陈", "男生", "");
		// An empty email still saves; the dialog is not confirmed, and the record is read straight
		// from the server.
		assertNotNull(clickForDialog(alter, R.id.AlterInformation_Perserver)
				.findViewById(R.id.dialogOne_true));
		JSONObject me = myInfo(id);
		assertEquals("小陈", me.getString("userName"));
		byte[] served = HttpConn.getImage(me.getString("headImg"));
		// Here only the decoded width is compared, not the bytes.
		assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
	}

	/**
	 * Each row holds a name, the typed sex text and the code the server must store; the first two
	 * typed texts both store "1" and the third stores "0".
	 */
	@Test
	public void sexTextBecomesCodeAndCodeBecomesTextAndIcon() throws Exception {
		String id = register("13900000701", "abc123");
		loggedIn(id, "0");
		String[][] saves = { { "小林", "女生", "1" }, { "小林二", "女", "1" }, { "小林三", "男生", "0" } };
		for (String[] save : saves) {
			AlterInformation alter = open(AlterInformation.class);
			fillIn(alter, save[0], save[1], "");
			Dialog done = clickForDialog(alter, R.id.AlterInformation_Perserver);
			// no avatar chosen: the toast shows and the profile is still saved
			assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
			assertNotNull(done.findViewById(R.id.dialogOne_true));
			JSONObject me = myInfo(id);
			assertEquals(save[0], me.getString("userName"));
			assertEquals(save[2], me.getString("sex"));
			// With no avatar chosen, headImg stays an empty string.
			assertEquals("", me.getString("headImg"));

			MallActivity mall = open(MallActivity.class);
			waitForText(mall, R.id.Mall_UserName, save[0]);
			// The stored code drives three things: the account page text, its icon resource (girl
			// for "1", man for "0"), and the information screen's text.
			String shown = save[2].equals("1") ? "我是女生" : "我是男生";
			assertEquals(shown, text(mall, R.id.Mall_UserSex));
			assertEquals(save[2].equals("1") ? R.drawable.girl : R.drawable.man, sexIcon(mall));
			click(mall, R.id.Mall_RelativeLayout);
			assertEquals(shown, text(open(waitForStarted(mall)), R.id.Information_Sex));
		}
	}
}
