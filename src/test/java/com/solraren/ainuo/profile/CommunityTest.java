/*
 * Checks the two community screens opened from the main screen. The course screen's WebView must
 * receive exactly the courseContent string from stubs/data/seed.json, and its loading dialog must
 * close both after success and after a failed request. The demo screen must load a bundled asset
 * image with built-in zoom controls on, and the asset must be non-empty.
 */
package com.solraren.ainuo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.Shequ2Activity;
import com.solraren.ainuo.activity.ShequActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J32, J33: the course content and the bundled demo image, each opened from the main screen. */
public class CommunityTest extends AppTest {

	@Test
	public void courseContentIsShownAndTheDialogCloses() throws Exception {
		ShequActivity screen = openFromMain(R.id.main_shequ);
		final WebView wv = (WebView) screen.findViewById(R.id.wv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(wv).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The seed file is read relative to the test's working directory; its courseContent field
		// is what the service is expected to return.
		String seed = new String(Files.readAllBytes(new File("stubs/data/seed.json").toPath()), "UTF-8");
		// The comparison is exact, so the screen must pass the content to loadDataWithBaseURL
		// unchanged.
		assertEquals(new JSONObject(seed).getString("courseContent"), shadowOf(wv).getLastLoadDataWithBaseURL().data);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedLoadClosesTheDialog() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		service.stop();
		openFrom(main, R.id.main_shequ);
		// With the service stopped after sign-in, the only check is that the dialog stops showing.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void demoImageIsLoadedFromTheAssetsWithZoom() throws Exception {
		Shequ2Activity screen = openFromMain(R.id.main_shequ2);
		WebView wv = (WebView) screen.findViewById(R.id.wv_shequ_demo);
		assertEquals("file:///android_asset/shequyanshi.jpg", shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getBuiltInZoomControls());
		// A first read other than -1 shows the asset exists and holds at least one byte.
		assertTrue(screen.getAssets().open("shequyanshi.jpg").read() != -1);
	}
}
