/*
 * Robolectric test that finds the app's launch activity through the package manager and builds it.
 * It runs against a HeadmasterService whose URL goes into the ainuo.serverUrl system property,
 * then prints the texts of the window's visible views. In native graphics mode it also renders the
 * window to a PNG. The service is stopped in finally even when building or printing fails.
 */
package com.solraren.ainuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import headmaster.HeadmasterService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Starts the app as a launcher would, under Robolectric, against the stand-in web service, and prints the first
 * screen's texts. Run it with `mvn -q test -Dtest=StartApp`; with `-Drobolectric.graphicsMode=NATIVE` (x86_64) it
 * also writes a screenshot of the screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HeadmasterService service = HeadmasterService.start(0);
		// Set before the activity is built, so the property already holds this service's URL
		// during setup.
		System.setProperty("ainuo.serverUrl", service.serviceUrl());
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			// visible attaches the window, so the decor view has a size for the screenshot.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
			View screen = activity.getWindow().getDecorView();
			System.out.println("Started " + launcher.getName() + " against " + service.serviceUrl());
			print(screen);
			if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
				// Sized from the decor view; draw renders the whole view tree into the bitmap.
				Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
				screen.draw(new Canvas(bitmap));
				File file = new File("target/launcher.png");
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("Screenshot: " + file.getAbsolutePath());
			}
		} finally {
			service.stop();
		}
	}

	/** Prints the texts and hints of the shown views, top to bottom. */
	private static void print(View view) {
		// A hidden view also hides its whole subtree, so nothing under it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Falls back to the hint so empty input fields still show what they ask for.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
