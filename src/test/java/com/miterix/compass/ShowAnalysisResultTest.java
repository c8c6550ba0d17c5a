/*
 * Tests the analysis result screen, which is built from an intent with ANGLE and YEAR, and the
 * FengShuiBO calculations behind it. result starts the screen through setup, and view and text
 * look a view up by its id name at runtime, so loops can build ids such as result_fly_1 to
 * result_fly_9. One test checks every grid cell, colour, direction label and star set for a North
 * door in period 8, another opens the three help dialogs, and the last calls calc9block and the
 * display helpers on FengShuiBO directly.
 */
package com.miterix.compass;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ShowAnalysisResultTest {

	static ShowAnalysisResult result(int angle, int year) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAnalysisResult.class);
		intent.putExtra("ANGLE", angle);
		intent.putExtra("YEAR", year);
		return Robolectric.buildActivity(ShowAnalysisResult.class, intent).setup().get();
	}

	static TextView view(Activity a, String name) {
		// getIdentifier returns 0 for an unknown name, which finds no view.
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		return (TextView) a.findViewById(id);
	}

	static String text(Activity a, String name) {
		return view(a, name).getText().toString();
	}

	@Test
	public void doorNorthInPeriodEightFillsTheThreeGrids() {
		// A door angle of 0 is North, so the house sits South, as the sit/door text shows.
		ShowAnalysisResult a = result(0, 8);
		assertEquals("Sit / door: Sit Wu Door Zi (North 0°)", text(a, "result_sitdoor"));
		assertEquals("Period: Period 8 (2004-2023)", text(a, "result_year"));
		// Both period stars stand at the sitting (South)
		assertEquals("Nine stars: " + a.getString(R.string.result_health), text(a, "result_fly"));

		// Flight order 1 centre, 2 NW, 3 W, 4 NE, 5 S, 6 N, 7 SW, 8 E, 9 SE
		String[] fly = { "八", "九", "一", "二", "三", "四", "五", "六", "七" };
		// Index k-1 holds the expected text of cell k in each of the three number grids.
		String[] sit = { "3", "2", "1", "9", "8", "7", "6", "5", "4" };
		String[] door = { "4", "5", "6", "7", "8", "9", "1", "2", "3" };
		for (int k = 1; k <= 9; k++) {
			assertEquals(fly[k - 1], text(a, "result_fly_" + k));
			assertEquals(sit[k - 1], text(a, "result_sit_" + k));
			assertEquals(door[k - 1], text(a, "result_door_" + k));
		}

		// Reading order SE, S, SW, E, centre, W, NE, N, NW for a house sitting South
		int yellow = -1703918;
		String[] eight = { "Tian Yi", "Fu Wei", "Liu Sha", "Sheng Qi", "", "Wu Gui", "Huo Hai", "Yan Nian", "Jue Ming" };
		int[] colour = { yellow, yellow, Color.BLACK, yellow, yellow, Color.BLACK, Color.BLACK, yellow, Color.BLACK };
		for (int k = 1; k <= 9; k++) {
			assertEquals(eight[k - 1], text(a, "result8" + k));
			assertEquals(colour[k - 1], view(a, "result8" + k).getCurrentTextColor());
		}

		// This year's stars are the nine colours and names, each once
		HashSet<String> nums = new HashSet<>();
		HashSet<String> names = new HashSet<>();
		for (int k = 1; k <= 9; k++) {
			nums.add(text(a, "result_year_num_" + k));
			names.add(text(a, "result_year_str_" + k));
		}
		String[] colours = a.getResources().getStringArray(R.array.nine_star_color);
		String[] starNames = a.getResources().getStringArray(R.array.nine_star_name2);
		// subList(1, 10) skips entry 0 of each array, so the nine cells must show entries 1 to 9,
		// each once, in any order.
		assertEquals(new HashSet<>(Arrays.asList(colours).subList(1, 10)), nums);
		assertEquals(new HashSet<>(Arrays.asList(starNames).subList(1, 10)), names);

		// For a North door, each ring labels N as Door and S as Sit and hides the East label.
		for (String ring : new String[] { "fly", "8", "year" }) {
			assertEquals("(Door)", text(a, "result_" + ring + "_direction_n"));
			assertEquals(View.VISIBLE, view(a, "result_" + ring + "_direction_n").getVisibility());
			assertEquals("(Sit)", text(a, "result_" + ring + "_direction_s"));
			assertEquals(View.INVISIBLE, view(a, "result_" + ring + "_direction_e").getVisibility());
		}
		assertEquals(a.getString(R.string.result_save), text(a, "result_save_btn"));
	}

	@Test
	public void helpButtonsOpenTheirTexts() {
		ShowAnalysisResult a = result(90, 9);
		String[] buttons = { "result_fly_help", "result_8_help", "result_current_year_help" };
		int[] contents = { R.string.help9_content, R.string.help8_content, R.string.help_year_content };
		for (int i = 0; i < 3; i++) {
			// Each help button opens the same topic text that ShowHelp shows for that topic.
			view(a, buttons[i]).performClick();
			TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
			assertEquals(a.getString(contents[i]), content.getText().toString());
		}
	}

	@Test
	public void periodEightFacingsGiveTheFourVerdictsAndTheHillsWrap() {
		Activity a = result(0, 8);
		// One instance is reused; each calc9block call sets the verdict that getResultNineBlock
		// returns next.
		FengShuiBO bo = new FengShuiBO(a);
		// In period 8, doors at 180, 0, 30 and 225 give, in that order, money, health, both good
		// and both bad.
		int[] doors = { 180, 0, 30, 225 };
		int[] verdicts = { R.string.result_money, R.string.result_health, R.string.result_both_good,
				R.string.result_both_bad };
		for (int i = 0; i < doors.length; i++) {
			bo.calc9block(doors[i], 8);
			assertEquals("door " + doors[i], a.getString(verdicts[i]), bo.getResultNineBlock());
		}
		// 22.4 rounds to 22 and stays North, while 22.6 rounds to 23 and becomes Northeast, so the
		// boundary lies at 22.5; 359.6 rounds to 360 and shows as North 360 instead of wrapping to
		// 0.
		assertEquals("North 22°", bo.getWesternDisplay(22.4f));
		assertEquals("Northeast 23°", bo.getWesternDisplay(22.6f));
		assertEquals("North 360°", bo.getWesternDisplay(359.6f));
		// 355 degrees falls in the same sector as 0, giving the same Sit Wu Door Zi text.
		assertEquals("Sit Wu Door Zi", bo.getChineseDisplay(355f, "en"));
	}
}
