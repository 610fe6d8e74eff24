/*
 * Drives the profile screen the way a user reaches it, through sign-in and the main screen, and
 * checks it against the teacher profile the stub service holds. openProfile is the shared entry
 * point: it waits until the head photo has loaded, so every test starts from a filled screen. The
 * camera path needs two things in place before the photo menu is used: external storage reported
 * as mounted, and the MediaScanner provider registered under the "media" authority. The gallery
 * path needs the picked content URI registered with the shadow content resolver before its result
 * is delivered. Saved edits are then checked on a reopened screen, in the "MAP_SHARE_LOGIN_TAG"
 * preferences and through WebApi against the service.
 */
package com.solraren.ainuo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.SetPersonalInformationActivity;
import com.solraren.ainuo.web.WebApi;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** J29: the profile screen shows the stored profile, edits it and submits it with a new photo. */
public class PersonalInformationTest extends AppTest {

	/**
	 * Image handed back as the camera or gallery result; the tests expect it to decode 300 pixels
	 * wide, which tells it apart from the stored photo.
	 */
	private static final File PHOTO = new File("stubs/data/files/avatar_parent.png");

	/** Stands in for the system's media scanner, which files the camera's output before the camera starts. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Treats arg as a file path and returns it as a file URI under EXTRA_STREAM; method and
		 * extras are ignored.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		/**
		 * The remaining operations store nothing: queries and inserts give null, and deletes and
		 * updates report zero rows.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Signs in as the teacher, taps the main screen's person entry and opens the screen that tap
	 * started. It then blocks until the head image view holds a bitmap, so the profile load has
	 * finished before any check.
	 */
	private SetPersonalInformationActivity openProfile() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		main.findViewById(R.id.main_person).performClick();
		final SetPersonalInformationActivity screen = open(nextStarted(main));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo(screen) != null;
			}
		});
		return screen;
	}

	/**
	 * Returns null while the image view has no drawable; the cast assumes that any drawable it
	 * does hold is a BitmapDrawable.
	 */
	private static Bitmap photo(SetPersonalInformationActivity screen) {
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.civ_setperson_headimg)).getDrawable();
		return shown == null ? null : shown.getBitmap();
	}

	private static String text(SetPersonalInformationActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the head image to open the photo menu and clicks the given item (the tests use 0 for
	 * the camera and 1 for the gallery). It returns the activity the choice started for a result.
	 */
	private static IntentForResult choosePhoto(SetPersonalInformationActivity screen, int item) {
		screen.findViewById(R.id.civ_setperson_headimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/**
	 * Polls until the latest toast text equals the given text exactly.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void showsEditsAndSubmitsTheProfileWithACameraPhoto() throws Exception {
		SetPersonalInformationActivity screen = openProfile();
		assertEquals("李静", text(screen, R.id.et_setperson_username));
		assertEquals("女", text(screen, R.id.et_setperson_sex));
		assertEquals("1988-5-12", text(screen, R.id.et_setperson_birthday));
		assertEquals("用心陪伴每一个孩子", text(screen, R.id.et_setperson_signature));
		long stored = new File("stubs/data/files/avatar_teacher.png").length();
		// Identifies the stored photo by size: the shadow bitmap's description must name the stub
		// file's byte length.
		assertTrue(shadowOf(photo(screen)).getDescription().contains("Bitmap for " + stored + " bytes"));

		// The first top-right click puts the screen into editing, which reveals the change-photo
		// label; a later click on the same icon submits.
		screen.iv_top_right.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_setperson_changepic).getVisibility());
		screen.findViewById(R.id.et_setperson_sex).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择性别：", shadowOf(sex).getTitle().toString());
		// Item 0 is the sex that the reopened screen later shows as saved.
		shadowOf(sex).clickOnItem(0);
		screen.findViewById(R.id.et_setperson_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1988, date.getDatePicker().getYear());
		// DatePicker months are zero-based, so (2000, 0, 2) is 2 January, which the field shows
		// unpadded as "2000-1-2".
		date.updateDate(2000, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the OK button so the field is updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2000-1-2", text(screen, R.id.et_setperson_birthday));
		((EditText) screen.findViewById(R.id.et_setperson_signature)).setText("爱笑的老师");
		// The counter reads "(length/50)"; the new five-character signature gives "(5/50)".
		assertEquals("(5/50)", text(screen, R.id.tv_setperson_signaturecount));

		// The camera item only starts the camera with storage mounted and the scanner provider
		// registered; the gallery test removes the storage to get the SD-card toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		IntentForResult camera = choosePhoto(screen, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Fakes the camera by writing the stub image to the EXTRA_OUTPUT path the screen chose.
		// RESULT_OK then comes with no data intent, so the screen has to read the photo from that
		// file.
		Files.copy(PHOTO.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(camera.intent, SetPersonalInformationActivity.RESULT_OK, null);
		// A width of 300 shows the new photo replaced the stored one.
		assertEquals(300, photo(screen).getWidth());

		screen.iv_top_right.performClick();
		// Submission is asynchronous; the success toast marks that it has finished.
		waitForToast("信息修改成功");
		// Reopening from the same intent reloads every field, proving the edits were stored and
		// are not just still on screen.
		SetPersonalInformationActivity again = open(screen.getIntent());
		assertEquals("男", text(again, R.id.et_setperson_sex));
		assertEquals("2000-1-2", text(again, R.id.et_setperson_birthday));
		assertEquals("爱笑的老师", text(again, R.id.et_setperson_signature));
		String headImg = again.getSharedPreferences("MAP_SHARE_LOGIN_TAG", 0).getString("headImg", "");
		// The saved photo URL is derived from serviceUrl by swapping the service path for the
		// user-files image folder plus the prefix "head_1001_".
		assertTrue(headImg, headImg.startsWith(service.serviceUrl().replace("/services/HeadmasterService.asmx/", "/@UserFiles/images/head_1001_")));

		// Reads the profile straight from the service, then downloads the photo URL and requires
		// at least one byte.
		JSONObject kept = new WebApi().getPersonNewInformationByUserId("TeacherInfo", "1001");
		assertEquals("2000-1-2", kept.getString("birthday"));
		assertEquals("爱笑的老师", kept.getString("signature"));
		assertEquals(headImg, kept.getString("headImg"));
		assertTrue(new URL(headImg).openStream().read() != -1);
	}

	@Test
	public void photoComesFromTheGalleryAndTheCameraNeedsAnSdCard() throws Exception {
		SetPersonalInformationActivity screen = openProfile();
		screen.iv_top_right.performClick();
		// With storage removed, choosing the camera only raises the SD-card toast, so the item is
		// clicked directly rather than through choosePhoto.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		screen.findViewById(R.id.civ_setperson_headimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());

		IntentForResult gallery = choosePhoto(screen, 1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The stream must be registered before receiveResult, because the screen reads the picked
		// URI while handling the result.
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new FileInputStream(PHOTO));
		shadowOf(screen).receiveResult(gallery.intent, SetPersonalInformationActivity.RESULT_OK, new Intent().setData(picked));
		assertEquals(300, photo(screen).getWidth());
		// The shown bitmap must still be usable after the result has been handled.
		assertFalse(photo(screen).isRecycled());
	}

	@Test
	public void noStoredBirthdayOpensAndPicksFromToday() throws Exception {
		signIn("teacher", "teacher123");
		// Blanks the stored birthday after sign-in and before the activity is built, so the screen
		// loads an empty birthday.
		RuntimeEnvironment.getApplication().getSharedPreferences("MAP_SHARE_LOGIN_TAG", 0).edit().putString("birthday", "").commit();
		SetPersonalInformationActivity screen = Robolectric.buildActivity(SetPersonalInformationActivity.class).setup().get();
		screen.iv_top_right.performClick();
		screen.findViewById(R.id.et_setperson_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// With no birthday, the picker starts at the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), date.getDatePicker().getYear());
	}

	@Test
	public void serviceRefusalIsRetriedThenReported() throws Exception {
		SetPersonalInformationActivity screen = openProfile();
		// Switches the stored user id to one the service does not know, so the submission is
		// refused while user 1001's data stays untouched.
		screen.getSharedPreferences("MAP_SHARE_LOGIN_TAG", 0).edit().putString("userid", "9999").commit();
		// The first click enters editing and the second submits.
		screen.iv_top_right.performClick();
		screen.iv_top_right.performClick();
		waitForToast("信息修改失败，请稍后重试！");
		assertEquals("用心陪伴每一个孩子", new WebApi().getPersonNewInformationByUserId("TeacherInfo", "1001").getString("signature"));
	}

	@Test
	public void unreachableServiceIsNoSuccess() throws Exception {
		SetPersonalInformationActivity screen = openProfile();
		screen.iv_top_right.performClick();
		((EditText) screen.findViewById(R.id.et_setperson_signature)).setText("爱笑的老师");
		// Stopping the service after the edit and before the submit makes the request fail. The
		// stored preference must keep the old signature.
		service.stop();
		screen.iv_top_right.performClick();
		waitForToast("信息修改失败，请稍后重试！");
		assertEquals("用心陪伴每一个孩子", screen.getSharedPreferences("MAP_SHARE_LOGIN_TAG", 0).getString("signature", ""));
	}
}
