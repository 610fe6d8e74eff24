/*
 * Tests the menu flow. Today's menu shows its dishes in a gallery with one large photo. The dish
 * library, opened from that screen, ticks the dishes for today and saves them. The add screen,
 * opened from the library's last tile, takes a photo from the album or the camera plus a category
 * and a name, and publishes the dish. openEdit and openAdd chain these screens, each waiting until
 * the screen before it has loaded. Pictures are matched through Robolectric bitmap shadows, which
 * record the bitmap, path or bytes a bitmap was made from. Several tests stop the service to check
 * failed reloads.
 */
package com.solraren.ainuo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.ShipuActivity;
import com.solraren.ainuo.activity.ShipuAddActivity;
import com.solraren.ainuo.activity.ShipuEditActivity;
import com.solraren.ainuo.utils.FileUploadPhoto;
import com.solraren.ainuo.utils.StaticString;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

/** J18-J20: today's menu, editing it, adding a dish with a photo from the album or the camera. */
public class ShipuTest extends MenuAppTest {

	@Test
	public void todaysMenuShowsItsDishesAndTheTappedDishesPhoto() throws Exception {
		ShipuActivity shipu = openFromMain(R.id.main_shipu);
		// Today's menu is the one whose weekdayNum equals TODAY as a string.
		JSONObject menu = find("menus", "weekdayNum", TODAY + "");
		List<List<String>> names = new ArrayList<List<String>>();
		for (int i = 0; i < menu.getJSONArray("foodids").length(); i++) {
			names.add(Arrays.asList(dish(menu, i).getString("name")));
		}
		Gallery gallery = (Gallery) shipu.findViewById(R.id.gl_shipu);
		waitForRows(gallery, 0, names);
		assertEquals("今日食谱:" + menu.getString("title"), ((TextView) shipu.findViewById(R.id.tv_shipu_detail)).getText().toString());
		ImageView big = (ImageView) shipu.findViewById(R.id.iv_shipu_mainpic);
		// The large picture starts on the first dish and must be decoded from the bytes the stub
		// serves for that dish's photo.
		waitForPicture(big, servedPhoto(menu, 0));
		tap(gallery, 1);
		waitForPicture(big, servedPhoto(menu, 1));
		// After the tap, the tapped dish's ring must be drawn in 26,217,217 and dish 0's ring in
		// a4e9e9. Dish 0's child index is -getFirstVisiblePosition().
		assertEquals(Color.rgb(26, 217, 217), frameColour(scrollTo(gallery, 1)));
		assertEquals(Color.rgb(0xa4, 0xe9, 0xe9), frameColour(gallery.getChildAt(-gallery.getFirstVisiblePosition())));
	}

	@Test
	public void editedMenuIsSavedAndShown() throws Exception {
		ShipuActivity shipu = openFromMain(R.id.main_shipu);
		ShipuEditActivity edit = openEdit(shipu);
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		JSONArray foods = seed.getJSONArray("foods");
		// Today's foodids as JSON text, such as ["3","5"]. A food counts as ticked when its id in
		// quotes occurs there, so "3" does not match "13".
		String today = find("menus", "weekdayNum", TODAY + "").getJSONArray("foodids").toString();
		List<List<String>> saved = new ArrayList<List<String>>();
		for (int i = 0; i < foods.length(); i++) {
			JSONObject food = foods.getJSONObject(i);
			View cell = grid.getAdapter().getView(i, null, grid);
			// Each library cell shows its category name, looked up in foodClasses, and then the
			// food's name.
			assertEquals(Arrays.asList(find("foodClasses", "id", food.getString("typeid")).getString("name"), food.getString("name")), texts(cell));
			boolean ticked = today.contains("\"" + food.getString("id") + "\"");
			assertEquals(ticked, ticked(cell));
			// The first two cells are toggled below, so a food ends up saved when its tick differs
			// from i < 2. For example, a ticked cell 0 becomes unticked and drops out, and an
			// unticked cell 5 stays out.
			if (ticked != i < 2) {
				saved.add(Arrays.asList(food.getString("name")));
			}
		}
		for (int i = 0; i < 2; i++) {
			// Arguments are evaluated left to right, so the child's old tick is read before tap
			// flips it, and the row tap returns must show the reverse.
			assertEquals(!ticked(grid.getChildAt(i)), ticked(tap(grid, i)));
		}
		edit.rl_right.performClick();
		waitForFinish(edit, StaticString.UploadSuccess);
		// Hands the library's result back to today's menu, as the system would. The reloaded
		// gallery must show the saved dishes in the seed's foods order.
		shadowOf(shipu).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitForRows((Gallery) shipu.findViewById(R.id.gl_shipu), 0, saved);
	}

