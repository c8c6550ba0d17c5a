/*
 * Computes the text, colour and star tables behind a compass screen by rounding angles to 15°
 * steps and grouping them into eight 45° sectors, each of which selects a fixed layout for nine
 * grid cells kept at indices 1–9 of ten-element arrays, index 0 unused. calc8house, get8houseColor
 * and the display helpers depend only on their arguments and Context resources. calc9block is the
 * stateful path: it fills luckArr, seeds sitArr and doorArr from it, and stores door_angle and
 * result_9block. getResultNineBlock, getAngle and the array getters therefore reflect only the
 * most recent calc9block call.
 */
package com.miterix.compass;

import android.content.Context;
import android.graphics.Color;

public class FengShuiBO {

	/**
	 * Only indices 1–9 are written; the getters hand out these same array objects, so a later
	 * calc9block call changes what earlier callers hold.
	 */
	private int[] sitArr = new int[10];
	private int[] doorArr = new int[10];
	private int[] luckArr = new int[10];
	/**
	 * Null until calc9block has run.
	 */
	private String result_9block;
	private Context context;
	/**
	 * Door heading rounded to a 15° step by calc9block; 0 before the first call.
	 */
	private int door_angle;

	public FengShuiBO(Context c) {
		this.context = c;
	}

	/**
	 * Returns ten strings where slots 1–4 and 6–9 hold a result per grid cell for the door's
	 * sector, and slots 0 and 5 always stay empty. Rounding example: 37° gives 37 / 15 = 2.47,
	 * which rounds to 2, so 30°, which falls in the 30–60 case. An angle that rounds to no listed
	 * value, such as a negative one, returns all empty strings.
	 */
	public String[] calc8house(int angle) {
		String[] result = new String[] { "", "", "", "", "", "", "", "", "", "" };
		long angle_round = Math.round(angle / 15.00) * 15;

		switch ((int) angle_round) {
		// Both 0 and 360 are listed because headings from 352.5° upward round to 360, e.g. 355 /
		// 15 = 23.67 → 24 → 360, and they must land in the same sector as 0°.
		case 0:
		case 15:
		case 360:
		case 345:
			result[1] = context.getResources().getString(R.string.eight_sky);
			result[2] = context.getResources().getString(R.string.eight_stone);
			result[3] = context.getResources().getString(R.string.eight_six);
			result[4] = context.getResources().getString(R.string.eight_angry);
			result[6] = context.getResources().getString(R.string.eight_five);
			result[7] = context.getResources().getString(R.string.eight_scourge);
			result[8] = context.getResources().getString(R.string.eight_year);
			result[9] = context.getResources().getString(R.string.eight_kill);
			break;
		case 30:
		case 45:
		case 60:
			result[1] = context.getResources().getString(R.string.eight_five);
			result[2] = context.getResources().getString(R.string.eight_six);
			result[3] = context.getResources().getString(R.string.eight_stone);
			result[4] = context.getResources().getString(R.string.eight_scourge);
			result[6] = context.getResources().getString(R.string.eight_sky);
			result[7] = context.getResources().getString(R.string.eight_angry);
			result[8] = context.getResources().getString(R.string.eight_kill);
			result[9] = context.getResources().getString(R.string.eight_year);
			break;
		case 75:
		case 90:
		case 105:
			result[1] = context.getResources().getString(R.string.eight_six);
			result[2] = context.getResources().getString(R.string.eight_five);
			result[3] = context.getResources().getString(R.string.eight_sky);
			result[4] = context.getResources().getString(R.string.eight_kill);
			result[6] = context.getResources().getString(R.string.eight_stone);
			result[7] = context.getResources().getString(R.string.eight_year);
			result[8] = context.getResources().getString(R.string.eight_scourge);
			result[9] = context.getResources().getString(R.string.eight_angry);
			break;
		case 120:
		case 135:
		case 150:
			result[1] = context.getResources().getString(R.string.eight_scourge);
			result[2] = context.getResources().getString(R.string.eight_kill);
			result[3] = context.getResources().getString(R.string.eight_year);
			result[4] = context.getResources().getString(R.string.eight_five);
			result[6] = context.getResources().getString(R.string.eight_angry);
			result[7] = context.getResources().getString(R.string.eight_sky);
			result[8] = context.getResources().getString(R.string.eight_six);
			result[9] = context.getResources().getString(R.string.eight_stone);
			break;
		case 165:
		case 180:
		case 195:
			result[1] = context.getResources().getString(R.string.eight_angry);
			result[2] = context.getResources().getString(R.string.eight_year);
			result[3] = context.getResources().getString(R.string.eight_kill);
			result[4] = context.getResources().getString(R.string.eight_sky);
			result[6] = context.getResources().getString(R.string.eight_scourge);
			result[7] = context.getResources().getString(R.string.eight_five);
			result[8] = context.getResources().getString(R.string.eight_stone);
			result[9] = context.getResources().getString(R.string.eight_six);
			break;
		case 210:
		case 225:
		case 240:
			result[1] = context.getResources().getString(R.string.eight_kill);
			result[2] = context.getResources().getString(R.string.eight_scourge);
			result[3] = context.getResources().getString(R.string.eight_angry);
			result[4] = context.getResources().getString(R.string.eight_six);
			result[6] = context.getResources().getString(R.string.eight_year);
			result[7] = context.getResources().getString(R.string.eight_stone);
			result[8] = context.getResources().getString(R.string.eight_five);
			result[9] = context.getResources().getString(R.string.eight_sky);
			break;
		case 255:
		case 270:
		case 285:
			result[1] = context.getResources().getString(R.string.eight_year);
			result[2] = context.getResources().getString(R.string.eight_angry);
			result[3] = context.getResources().getString(R.string.eight_scourge);
			result[4] = context.getResources().getString(R.string.eight_stone);
			result[6] = context.getResources().getString(R.string.eight_kill);
			result[7] = context.getResources().getString(R.string.eight_six);
			result[8] = context.getResources().getString(R.string.eight_sky);
			result[9] = context.getResources().getString(R.string.eight_five);
			break;
		case 300:
		case 315:
		case 330:
			result[1] = context.getResources().getString(R.string.eight_stone);
			result[2] = context.getResources().getString(R.string.eight_sky);
			result[3] = context.getResources().getString(R.string.eight_five);
			result[4] = context.getResources().getString(R.string.eight_year);
			result[6] = context.getResources().getString(R.string.eight_six);
			result[7] = context.getResources().getString(R.string.eight_kill);
			result[8] = context.getResources().getString(R.string.eight_angry);
			result[9] = context.getResources().getString(R.string.eight_scourge);
			break;
		}
		return result;
	}

