/*
 * Checks that the test screen's button loads its fixed-URL image into a 100 by 100 circular
 * bitmap. The http proxy system properties are pointed at the local service before the screen is
 * built, and cleared after each test. The shadow bitmap's description must name the byte length of
 * the served file.
 */
package com.solraren.ainuo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.TestActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J34: the test screen loads its fixed-URL image as a circle, through the JVM's http proxy setting. */
public class ImageTestScreenTest extends AppTest {

	/**
	 * The proxy properties are JVM-wide, so they are cleared after each test to keep later tests'
	 * requests off the local proxy.
	 */
	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void tapLoadsTheFixedImageAsACircle() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		// The screen is built directly, without signing in, since it only needs the button and
		// image view.
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		final ImageView image = (ImageView) screen.findViewById(R.id.iv_test);
		screen.findViewById(R.id.btn_test).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		Bitmap circle = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(100, circle.getWidth());
		assertEquals(100, circle.getHeight());
		// Robolectric describes a decoded bitmap by the byte count it was decoded from, so
		// matching the served file's length ties the circle to that download.
		long served = new File("stubs/data/files/201409261725172324.jpg").length();
		assertTrue(shadowOf(circle).getDescription().contains("Bitmap for " + served + " bytes"));
	}
}