	@Test
	public void savingNeedsATickedDish() throws Exception {
		ShipuEditActivity edit = openEdit(openFromMain(R.id.main_shipu));
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		// The last cell is the add tile, not a dish, so it is skipped while every ticked dish is
		// unticked.
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
			if (ticked(grid.getAdapter().getView(i, null, grid))) {
				tap(grid, i);
			}
		}
		edit.rl_right.performClick();
		assertEquals("请至少勾选一张图片", ShadowToast.getTextOfLatestToast());
		// When nothing is ticked, saving shows a toast and the library stays open.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aLibraryThatHasNotLoadedSavesNothingAndTakesAnAddedDish() throws Exception {
		ShipuActivity shipu = openFromMain(R.id.main_shipu);
		waitForAdapter((Gallery) shipu.findViewById(R.id.gl_shipu));
		// The service stops after today's menu has loaded but before the library opens, so the
		// library never receives its dishes and has nothing ticked.
		service.stop();
		shipu.rl_right.performClick();
		ShipuEditActivity edit = open(nextStarted(shipu));
		edit.rl_right.performClick();
		assertEquals("请至少勾选一张图片", ShadowToast.getTextOfLatestToast());
		// As when the screen was made anew while the add screen was open, and its load failed.
		shadowOf(edit).callOnActivityResult(0, Activity.RESULT_OK, null);
		waitUntil(() -> StaticString.DataError.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedReloadsLeaveNoStaleDishes() throws Exception {
		ShipuActivity shipu = openFromMain(R.id.main_shipu);
		ShipuEditActivity edit = openEdit(shipu);
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		// The add tile in the last cell starts the add screen. Its intent is taken here, but that
		// screen is never opened.
		scrollTo(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.iv_item_add_shipuedit).performClick();
		Intent add = nextStarted(edit);
		service.stop();
		// The add result arrives while the service is down, so the library's reload fails. Only
		// the add tile may remain, which gives a count of 1.
		shadowOf(edit).receiveResult(add, Activity.RESULT_OK, null);
		waitUntil(() -> StaticString.DataError.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid.getCount());
		ShadowToast.reset();
		// Today's menu then receives the library's result, and its reload fails too. The gallery
		// must be emptied rather than keep the earlier dishes.
		shadowOf(shipu).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		waitUntil(() -> StaticString.DataError.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((Gallery) shipu.findViewById(R.id.gl_shipu)).getCount());
	}

	@Test
	public void dishWithAnAlbumPhotoJoinsTheLibrary() throws Exception {
		ShipuEditActivity edit = openEdit(openFromMain(R.id.main_shipu));
		ShipuAddActivity add = openAdd(edit);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "dish.jpg");
		// Reads back the DATA path that the media store gave the new row. A real JPEG is written
		// at that path so the album has a file to show.
		Cursor file = add.getContentResolver().query(add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		file.moveToFirst();
		writePhoto(new File(file.getString(0)));
		Bitmap thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		// Every thumbnail then comes out as this one bitmap, so the add screen's picture can be
		// matched by identity.
		ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
		popupButton(R.id.btn_pick_photo).performClick();
		PhotoAlbumActivity album = open(nextStarted(add));
		tap((GridView) album.findViewById(R.id.choosephotos_grid), 0);
		album.findViewById(R.id.choosephotos_done).performClick();
		// The album's result is handed to the add screen by hand, as the system would.
		shadowOf(add).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		waitForPicture((ImageView) add.findViewById(R.id.iv_shipu_add_bottom), thumbnail);
		Spinner spinner = (Spinner) add.findViewById(R.id.spinner_shipu_add_top);
		// The spinner's item at index 2 is read back below as the expected category text.
		spinner.setSelection(2);
		((EditText) add.findViewById(R.id.et_shipu_add_top)).setText("蒸蛋羹");
		add.rl_right.performClick();
		waitForFinish(add, "发布成功");
		shadowOf(edit).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		int count = seed.getJSONArray("foods").length();
		// The new dish is the row just after the seed's foods and shows its category and name. The
		// add tile follows it and shows no text.
		waitForRows(grid, count, Arrays.asList(Arrays.asList(spinner.getSelectedItem(), "蒸蛋羹"), Arrays.asList()));
		// The new cell's picture must be decoded from the bytes of the file at
		// FileUploadPhoto.UPLOADPATH.
		waitForPicture((ImageView) grid.getAdapter().getView(count, null, grid).findViewById(R.id.iv_item_add_shipuedit),
				Files.readAllBytes(Paths.get(FileUploadPhoto.UPLOADPATH)));
	}

	@Test
	public void cameraPhotoIsPublishedOnceTheDishHasAName() throws Exception {
		ShipuAddActivity add = openAdd(openEdit(openFromMain(R.id.main_shipu)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popupButton(R.id.btn_take_photo).performClick();
		Intent camera = nextStarted(add);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes the photo
		// there itself, as the camera app would.
		String path = writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		waitForPicture((ImageView) add.findViewById(R.id.iv_shipu_add_bottom), path);
		add.rl_right.performClick();
		// A photo without a dish name is refused with a toast.
		assertEquals("食品名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_shipu_add_top)).setText("玉米");
		add.rl_right.performClick();
		waitForFinish(add, "发布成功");
		// After publishing, no dialog shown along the way may still be showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void cameraPhotoReachesTheScreenMadeAnewMeanwhile() throws Exception {
		ShipuAddActivity add = openAdd(openEdit(openFromMain(R.id.main_shipu)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popupButton(R.id.btn_take_photo).performClick();
		// The request code is kept so the result can be delivered to the rebuilt screen below.
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		String path = writePhoto(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Bundle state = new Bundle();
		// Saves the add screen's state and builds a new screen from it. The new screen must still
		// know the camera's output path in order to show the photo.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(add, state);
		ShipuAddActivity again = Robolectric.buildActivity(ShipuAddActivity.class, add.getIntent()).setup(state).get();
		shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		waitForPicture((ImageView) again.findViewById(R.id.iv_shipu_add_bottom), path);
	}

	private JSONObject dish(JSONObject menu, int i) throws Exception {
		return find("foods", "id", menu.getJSONArray("foodids").getString(i));
	}

	private byte[] servedPhoto(JSONObject menu, int i) throws Exception {
		String url = dish(menu, i).getString("photo");
		// Served files are found by the last segment of the photo URL: .../files/egg.jpg reads
		// stubs/data/files/egg.jpg.
		return Files.readAllBytes(Paths.get("stubs/data/files", url.substring(url.lastIndexOf('/') + 1)));
	}

	/** Opens the dish library from the top-right of today's menu, once the menu has loaded. */
	private static ShipuEditActivity openEdit(ShipuActivity shipu) throws Exception {
		// rl_right is tapped only once the gallery has an adapter, which means today's menu has
		// loaded.
		waitForAdapter((Gallery) shipu.findViewById(R.id.gl_shipu));
		shipu.rl_right.performClick();
		ShipuEditActivity edit = open(nextStarted(shipu));
		waitForAdapter((GridView) edit.findViewById(R.id.gv_add_shipuedit));
		return edit;
	}

	/** Taps the library's add tile and waits until the new screen offers the seed's categories. */
	private ShipuAddActivity openAdd(ShipuEditActivity edit) throws Exception {
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		// The add tile is the grid's last cell. scrollTo lays it out so that its view can be
		// clicked.
		scrollTo(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.iv_item_add_shipuedit).performClick();
		ShipuAddActivity add = open(nextStarted(edit));
		JSONArray classes = seed.getJSONArray("foodClasses");
		List<List<String>> names = new ArrayList<List<String>>();
		for (int i = 0; i < classes.length(); i++) {
			names.add(Arrays.asList(classes.getJSONObject(i).getString("name")));
		}
		waitForRows((Spinner) add.findViewById(R.id.spinner_shipu_add_top), 0, names);
		return add;
	}

	private static View popupButton(int id) {
		// The photo choices appear in a popup window, so the buttons are looked up in the latest
		// popup's content.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static boolean ticked(View cell) {
		// A cell is ticked when its tick image is VISIBLE. INVISIBLE and GONE both count as
		// unticked.
		return cell.findViewById(R.id.iv_shipu_select2).getVisibility() == View.VISIBLE;
	}

	private static String writePhoto(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Writes a blank 160x120 bitmap as a JPEG at quality 90. The parent directories are made
		// first because the target path may be new.
		Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** Waits until the view shows the bitmap, or one decoded from the path or the bytes (and maybe scaled or cut). */
	private static void waitForPicture(final ImageView view, final Object source) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap b = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
				// Follows the chain of bitmaps, each made from the one before by scaling or
				// cropping, back to the first. The walk stops early if it reaches the source
				// itself.
				while (b != null && b != source && shadowOf(b).getCreatedFromBitmap() != null) {
					b = shadowOf(b).getCreatedFromBitmap();
				}
				// A Bitmap source matches by identity, a String by the path it was decoded from,
				// and a byte[] by content. A view without a BitmapDrawable never matches.
				return b != null && (b == source || source.equals(shadowOf(b).getCreatedFromPath())
						|| source instanceof byte[] && Arrays.equals((byte[]) source, shadowOf(b).getCreatedFromBytes()));
			}
		});
	}

	/** The colour of the ring round a dish of the gallery: the last circle its photo draws. */
	private static int frameColour(View cell) {
		Canvas canvas = new Canvas();
		cell.findViewById(R.id.iv_sp_photo).draw(canvas);
		// The ring is taken as the last circle drawn on the canvas, so the index is the circle
		// count minus one.
		return shadowOf(canvas).getDrawnCircle(shadowOf(canvas).getCirclePaintHistoryCount() - 1).paint.getColor();
	}

	private static void waitForAdapter(final AdapterView<?> list) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
	}

	/** Waits until the screen closes itself, having shown the toast. */
	private static void waitForFinish(final Activity screen, String toast) throws Exception {
		// The toast is checked only once the screen is finishing, so it is the last toast shown
		// before the screen closed.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