	/**
	 * Fills slots 1–9 with entries of nine_star_color, starting at the year's star and counting up
	 * with 9 wrapping back to 1; a starting star of 3 puts entries 3, 4, …, 9, 1, 2 into slots
	 * 1–9, and entry 0 of the array is never read.
	 */
	public String[] calcCurrentYearNumber(int year) {
		String[] result = new String[] { "", "", "", "", "", "", "", "", "", "" };
		String[] yearStr = context.getResources().getStringArray(R.array.nine_star_color);
		int cp_year_num = 1;

		int star = getStarFromYear(year);

		for (int i = 1; i <= 9; i++) {
			result[cp_year_num++] = yearStr[star];
			star++;
			if (star == 10)
				star = 1;
		}
		return result;
	}

	/**
	 * Repeats the walk of calcCurrentYearNumber over nine_star_name2, so the two returned arrays
	 * line up slot by slot.
	 */
	public String[] calcCurrentYearString(int year) {
		String[] result = new String[] { "", "", "", "", "", "", "", "", "", "" };
		String[] yearStr = context.getResources().getStringArray(R.array.nine_star_name2);
		int cp_year_num = 1;

		int star = getStarFromYear(year);

		for (int i = 1; i <= 9; i++) {
			result[cp_year_num++] = yearStr[star];
			star++;
			if (star == 10)
				star = 1;
		}
		return result;
	}

