/*
 * Tests the profile editor InfoActivity: picking a head image through SelectPicActivity and the
 * gallery, checking the form, and uploading the profile with a picture. galleryPicture registers a
 * media provider whose query answers the path of a temp copy of a drawable. pick walks the two
 * result-returning screens by hand. Tests that change the server's profile restore it in a finally
 * block through restoreProfile, so later logins still see the seeded nickname and signature.
 */
package com.oblafen.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	/**
	 * Field ids in the order the test values are written into them; the values array in
	 * aPickedPhotoIsShownAndUploadedWithTheProfile must match this length and order.
	 */
	static final int[] FIELDS = { R.id.name, R.id.sex, R.id.guojia, R.id.zhiye, R.id.haye, R.id.tel, R.id.qianm };

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** Opens the profile as the menu's button5 does. */
	static InfoActivity open(String token) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
				.putExtra("str1", token);
		return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
	}

	/** A picture in the gallery: the media provider answers its file's path. */
	static Uri galleryPicture() throws Exception {
		// The temp copy gives the provider a real file path to hand back, so the app decodes an
		// actual PNG.
		File file = File.createTempFile("picked", ".png");
		Files.copy(Paths.get("src/main/res/drawable/man.png"), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The row holds one value, so the query must ask for exactly one column;
				// MatrixCursor rejects a row whose width differs from the projection.
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { file.getPath() });
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The trailing id is never looked at, since query answers the same file for any URI.
		return Uri.parse("content://media/external/images/media/7");
	}

	/** Taps the head image, and in SelectPicActivity picks from the gallery with this result. */
	static void pick(InfoActivity info, int galleryResult, Uri picture) {
		info.findViewById(R.id.iv_icon).performClick();
		// The recorded request's intent is kept so it can be passed back in receiveResult below,
		// which matches the result to the original request.
		Intent select = shadowOf(info).getNextStartedActivityForResult().intent;
		SelectPicActivity selectPic = Robolectric.buildActivity(SelectPicActivity.class, select)
				.setup().get();
		selectPic.findViewById(R.id.btn_picture).performClick();
		Intent gallery = shadowOf(selectPic).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Delivers the gallery's answer to SelectPicActivity; with RESULT_CANCELED the picture is
		// null.
		shadowOf(selectPic).receiveResult(gallery, galleryResult, new Intent().setData(picture));
		assertTrue(selectPic.isFinishing());
		// Forwards whatever SelectPicActivity set as its result, so a gallery cancel reaches
		// InfoActivity as a result too.
		shadowOf(info).receiveResult(select, shadowOf(selectPic).getResultCode(),
				shadowOf(selectPic).getResultIntent());
	}

	static void restoreProfile(String token) throws Exception {
		// Writes the seeded user's values back, so other tests that read the login reply find them
		// unchanged.
		StubServer.post("http://www.tripapp.example/vipcenter/appUpdateUserInfAndroid",
				"cookie_token=" + token + "&userNickname=旅行者&userSex=1&idiograph=说走就走");
	}

	@Test
	public void sendWithoutAPhotoToastsAndPostsNothing() throws Exception {
		// No photo was picked, so the form is refused with a toast.
		open(StubServer.token()).findViewById(R.id.send).performClick();
		assertEquals("请填写完整内容。。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPickedPhotoIsShownAndUploadedWithTheProfile() throws Exception {
		String token = StubServer.token();
		InfoActivity info = open(token);
		pick(info, Activity.RESULT_OK, galleryPicture());
		assertTrue(((ImageView) info.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);
		String[] values = { "小游", "0", "日本", "教师", "教育", "13700000000", "在路上" };
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) info.findViewById(FIELDS[i])).setText(values[i]);
		}
		try {
			// Counting toasts from here lets the check below require exactly two new ones: the
			// progress toast and the success toast.
			int shown = ShadowToast.shownToastCount();
			info.findViewById(R.id.send).performClick();
			StubServer.waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("正在上传... then one success", shown + 2, ShadowToast.shownToastCount());
			JSONObject user = StubServer.login();
			assertEquals("小游", user.getString("userNickname"));
			assertEquals("在路上", user.getString("idiograph"));
			// Decodes the head image the server now points to and checks its width, tying the
			// stored file to the picked picture.
			assertEquals(16, head(user).getWidth());
		} finally {
			restoreProfile(token);
		}
	}

	@Test
	public void cancellingEitherStepReturnsNoPhotoAndKeepsTheIcon() throws Exception {
		InfoActivity info = open(StubServer.token());
		// The first cancel happens in the gallery; the second, below, cancels SelectPicActivity
		// itself.
		pick(info, Activity.RESULT_CANCELED, null);
		info.findViewById(R.id.iv_icon).performClick();
		Intent select = shadowOf(info).getNextStartedActivityForResult().intent;
		SelectPicActivity selectPic = Robolectric.buildActivity(SelectPicActivity.class, select)
				.setup().get();
		// back is called directly with a null view, in place of a click.
		selectPic.back(null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(selectPic).getResultCode());
		assertNull(shadowOf(selectPic).getResultIntent());
		// Neither cancel set a drawable, so the icon still has none.
		assertNull(((ImageView) info.findViewById(R.id.iv_icon)).getDrawable());
	}

	@Test
	public void uploadFilePostsAMultipartBodyThatTheServerStores() throws Exception {
		String token = StubServer.token();
		InfoActivity info = open(token);
		try {
			// uploadFile runs on the test thread and the toast is read straight after, so it sends
			// the request and toasts before it returns.
			info.uploadFile(new File("src/main/res/drawable/wuman.png"), "阿游", "0", "法国",
					"导游", "旅游", "13600000000", "慢慢走", token);
			assertEquals("上传成功...", ShadowToast.getTextOfLatestToast());
			// The bad token makes the server refuse, and the login below shows that the values
			// from the first upload are still stored.
			info.uploadFile(new File("src/main/res/drawable/wuman.png"), "阿游", "0", "法国",
					"导游", "旅游", "13600000000", "慢慢走", "not-a-token");
			assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
			JSONObject user = StubServer.login();
			assertEquals("阿游", user.getString("userNickname"));
			assertEquals("慢慢走", user.getString("idiograph"));
			assertEquals(16, head(user).getWidth());
		} finally {
			restoreProfile(token);
		}
	}

	/**
	 * Fetches the user's headImg path relative to the server root and decodes the bytes into a
	 * Bitmap.
	 */
	static Bitmap head(JSONObject user) throws Exception {
		byte[] head = Activity1.ImageService.getImage("http://www.tripapp.example/"
				+ user.getString("headImg"));
		return BitmapFactory.decodeByteArray(head, 0, head.length);
	}
}
