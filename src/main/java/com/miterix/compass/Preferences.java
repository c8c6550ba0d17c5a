/*
 * Lets the user pick the app language, or back up and restore the building list, through a chain
 * of managed dialogs. onCreate opens a DbAdapter that export and import share, and onDestroy
 * closes it. A tap on the first settings row opens the language dialog, and any other row opens
 * the import/export dialog. A language choice stores the code, switches the locale, rebuilds the
 * list and drops the cached dialogs so they are built again in the new language. Export and import
 * results go through showMessage, which sets the message field before DIALOG_GENERAL is rebuilt
 * from it.
 */
package com.miterix.compass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Locale;

/**
 * Settings: the language of the app, and the export and import of the building list.
 */
public class Preferences extends ActionBarActivity {
	// Codes stored as LANGUAGE, in the order of language_names
	private static final String[] LANGUAGES = { "en", "zh", "zh-CN" };
	// The backup file under the external storage root
	private static final String BACKUP_FILE = "buildings.xml";

	private DbAdapter db;
	// The text that DIALOG_GENERAL shows next
	private String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here and closed in onDestroy.
		db = new DbAdapter(this);
		db.open();
		initView();
	}

	/**
	 * Also called by setLanguage after the resources switch, so the title and the row labels are
	 * read again in the new locale.
	 */
	private void initView() {
		setContentView(R.layout.list);
		getSupportActionBar().setTitle(R.string.settings_title);
		ListView settingsLV = (ListView) findViewById(R.id.list);
		settingsLV.setAdapter(ArrayAdapter.createFromResource(this, R.array.settings_array,
				android.R.layout.simple_list_item_1));
		settingsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only position 0 is the language row; every other position opens import/export.
				showDialog(position == 0 ? Const.DIALOG_CHOOSE_LANGUAGE : Const.DIALOG_IMPORT_EXPORT);
			}
		});
	}

	/**
	 * commit() writes LANGUAGE to PREF_DATA synchronously, before the locale switch, so the stored
	 * code is in place even if the screen closes straight after.
	 */
	private void setLanguage(String language) {
		getSharedPreferences("PREF_DATA", MODE_PRIVATE).edit().putString("LANGUAGE", language).commit();
		// "zh-CN" becomes Locale("zh", "CN"), as in FSCompass.onCreate.
		Locale newLocale;
		if (language.contains("-")) {
			// Takes the two letters before and after the dash, so a code with a dash must be
			// exactly ll-CC: "zh-CN" gives language zh and country CN.
			newLocale = new Locale(language.substring(0, 2), language.substring(3, 5));
		} else {
			newLocale = new Locale(language);
		}
		Locale.setDefault(newLocale);
		// A fresh Configuration carries only the locale; updateConfiguration applies it to this
		// activity's resources, so later getString calls return the new language.
		Configuration config = new Configuration();
		config.locale = newLocale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		// The screens under this one refresh() when the user goes back.
		setResult(Const.AR_CHANGED_LANGUAGE);
		initView();
		// Managed dialogs are cached after their first onCreateDialog; removing them makes the
		// next showDialog build them again with the new strings. DIALOG_GENERAL needs no removal
		// here, because showMessage removes it each time.
		removeDialog(Const.DIALOG_CHOOSE_LANGUAGE);
		removeDialog(Const.DIALOG_IMPORT_EXPORT);
		removeDialog(Const.DIALOG_ASK_IMPORT);
	}

	private void showMessage(String text) {
		// Built again each time, as the text changes.
		message = text;
		removeDialog(Const.DIALOG_GENERAL);
		showDialog(Const.DIALOG_GENERAL);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case Const.DIALOG_CHOOSE_LANGUAGE:
			return new AlertDialog.Builder(this)
				.setTitle(getResources().getStringArray(R.array.settings_array)[0])
				.setItems(R.array.language_names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setLanguage(LANGUAGES[which]);
					}
				})
				.create();
		case Const.DIALOG_IMPORT_EXPORT:
			return new AlertDialog.Builder(this)
				.setTitle(getResources().getStringArray(R.array.settings_array)[1])
				.setItems(R.array.import_export, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// exportToXml returns the text to show, whether a success note naming
							// the file or an error such as no records or no storage.
							showMessage(db.exportToXml(BACKUP_FILE));
						} else {
							// Import asks for confirmation first, because it adds the file's rows
							// to the table.
							showDialog(Const.DIALOG_ASK_IMPORT);
						}
					}
				})
				.create();
		case Const.DIALOG_ASK_IMPORT:
			return new AlertDialog.Builder(this)
				.setMessage(R.string.ask_import)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// importFromXml also returns the text to show: import_completed, or the
						// reason the import failed.
						showMessage(db.importFromXml(BACKUP_FILE));
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.create();
		case Const.DIALOG_GENERAL:
			return new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_ok, null)
				.create();
		}
		// Ids that no case handles give no dialog.
		return null;
	}

	@Override
	public void onDestroy() {
		// Pairs with the open in onCreate.
		db.close();
		super.onDestroy();
	}
}