	/**
	 * Maps year % 9 to a star in 1–9: remainder 0 gives 2, remainder 1 gives 1, and remainders 2–8
	 * give 11 minus the remainder, i.e. 9 down to 3. For 2024, 2024 % 9 = 8, so the star is 3.
	 */
	private int getStarFromYear(int year) {
		int star = 0;
		int starSum = year % 9;
		switch (starSum) {
		case 0:
			star = 2;
			break;
		case 1:
			star = 1;
			break;
		default:
			star = 11 - starSum;
			break;
		}
		return star;
	}

	/**
	 * Colours the same nine cells as calc8house. Every slot starts as the red value, and the
	 * door's sector then blackens either cells 3, 6, 7 and 9 or cells 1, 2, 4 and 8. Slots 0 and 5
	 * always stay red, and an angle that matches no case leaves all ten red.
	 */
	public int[] get8houseColor(int angle) {
		int red = -1703918;
		int black = Color.BLACK;
		int[] result = new int[] { red, red, red, red, red, red, red, red, red, red };

		long angle_round = Math.round(angle / 15.00) * 15;

		switch ((int) angle_round) {
		case 0:
		case 15:
		case 360:
		case 345:
			result[9] = black;
			result[7] = black;
			result[6] = black;
			result[3] = black;
			break;
		case 30:
		case 45:
		case 60:
			result[8] = black;
			result[4] = black;
			result[2] = black;
			result[1] = black;
			break;
		case 75:
		case 90:
		case 105:
			result[8] = black;
			result[4] = black;
			result[2] = black;
			result[1] = black;
			break;
		case 120:
		case 135:
		case 150:
			result[8] = black;
			result[4] = black;
			result[2] = black;
			result[1] = black;
			break;
		case 165:
		case 180:
		case 195:
			result[9] = black;
			result[7] = black;
			result[6] = black;
			result[3] = black;
			break;
		case 210:
		case 225:
		case 240:
			result[8] = black;
			result[4] = black;
			result[2] = black;
			result[1] = black;
			break;
		case 255:
		case 270:
		case 285:
			result[9] = black;
			result[7] = black;
			result[6] = black;
			result[3] = black;
			break;
		case 300:
		case 315:
		case 330:
			result[9] = black;
			result[7] = black;
			result[6] = black;
			result[3] = black;
			break;
		}
		return result;
	}

	/**
	 * Order matters here: luckArr must be filled first because getDirectionNum reads it to seed
	 * both the sitting walk and the door walk, and result_9block can only be chosen after both
	 * walks are complete.
	 */
	public void calc9block(float angle, int year) {
		// this is the direction we're facing
		int door_num = 1;
		// The float angle is rounded to a 15° step; 353.0 gives 23.53, which rounds to 24, so 360,
		// a value the sector tables treat like 0.
		door_angle = (int) (Math.round(angle / 15.00) * 15);
		int sit_angle;
		int sit_num = 1;

		// This section of code maps out the luckArr and this is used
		// in determining the sitting and door arrays
		int star = year;
		// year is used as a star number here: luckArr counts up from it, with 9 wrapping to 1, so
		// 7 gives 7, 8, 9, 1, 2, 3, 4, 5, 6. The wrap fires only at exactly 10, so a value in 1–9
		// is expected.
		for (int i = 1; i <= 9; i++) {
			luckArr[i] = star;
			star++;
			if (star == 10)
				star = 1;
		}

		// this section of the code maps out the sitting map and door map
		// based on which direction is being faced

		if (door_angle < 180) {
			sit_angle = door_angle + 180;
		} else {
			sit_angle = door_angle - 180;
		}
		// sit_angle is the heading opposite the door, e.g. 30 → 210 or 360 → 180, and its sector
		// selects the luckArr cell that seeds sitArr.
		sit_num = getDirectionNum(sit_angle);
		int fly_up_down = getAscDesc(year, sit_angle, sit_num);

		star = sit_num;

		// The walk moves from the seed by +1 or −1 per cell, with 9 and 1 wrapping into each
		// other; seed 4 descending gives 4, 3, 2, 1, 9, 8, 7, 6, 5.
		for (int i = 1; i <= 9; i++) {
			sitArr[i] = star;
			if (fly_up_down == 1) {
				star++;
			} else {
				star--;
			}
			if (star == 10) {
				star = 1;
			}
			if (star == 0) {
				star = 9;
			}
		}

		door_num = getDirectionNum(door_angle);
		// The door side takes its direction from its own heading and seed, so sitArr and doorArr
		// can run in opposite directions.
		fly_up_down = getAscDesc(year, door_angle, door_num);
		star = door_num;

		for (int i = 1; i <= 9; i++) {
			doorArr[i] = star;
			if (fly_up_down == 1) {
				star++;
			} else {
				star--;
			}
			if (star == 10) {
				star = 1;
			}
			if (star == 0) {
				star = 9;
			}
		}

		// The door sector's cell is the same cell getDirectionNum read for that sector. The star
		// number is then checked in both grids there, and the four cases (both match, door only,
		// sit only, neither) select four different result strings.
		int building_angle = angle2index(door_angle);
		if (doorArr[building_angle] == year && sitArr[building_angle] == year) {
			result_9block = context.getResources().getString(R.string.result_money);
		} else if (doorArr[building_angle] == year) {
			result_9block = context.getResources().getString(R.string.result_both_good);
		} else if (sitArr[building_angle] == year) {
			result_9block = context.getResources().getString(R.string.result_both_bad);
		} else {
			result_9block = context.getResources().getString(R.string.result_health);
		}
	}

