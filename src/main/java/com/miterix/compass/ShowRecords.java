package com.miterix.compass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the saved buildings. A tap opens the analysis of a building, a long press offers to open
 * or delete it, and the sort button changes the order of the list.
 */
public class ShowRecords extends ActionBarActivity {
	private DbAdapter db;
	private ListView listLV;
	// The building chosen by the last long press
	private long selectedId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here and closed in onDestroy.
		db = new DbAdapter(this);
		db.open();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A building saved or changed on another screen shows when this one comes back.
		fillData();
	}

	private void initView() {
		setContentView(R.layout.records);
		getSupportActionBar().setTitle(R.string.records_title);

		Button sortBtn = (Button) findViewById(R.id.sort_btn);
		sortBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(Const.DIALOG_SORTING);
			}
		});

		listLV = (ListView) findViewById(R.id.list);
		listLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openBuilding(id);
			}
		});
		listLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				selectedId = id;
				showDialog(Const.DIALOG_BUILDING_MENU);
				return true;
			}
		});
	}

	private void fillData() {
		Cursor c = db.fetchBuildings();
		SimpleCursorAdapter adapter = (SimpleCursorAdapter) listLV.getAdapter();
		if (adapter == null) {
			listLV.setAdapter(new SimpleCursorAdapter(this, R.layout.records_row, c,
					new String[] { "addr1", "addr2", "result9", "time" },
					new int[] { R.id.row_addr1, R.id.row_addr2, R.id.row_result9, R.id.row_time }, 0));
		} else {
			// Closes the cursor of the last fetch.
			adapter.changeCursor(c);
		}
	}

	private void openBuilding(long id) {
		Cursor c = db.fetchBuilding(id);
		Intent intent = new Intent(getApplicationContext(), ShowAnalysisResult.class);
		intent.putExtra("ANGLE", c.getInt(c.getColumnIndexOrThrow("angle")));
		intent.putExtra("YEAR", c.getInt(c.getColumnIndexOrThrow("year")));
		intent.putExtra("ADDRESS1", c.getString(c.getColumnIndexOrThrow("addr1")));
		intent.putExtra("ADDRESS2", c.getString(c.getColumnIndexOrThrow("addr2")));
		intent.putExtra("BUILDING_ID", id);
		c.close();
		startActivityForResult(intent, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case Const.DIALOG_SORTING:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.sort)
				.setItems(R.array.sort_orders, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Saved order, address, last change newest first
						switch (which) {
						case 0:
							db.setOrder("position", "");
							break;
						case 1:
							db.setOrder("addr1", "ASC");
							break;
						case 2:
							db.setOrder("lastmodified", "DESC");
							break;
						}
						fillData();
					}
				})
				.create();
		case Const.DIALOG_BUILDING_MENU:
			return new AlertDialog.Builder(this)
				.setItems(R.array.building_menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openBuilding(selectedId);
						} else {
							showDialog(Const.DIALOG_ASK_DELETE_BUILDING);
						}
					}
				})
				.create();
		case Const.DIALOG_ASK_DELETE_BUILDING:
			return new AlertDialog.Builder(this)
				.setMessage(R.string.ask_delete_building)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						db.deleteBuilding(selectedId);
						fillData();
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.create();
		}
		return null;
	}

	// A child reports a language change: pass it on and show this page in the new language
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		if (result == Const.AR_CHANGED_LANGUAGE) {
			setResult(Const.AR_CHANGED_LANGUAGE);
			getSupportActionBar().setTitle(R.string.records_title);
			((Button) findViewById(R.id.sort_btn)).setText(R.string.sort);
			removeDialog(Const.DIALOG_SORTING);
			removeDialog(Const.DIALOG_BUILDING_MENU);
			removeDialog(Const.DIALOG_ASK_DELETE_BUILDING);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a result page under this list as well, so the compass shows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Const.AR_CLOSE_ALL);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
