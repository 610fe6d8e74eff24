/*
 * Builds the login screen and the signed-in main screen under Robolectric and checks that each key
 * view exists, so a layout that loses or retypes one of these views fails here first.
 */
package com.solraren.ainuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solraren.ainuo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app starts: the launcher and the main screen come up whole. */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsTheLoginFields() {
		// setup() takes the activity through create, start and resume, so its layout is inflated
		// before the lookups below.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.findViewById(R.id.et_username) instanceof EditText);
		assertTrue(login.findViewById(R.id.et_password) instanceof EditText);
		assertNotNull(login.findViewById(R.id.iv_login));
	}

	@Test
	public void mainScreenShowsTopBarEntriesAndContacts() throws Exception {
		Intent main = signIn("teacher", "teacher123");
		// The sign-in result must target MainActivity before it is opened, so a wrong target fails
		// here rather than in a later view lookup.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = open(main);
		assertNotNull(activity.findViewById(R.id.topTextView));
		assertNotNull(activity.findViewById(R.id.main_tongzhi));
		assertNotNull(activity.findViewById(R.id.main_update));
		assertNotNull(activity.findViewById(R.id.elv_contact));
	}
}