	// maps a rounded angle to its index in the nine-block grid
	private int angle2index(int angle) {
		// Uses the same sector-to-cell table as getDirectionNum; an angle outside the listed cases
		// returns 0.
		int index = 0;
		switch (angle) {
		case 0:
		case 15:
		case 360:
		case 345:
			index = 6;
			break;
		case 30:
		case 45:
		case 60:
			index = 4;
			break;
		case 75:
		case 90:
		case 105:
			index = 8;
			break;
		case 120:
		case 135:
		case 150:
			index = 9;
			break;
		case 165:
		case 180:
		case 195:
			index = 5;
			break;
		case 210:
		case 225:
		case 240:
			index = 7;
			break;
		case 255:
		case 270:
		case 285:
			index = 3;
			break;
		case 300:
		case 315:
		case 330:
			index = 2;
			break;
		}
		return index;
	}

	// These maps out direction we're moving based on the angle and the year.
	public int getAscDesc(int year, int angle, int sit_num) {
		int[] ascdesc = new int[3];

		// Even seeds, or seed 5 with an even year, use the pattern +1, +1, −1; every other seed
		// uses the negated pattern. The index (angle / 15) % 3 selects from it: in the 30–60
		// sector, 45 → 0 and 60 → 1 take the first sign while 30 → 2 takes the last, and around
		// north 345 → 2 is likewise the odd one out.
		if ((sit_num % 2 == 0) || (sit_num == 5 && year % 2 == 0)) {
			ascdesc[0] = 1;
			ascdesc[1] = 1;
			ascdesc[2] = -1;
		} else {
			ascdesc[0] = -1;
			ascdesc[1] = -1;
			ascdesc[2] = 1;
		}

		return ascdesc[(angle / 15) % 3];
	}

	/**
	 * Reads the luckArr cell for the angle's sector, so it yields stars only once calc9block has
	 * filled luckArr; before that, or for an unlisted angle, it returns 0.
	 */
	private int getDirectionNum(int angle) {

		int direction = 0;

		switch (angle) {
		case 0:
		case 15:
		case 360:
		case 345:
			direction = luckArr[6];
			break;
		case 30:
		case 45:
		case 60:
			direction = luckArr[4];
			break;
		case 75:
		case 90:
		case 105:
			direction = luckArr[8];
			break;
		case 120:
		case 135:
		case 150:
			direction = luckArr[9];
			break;
		case 165:
		case 180:
		case 195:
			direction = luckArr[5];
			break;
		case 210:
		case 225:
		case 240:
			direction = luckArr[7];
			break;
		case 255:
		case 270:
		case 285:
			direction = luckArr[3];
			break;
		case 300:
		case 315:
		case 330:
			direction = luckArr[2];
			break;
		}
		return direction;
	}

