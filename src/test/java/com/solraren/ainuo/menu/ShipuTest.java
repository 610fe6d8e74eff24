package com.solraren.ainuo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.ShipuActivity;
import com.solraren.ainuo.activity.ShipuAddActivity;
import com.solraren.ainuo.activity.ShipuEditActivity;
import com.solraren.ainuo.utils.StaticString;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18-J20: today's menu, editing it, adding a dish with a photo from the album or the camera. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShipuTest extends MenuAppTest {

	private static final int PHOTO = Color.rgb(200, 60, 40);

	@Test
	public void todaysMenuShowsItsDishesAndTheTappedDishesPhoto() throws Exception {
		ShipuActivity shipu = openShipu();
		JSONObject menu = find("menus", "weekdayNum", TODAY + "");
		assertEquals("今日食谱:" + menu.getString("title"), ((TextView) shipu.findViewById(R.id.tv_shipu_detail)).getText().toString());
		List<List<String>> names = new ArrayList<List<String>>();
		for (int i = 0; i < menu.getJSONArray("foodids").length(); i++) {
			names.add(Arrays.asList(dish(menu, i).getString("name")));
		}
		Gallery gallery = (Gallery) shipu.findViewById(R.id.gl_shipu);
		assertEquals(names, rows(gallery, 0));
		ImageView big = (ImageView) shipu.findViewById(R.id.iv_shipu_mainpic);
		waitForColour(big, servedColour(dish(menu, 0)));
		tap(gallery, 1);
		waitForColour(big, servedColour(dish(menu, 1)));
		assertEquals(Color.rgb(26, 217, 217), frameColour(scrollTo(gallery, 1)));
		assertEquals(Color.rgb(0xa4, 0xe9, 0xe9), frameColour(gallery.getChildAt(-gallery.getFirstVisiblePosition())));
	}

	@Test
	public void editedMenuIsSavedAndShown() throws Exception {
		ShipuActivity shipu = openShipu();
		shipu.rl_right.performClick();
		Intent editIntent = nextStarted(shipu);
		ShipuEditActivity edit = openLibrary(editIntent);
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		JSONArray foods = seed.getJSONArray("foods");
		String today = find("menus", "weekdayNum", TODAY + "").getJSONArray("foodids").toString();
		List<List<String>> saved = new ArrayList<List<String>>();
		for (int i = 0; i < foods.length(); i++) {
			JSONObject food = foods.getJSONObject(i);
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(Arrays.asList(find("foodClasses", "id", food.getString("typeid")).getString("name"), food.getString("name")), texts(cell));
			boolean ticked = today.contains("\"" + food.getString("id") + "\"");
			assertEquals(ticked, ticked(cell));
			if (ticked != i < 2) {
				saved.add(Arrays.asList(food.getString("name")));
			}
		}
		assertEquals(foods.length() + 1, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			boolean was = ticked(grid.getChildAt(i));
			assertEquals(!was, ticked(tap(grid, i)));
		}
		edit.rl_right.performClick();
		waitForToast(StaticString.UploadSuccess);
		assertTrue(edit.isFinishing());
		shadowOf(shipu).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitForRows((Gallery) shipu.findViewById(R.id.gl_shipu), 0, saved);
	}

	@Test
	public void savingNeedsATickedDish() throws Exception {
		ShipuEditActivity edit = openEdit();
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
			if (ticked(grid.getAdapter().getView(i, null, grid))) {
				tap(grid, i);
			}
		}
		edit.rl_right.performClick();
		assertEquals("请至少勾选一张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void dishWithAnAlbumPhotoJoinsTheLibrary() throws Exception {
		MediaStoreProvider.photo = writePhoto(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "dish.jpg"));
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ShipuEditActivity edit = openEdit();
		Intent addIntent = tapAddTile(edit);
		final ShipuAddActivity add = open(addIntent);
		Spinner spinner = categories(add);
		popupButton(R.id.btn_pick_photo).performClick();
		Intent albumIntent = nextStarted(add);
		PhotoAlbumActivity album = open(albumIntent);
		tap((GridView) album.findViewById(R.id.choosephotos_grid), 0);
		album.findViewById(R.id.choosephotos_done).performClick();
		shadowOf(add).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		waitForColour((ImageView) add.findViewById(R.id.iv_shipu_add_bottom), PHOTO);
		spinner.setSelection(2);
		((EditText) add.findViewById(R.id.et_shipu_add_top)).setText("蒸蛋羹");
		add.rl_right.performClick();
		waitForToast("发布成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		shadowOf(edit).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		int count = seed.getJSONArray("foods").length();
		waitForRows(grid, count, Arrays.asList(Arrays.asList(spinner.getAdapter().getItem(2), "蒸蛋羹"), Arrays.asList()));
		waitForColour((ImageView) grid.getAdapter().getView(count, null, grid).findViewById(R.id.iv_item_add_shipuedit), PHOTO);
	}

	@Test
	public void cameraPhotoIsPublishedOnceTheDishHasAName() throws Exception {
		ShipuAddActivity add = open(tapAddTile(openEdit()));
		categories(add);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popupButton(R.id.btn_take_photo).performClick();
		Intent camera = nextStarted(add);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		waitForColour((ImageView) add.findViewById(R.id.iv_shipu_add_bottom), PHOTO);
		add.rl_right.performClick();
		assertEquals("食品名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_shipu_add_top)).setText("玉米");
		add.rl_right.performClick();
		waitForToast("发布成功");
	}

	/** The device's media store, holding the one photo the test wrote. */
	public static class MediaStoreProvider extends ContentProvider {
		static File photo;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { 7L, photo.getAbsolutePath() });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private JSONObject dish(JSONObject menu, int i) throws Exception {
		return find("foods", "id", menu.getJSONArray("foodids").getString(i));
	}

	private static ShipuActivity openShipu() throws Exception {
		final ShipuActivity shipu = openFromMain(R.id.main_shipu);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) shipu.findViewById(R.id.tv_shipu_detail)).getText().length() > 0;
			}
		});
		return shipu;
	}

	private static ShipuEditActivity openEdit() throws Exception {
		ShipuActivity shipu = openShipu();
		shipu.rl_right.performClick();
		return openLibrary(nextStarted(shipu));
	}

	private static ShipuEditActivity openLibrary(Intent intent) throws Exception {
		ShipuEditActivity edit = open(intent);
		final GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		return edit;
	}

	private static Intent tapAddTile(ShipuEditActivity edit) throws Exception {
		GridView grid = (GridView) edit.findViewById(R.id.gv_add_shipuedit);
		scrollTo(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.iv_item_add_shipuedit).performClick();
		return nextStarted(edit);
	}

	private Spinner categories(ShipuAddActivity add) throws Exception {
		Spinner spinner = (Spinner) add.findViewById(R.id.spinner_shipu_add_top);
		JSONArray classes = seed.getJSONArray("foodClasses");
		List<List<String>> names = new ArrayList<List<String>>();
		for (int i = 0; i < classes.length(); i++) {
			names.add(Arrays.asList(classes.getJSONObject(i).getString("name")));
		}
		waitForRows(spinner, 0, names);
		return spinner;
	}

	private static View popupButton(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static boolean ticked(View cell) {
		return cell.findViewById(R.id.iv_shipu_select2).getVisibility() == View.VISIBLE;
	}

	private static File writePhoto(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static int servedColour(JSONObject dish) throws Exception {
		String url = dish.getString("photo");
		Bitmap photo = BitmapFactory.decodeFile("stubs/data/files/" + url.substring(url.lastIndexOf('/') + 1));
		return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
	}

	/** Waits until the image's centre is (nearly) the colour. */
	private static void waitForColour(final ImageView view, final int colour) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (!(view.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
				Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
				int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
				return Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
						+ Math.abs(Color.blue(c) - Color.blue(colour)) < 24;
			}
		});
	}

	/** The colour of the ring drawn round a dish of the gallery. */
	private static int frameColour(View cell) {
		View photo = cell.findViewById(R.id.iv_sp_photo);
		Bitmap drawn = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		photo.draw(new Canvas(drawn));
		return drawn.getPixel(photo.getWidth() / 2, 1);
	}
}
