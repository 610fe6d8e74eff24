/*
 * Declares an ActionBarActivity subclass with no behaviour of its own.
 */
package com.solraren.ainuo.activity;

import android.support.v7.app.ActionBarActivity;

public class LoadingActivity extends ActionBarActivity {
}