	public String getResultNineBlock() {
		return result_9block;
	}

	/**
	 * Rounded door heading from the last calc9block call.
	 */
	public int getAngle() {
		return door_angle;
	}

	public String getChineseDisplay(float f, String language) {
		// Labels a heading with the 24-entry hill24 array: the door index is round(f / 15) and the
		// sitting index lies 12 positions away. For f = 200, 200 / 15 = 13.33 rounds to 13, so the
		// sitting index is 1.
		int door_num = (int) Math.round(f / 15.0);
		// 360 degrees wraps back to the first of the 24 hills
		if (door_num == 24) {
			door_num = 0;
		}
		int sit_num = 0;
		if (door_num >= 12) {
			sit_num = door_num - 12;
		} else {
			sit_num = door_num + 12;
		}

		String[] hillArr = context.getResources().getStringArray(R.array.hill24);
		String display = "";

		// The language comparison is exact, so only "zh" and "zh-CN" drop the spaces; any other
		// tag, "zh-TW" included, gets them.
		if (language.equals("zh") || language.equals("zh-CN"))
			// it does not make sense add space for chinese characters
			display = context.getResources().getString(R.string.sit) + hillArr[sit_num]
					+ context.getResources().getString(R.string.door) + hillArr[door_num];
		else
			display = context.getResources().getString(R.string.sit) + " " + hillArr[sit_num] + " "
					+ context.getResources().getString(R.string.door) + " " + hillArr[door_num];
		return display;
	}

	public String getWesternDisplay(float f) {
		String display = "";
		// The heading is rounded to whole degrees before the 45° bands around each compass point
		// are tested, so 22.4 → 22 stays north while 22.5 → 23 becomes northeast, and the degree
		// value shown is that rounded number. A rounded value below 0 or above 360 matches no band
		// and yields an empty string.
		int door_num = Math.round(f);
		if (door_num >= 0 && door_num < 22.5) {
			display = context.getResources().getString(R.string.north) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 22.5 && door_num < 67.5) {
			display = context.getResources().getString(R.string.northeast) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 67.5 && door_num < 112.5) {
			display = context.getResources().getString(R.string.east) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 112.5 && door_num < 157.5) {
			display = context.getResources().getString(R.string.southeast) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 157.5 && door_num < 202.5) {
			display = context.getResources().getString(R.string.south) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 202.5 && door_num < 247.5) {
			display = context.getResources().getString(R.string.southwest) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 247.5 && door_num < 292.5) {
			display = context.getResources().getString(R.string.west) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 292.5 && door_num < 337.5) {
			display = context.getResources().getString(R.string.northwest) + ' ' + door_num + context.getResources().getString(R.string.degree);
		} else if (door_num >= 337.5 && door_num <= 360) {
			display = context.getResources().getString(R.string.north) + ' ' + door_num + context.getResources().getString(R.string.degree);
		}
		return display;
	}

	public String getYearString(int year_num) {
		String[] year = context.getResources().getStringArray(R.array.dialog_years);
		// year_num is 1-based: 1 reads the first entry of dialog_years.
		return year[year_num - 1];
	}

	public int[] getLuckArr() {
		return luckArr;
	}

	public int[] getSitArr() {
		return sitArr;
	}

	public int[] getDoorArr() {
		return doorArr;
	}

	public int getDoorIndex(int angle) {
		// Splits the circle into eight 45° steps numbered 0–7; 350 gives 7.78, which rounds to 8
		// and is folded back to 0 so that headings near 360 share index 0 with north.
		long door_num = Math.round(angle / 45.00);
		door_num = (door_num == 8) ? 0 : door_num;

		return (int) door_num;
	}

	public int getSitIndex(int angle) {
		int sit_angle;
		if (angle < 180) {
			sit_angle = angle + 180;
		} else {
			sit_angle = angle - 180;
		}

		// Applies the same eight steps to the opposite heading: 90 → 270 → 6, and 200 → 20 → 0.44
		// → 0.
		long sit_num = Math.round(sit_angle / 45.00);
		sit_num = (sit_num == 8) ? 0 : sit_num;

		return (int) sit_num;
	}
}
