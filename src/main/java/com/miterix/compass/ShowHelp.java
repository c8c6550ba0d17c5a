/*
 * Shows a list of help topics and opens each topic's text in a managed dialog. Three parallel
 * arrays hold, at the same index, a topic's dialog id, title and text. onCreate builds the row
 * labels from TITLES, and a tap passes DIALOGS[position] to showDialog. onCreateDialog then
 * searches for that id's index to pick the title and the text.
 */
package com.miterix.compass;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the help topics; each opens its text in a dialog.
 */
public class ShowHelp extends ActionBarActivity {
	// Dialog id, title and text of each topic, in the order of the list
	private static final int[] DIALOGS = { Const.DIALOG_QSG, Const.DIALOG_HELP_9, Const.DIALOG_HELP_8,
			Const.DIALOG_HELP_YEAR };
	/**
	 * Must keep the same length and order as DIALOGS and CONTENTS; TITLES.length sets the number
	 * of rows, so a shorter DIALOGS would throw when its missing row is tapped.
	 */
	private static final int[] TITLES = { R.string.qsg_title, R.string.help9_title, R.string.help8_title,
			R.string.help_year_title };
	private static final int[] CONTENTS = { R.string.qsg_content, R.string.help9_content,
			R.string.help8_content, R.string.help_year_content };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getSupportActionBar().setTitle(R.string.help_title);
		String[] topics = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			topics[i] = getString(TITLES[i]);
		}
		ListView topicsLV = (ListView) findViewById(R.id.list);
		topicsLV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, topics));
		topicsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showDialog(DIALOGS[position]);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A linear search maps the id back to its index; an id not in DIALOGS returns null.
		for (int i = 0; i < DIALOGS.length; i++) {
			if (DIALOGS[i] == id) {
				Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.dialog_help);
				dialog.setTitle(getString(TITLES[i]));
				TextView textView = (TextView) dialog.findViewById(R.id.content);
				textView.setText(getString(CONTENTS[i]));
				return dialog;
			}
		}
		return null;
	}
}
