/*
 * Tests the settings screen: a language choice and its effect on the compass and result screens,
 * both at once and at the next start, plus export and import of the building list through
 * buildings.xml in external storage. Storage is marked mounted before each test. choose taps a
 * settings row and then an item of the dialog that row opens. message reads the latest alert
 * dialog's text, which is where export and import report their outcome.
 */
package com.miterix.compass;

import static com.miterix.compass.FSCompassTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Before
	public void mountStorage() {
		// Export and import need mounted storage; the last test removes it to check the error
		// text.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Preferences preferences() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preferences.class);
		return Robolectric.buildActivity(Preferences.class, intent).setup().get();
	}

	/** Chooses a setting row, then an item of the dialog that it opens. */
	private static void choose(Preferences p, int setting, int item) {
		ListView settings = (ListView) p.findViewById(R.id.list);
		settings.performItemClick(null, setting, setting);
		// The latest alert dialog is the one that the row tap just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Row 1, item 1 asks to import; OK confirms it, idle lets the result dialog appear, and its
	 * message is returned.
	 */
	private static String importFile(Preferences p) {
		choose(p, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FSCompassTest.idle();
		return message();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void traditionalChineseReachesTheCompassAndStaysAtTheNextStart() {
		ActivityController<FSCompass> c = launch();
		FSCompass compass = c.get();
		((ListView) compass.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		Intent settings = shadowOf(compass).getNextStartedActivity();
		// The compass is paused and stopped, as it would be while the settings screen covers it.
		c.pause().stop();

		Preferences p = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		// Item 1 stores "zh", and the settings list is rebuilt in that language at once.
		choose(p, 0, 1);
		assertEquals("語言", ((ListView) p.findViewById(R.id.list)).getAdapter().getItem(0));
		assertEquals(Const.AR_CHANGED_LANGUAGE, shadowOf(p).getResultCode());

		// The settings result is delivered to the compass; restart and resume then show its labels
		// and headings in the new language.
		shadowOf(compass).receiveResult(settings, Const.AR_CHANGED_LANGUAGE, null);
		c.restart().resume();
		assertEquals("格線", text(compass, R.id.btn_grid));
		assertEquals("開始\n分析", text(compass, R.id.bottomleft_block));
		// No sensor event has been sent, so the heading shown is 0.
		assertEquals("北 0°", text(compass, R.id.topleft_block));
		assertEquals("坐午向子", text(compass, R.id.topright_block));
		c.pause().stop().destroy();

		// The next start begins in English again, and takes the stored language
		Locale.setDefault(Locale.US);
		RuntimeEnvironment.setQualifiers("en-rUS");
		FSCompass again = launch().get();
		assertEquals("坐午向子", text(again, R.id.topright_block));
		assertEquals("我的\n建築物", text(again, R.id.bottomright_block));

		// Simplified Chinese, stored as "zh-CN", reads values-zh-rCN
		Preferences simplified = preferences();
		// Item 2 stores "zh-CN", which setLanguage splits into language zh and country CN.
		choose(simplified, 0, 2);
		assertEquals("语言", ((ListView) simplified.findViewById(R.id.list)).getAdapter().getItem(0));
		// A fresh compass reads the stored zh-CN and shows the simplified form of the label.
		assertEquals("我的\n建筑物", text(launch().get(), R.id.bottomright_block));
	}

	@Test
	public void withNoChoiceTheNextStartFollowsTheDeviceLanguage() {
		// Both screens run a full lifecycle first, so anything they store on start or close is
		// already in place before the device language changes.
		launch().pause().stop().destroy();
		Intent analysis = new Intent(RuntimeEnvironment.getApplication(), ShowAnalysisResult.class)
				.putExtra("ANGLE", 0).putExtra("YEAR", 8);
		Robolectric.buildActivity(ShowAnalysisResult.class, analysis).setup().pause().stop().destroy();

		// With the device language set to zh-rCN, both screens follow it.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertEquals("坐午向子", text(launch().get(), R.id.topright_block));
		assertEquals("坐向： 坐午向子 (北 0°)", text(ShowAnalysisResultTest.result(0, 8), R.id.result_sitdoor));
	}

	@Test
	public void exportWritesEveryBuildingOrSaysThereIsNone() throws Exception {
		Preferences p = preferences();
		choose(p, 1, 0);
		// Exporting an empty table reports error_no_record.
		assertEquals(p.getString(R.string.error_no_record), message());

		DbAdapter db = new DbAdapter(p).open();
		// Quotes, an ampersand and angle brackets check that attribute values are escaped in the
		// XML.
		db.createBuilding("1 \"Hill\" & <Road>", "Flat 2", 0, 8, "r9", "sd");
		db.createBuilding("3 Lane", "House", 90, 9, "r9", "sd");
		choose(p, 1, 0);
		File file = new File(Environment.getExternalStorageDirectory(), "buildings.xml");
		// The success message names the file it wrote.
		assertTrue(message().contains(file.getName()));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("addr1=\"1 &quot;Hill&quot; &amp; &lt;Road&gt;\""));
		assertTrue(xml.contains("addr1=\"3 Lane\""));
		db.close();
	}

	@Test
	public void importAddsTheFileRowsOrSaysWhyNot() {
		Preferences p = preferences();
		// Before any export the file is missing, so import reports the read error followed by a
		// space and the file path.
		assertEquals(p.getString(R.string.error_fail_to_read_file) + " "
				+ new File(Environment.getExternalStorageDirectory(), "buildings.xml"), importFile(p));

		DbAdapter db = new DbAdapter(p).open();
		db.createBuilding("1 \"Hill\" & <Road>", "Flat 2", 0, 8, "r9", "sd");
		db.createBuilding("3 Lane", "House", 90, 9, "r9", "sd");
		choose(p, 1, 0);
		// The test takes the two new rows to have ids 1 and 2; deleting them after the export
		// leaves only the imported rows in the table.
		db.deleteBuilding(1);
		db.deleteBuilding(2);

		assertEquals(p.getString(R.string.import_completed), importFile(p));
		Cursor c = db.fetchBuildings();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// The first row read back has the address with quotes, ampersand and brackets restored
		// exactly.
		assertEquals("1 \"Hill\" & <Road>", c.getString(c.getColumnIndexOrThrow("addr1")));
		c.close();

		// With storage removed, both import and export report error_no_sdcard.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(p.getString(R.string.error_no_sdcard), importFile(p));
		choose(p, 1, 0);
		assertEquals(p.getString(R.string.error_no_sdcard), message());
		db.close();
	}
}
