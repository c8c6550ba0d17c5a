package com.miterix.compass;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shows the app's name, what it does and the support address.
 */
public class ShowAbout extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		getSupportActionBar().setTitle(R.string.about_title);
		TextView aboutTV = (TextView) findViewById(R.id.about_text);
		aboutTV.setText(getString(R.string.about_text, Const.EMAIL_ADDRESS));
	}
}
