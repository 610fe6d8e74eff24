/*
 * Checks the main screen's update entry against the stub service. With the installed version code,
 * the service offers a newer package: its notes are shown, and confirming hands the downloaded
 * file to the package installer. With the version code raised to 2, the entry reports that there
 * is no update. Both tests poll, because the check runs in the background behind a progress
 * dialog.
 */
package com.solraren.ainuo.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solraren.ainuo.AppTest;
import com.solraren.ainuo.activity.MainActivity;
import com.solraren.ainuo.activity.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J31: the main screen's update entry asks VersionInfo with the installed version and installs a newer one. */
public class UpdateCheckTest extends AppTest {

	@Test
	public void newerVersionShowsItsNotesDownloadsAndInstalls() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		main.findViewById(R.id.main_update).performClick();
		// Waits until the latest dialog is no longer the progress dialog, meaning the notes dialog
		// has replaced it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 新增班级精彩瞬间分页浏览\n2. 优化食谱编辑\n3. 修复若干问题", shadowOf(notes).getMessage().toString());
		notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file at the install intent's path must match the stub package byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/app_v2.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void currentVersionHasNoUpdate() throws Exception {
		MainActivity main = open(signIn("teacher", "teacher123"));
		// Raises the installed version code to 2 before tapping, so the service's version is no
		// newer.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
		main.findViewById(R.id.main_update).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "暂无更新版本！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The progress dialog must be dismissed once the toast has appeared.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
