/*
 * Drives the saved-records list through Robolectric. Each test builds a result page with
 * ShowAnalysisResultTest.result, saves it through save, and opens the list from the intent that
 * the save starts. Rows are read as cursors from the list's adapter, so the assertions check
 * stored columns such as addr1 and addr2. Rows saved earlier in a test are still there when a
 * later list instance opens, and the update, sort and delete cases depend on that. Dialogs are
 * driven through ShadowAlertDialog, and result codes are passed between pages by hand with
 * receiveResult.
 */
package com.miterix.compass;

import static com.miterix.compass.ShowAnalysisResultTest.result;
import static com.miterix.compass.ShowAnalysisResultTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowRecordsTest {

	/** Types the addresses on a result page and saves; returns the list that opens. */
	static ShowRecords save(ShowAnalysisResult a, String addr1, String addr2) {
		((EditText) a.findViewById(R.id.result_addr1_input)).setText(addr1);
		((EditText) a.findViewById(R.id.result_addr2_input)).setText(addr2);
		// Saving must start the list page. The started intent is only captured, not launched, so
		// it is rebuilt with setup to get a live activity.
		a.findViewById(R.id.result_save_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowRecords.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShowRecords.class, next).setup().get();
	}

	static ListView list(ShowRecords r) {
		return (ListView) r.findViewById(R.id.list);
	}

	static String addr1(ShowRecords r, int row) {
		// Each adapter item is a cursor already moved to that row, so the column is looked up by
		// name.
		Cursor c = (Cursor) list(r).getAdapter().getItem(row);
		return c.getString(c.getColumnIndexOrThrow("addr1"));
	}

	@Test
	public void savingAddsARowWithUntitledForAnEmptyField() {
		ShowAnalysisResult a = result(90, 8);
		ShowRecords r = save(a, "1 Hill Road", "");
		ListAdapter rows = list(r).getAdapter();
		assertEquals(1, rows.getCount());
		Cursor c = (Cursor) rows.getItem(0);
		assertEquals("1 Hill Road", c.getString(c.getColumnIndexOrThrow("addr1")));
		// An empty address field is stored as the untitled_addr2 string rather than as empty text.
		assertEquals(r.getString(R.string.untitled_addr2), c.getString(c.getColumnIndexOrThrow("addr2")));

		// Back on the page, a second save changes that building and adds none
		shadowOf(a).receiveResult(r.getIntent(), Activity.RESULT_CANCELED, null);
		// A second save from the same page keeps the count at 1 and changes addr2 to Flat 3, so
		// the page updates the row it saved instead of adding one.
		ShowRecords again = save(a, "1 Hill Road", "Flat 3");
		assertEquals(1, list(again).getAdapter().getCount());
		Cursor row = (Cursor) list(again).getAdapter().getItem(0);
		assertEquals("Flat 3", row.getString(row.getColumnIndexOrThrow("addr2")));
	}

	@Test
	public void tappingARowOpensItAndSavingChangesOnlyTheAddresses() {
		ShowRecords r = save(result(100, 7), "", "Flat 2");
		ListView rows = list(r);
		// A row saved from result(100, 7) opens a page that gets ANGLE 105 and YEAR 7 as extras.
		rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
		Intent open = shadowOf(r).getNextStartedActivity();
		assertEquals(105, open.getIntExtra("ANGLE", -1));
		assertEquals(7, open.getIntExtra("YEAR", -1));

		ShowAnalysisResult edit = Robolectric.buildActivity(ShowAnalysisResult.class, open).setup().get();
		// On a reopened row the empty addr1 shows the untitled text, and the save button reads
		// result_edit.
		assertEquals(edit.getString(R.string.untitled_addr1), text(edit, "result_addr1_input"));
		assertEquals("Flat 2", text(edit, "result_addr2_input"));
		assertEquals(edit.getString(R.string.result_edit), text(edit, "result_save_btn"));
		assertTrue(text(edit, "result_sitdoor").contains("East 105°"));

		// Saving the reopened page rewrites that row's addr1 in place, so the count stays 1.
		ShowRecords after = save(edit, "2 Hill Road", "Flat 2");
		assertEquals(1, list(after).getAdapter().getCount());
		assertEquals("2 Hill Road", addr1(after, 0));
	}

	@Test
	public void sortingReordersTheList() {
		// Each save comes from its own page, so two rows exist. Before sorting, B Street, saved
		// first, is on top.
		save(result(0, 8), "B Street", "");
		ShowRecords r = save(result(0, 8), "A Street", "");
		assertEquals("B Street", addr1(r, 0));

		r.findViewById(R.id.sort_btn).performClick();
		// Sort choice 1 puts A Street first, and choice 0 puts B Street first again.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("A Street", addr1(r, 0));
		r.findViewById(R.id.sort_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("B Street", addr1(r, 0));
	}

	/**
	 * A long click on the first row opens a menu whose item 1 leads to a confirmation dialog
	 * instead of deleting at once.
	 */
	private void askDelete(ShowRecords r) {
		ListView rows = list(r);
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, rows.getAdapter().getItemId(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
	}

	@Test
	public void deleteAsksFirstAndCancelKeepsTheRow() {
		ShowRecords r = save(result(0, 8), "Old House", "");
		askDelete(r);
		// The negative button leaves the row in place; only the positive button in the second
		// round removes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		FSCompassTest.idle();
		assertEquals(1, list(r).getAdapter().getCount());

		askDelete(r);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FSCompassTest.idle();
		assertEquals(0, list(r).getAdapter().getCount());
	}

	@Test
	public void backFromTheListClosesTheResultPageUnderIt() {
		ShowAnalysisResult a = result(0, 8);
		ShowRecords r = save(a, "", "");
		// Back on the list finishes it with AR_CLOSE_ALL as its result.
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(r.isFinishing());
		assertEquals(Const.AR_CLOSE_ALL, shadowOf(r).getResultCode());

		// Handed that code, the result page finishes too, so one back press closes both pages.
		shadowOf(a).receiveResult(r.getIntent(), Const.AR_CLOSE_ALL, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aLanguageChangeBelowIsPassedOnAndShown() {
		ShowRecords r = save(result(0, 8), "", "");
		// The row is opened first so the list has a started child whose result can be delivered
		// later.
		list(r).performItemClick(null, 0, list(r).getAdapter().getItemId(0));
		Intent opened = shadowOf(r).getNextStartedActivity();
		Preferences p = Robolectric.buildActivity(Preferences.class).setup().get();
		((ListView) p.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// The language is changed on a separate Preferences page by picking item 1 in the dialog
		// of its first entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// On AR_CHANGED_LANGUAGE the list sets the same code as its own result and shows the sort
		// button label in the new language.
		shadowOf(r).receiveResult(opened, Const.AR_CHANGED_LANGUAGE, null);
		assertEquals(Const.AR_CHANGED_LANGUAGE, shadowOf(r).getResultCode());
		assertEquals("排序", ((TextView) r.findViewById(R.id.sort_btn)).getText().toString());
	}
}
