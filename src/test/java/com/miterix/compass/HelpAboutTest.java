/*
 * Checks that drawer rows 3 and 4 of the compass open the help and about screens, and what those
 * screens show. drawerRow launches a fresh compass, taps a row and returns the intent it started.
 * Each test then builds the target activity from that intent, so the row-to-screen mapping is
 * tested together with the screen.
 */
package com.miterix.compass;

import static com.miterix.compass.FSCompassTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

	private static Intent drawerRow(int row) {
		FSCompass compass = launch().get();
		((ListView) compass.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
		return shadowOf(compass).getNextStartedActivity();
	}

	@Test
	public void helpListsTheTopicsAndOpensEachText() {
		ShowHelp help = Robolectric.buildActivity(ShowHelp.class, drawerRow(3)).setup().get();
		ListView topics = (ListView) help.findViewById(R.id.list);
		assertEquals(4, topics.getAdapter().getCount());
		// Row 2 shows help8_title, following the order of TITLES in ShowHelp.
		assertEquals(help.getString(R.string.help8_title), topics.getAdapter().getItem(2));

		// Each tap opens the dialog for that topic, and getLatestDialog returns the one just
		// shown.
		topics.performItemClick(null, 2, 2);
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
		assertEquals(help.getString(R.string.help8_content), content.getText().toString());
		topics.performItemClick(null, 0, 0);
		content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
		assertEquals(help.getString(R.string.qsg_content), content.getText().toString());
	}

	@Test
	public void aboutShowsWhatTheAppDoesAndTheSupportAddress() {
		ShowAbout about = Robolectric.buildActivity(ShowAbout.class, drawerRow(4)).setup().get();
		String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
		assertTrue(text.startsWith("A feng shui compass"));
		// The about text is formatted with the support address at its end.
		assertTrue(text.endsWith(Const.EMAIL_ADDRESS));
	}
}
