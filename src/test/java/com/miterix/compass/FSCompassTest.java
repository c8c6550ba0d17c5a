/*
 * Robolectric tests of the compass screen: sensor readings, grid lines, the side drawer, the
 * analysis dialog and the support email row. Before each test, shadow orientation and
 * magnetic-field sensors are registered with the sensor manager, so that sendSensor can deliver
 * events to the listeners the activity registered. launch starts the manifest's launcher activity
 * through setup, and idle runs pending main-looper work; other test classes use both. settle steps
 * a drawer slide to its end, because the test runner does not animate it on its own.
 */
package com.miterix.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FSCompassTest {
	/**
	 * Set in addSensors before every test.
	 */
	private Context app;
	private Sensor orientation;
	private Sensor magnetic;

	@Before
	public void addSensors() {
		app = RuntimeEnvironment.getApplication();
		// Registers the two sensor types that the tests send events for.
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(orientation);
		sensors.addSensor(magnetic);
	}

	/** Starts the activity that the launcher intent of the manifest names. */
	static ActivityController<FSCompass> launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher intent stops naming FSCompass, so every test starts
		// from the real entry screen.
		assertEquals(FSCompass.class.getName(), launcher.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, which leaves the activity
		// ready for clicks and sensor events.
		return Robolectric.buildActivity(FSCompass.class, launcher).setup();
	}

	static void idle() {
		// Runs every task already queued on the main looper, such as work posted by a click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void sendSensor(FSCompass a, Sensor sensor, float... values) {
		SensorManager manager = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// The built event goes to every listener registered with this manager for that sensor.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	@Test
	public void headingTurnsTheRoseAndSetsBothDirections() {
		FSCompass a = launch().get();
		// For the orientation sensor the values are azimuth, pitch and roll; only the azimuth of
		// 100 matters here.
		sendSensor(a, orientation, 100f, 0f, 0f);
		assertEquals("East 100°", text(a, R.id.topleft_block));
		assertEquals("Sit Xin Door Yi", text(a, R.id.topright_block));
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// The rose must be the first child of the content frame, and its direction field holds the
		// heading as given.
		assertEquals(100, ((Rose) content.getChildAt(0)).direction);

		// Three readings of different size map to the three strength labels: (20, -30, 0) gives
		// level 2, (3, 1, 0) gives level 1 and (40, 1, 0) gives level 3.
		sendSensor(a, magnetic, 20f, -30f, 0f);
		assertEquals(a.getString(R.string.mf_strength_2), text(a, R.id.mf));
		sendSensor(a, magnetic, 3f, 1f, 0f);
		assertEquals(a.getString(R.string.mf_strength_1), text(a, R.id.mf));
		sendSensor(a, magnetic, 40f, 1f, 0f);
		assertEquals(a.getString(R.string.mf_strength_3), text(a, R.id.mf));
	}

	@Test
	public void gridLinesToggleAndSurviveARestart() {
		ActivityController<FSCompass> c = launch();
		FSCompass a = c.get();
		View line = a.findViewById(R.id.vlinetop);
		// On a first start the lines are hidden.
		assertEquals(View.INVISIBLE, line.getVisibility());
		a.findViewById(R.id.btn_grid).performClick();
		for (int id : new int[] { R.id.vlinetop, R.id.vlinebottom, R.id.hlineleft, R.id.hlineright }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		// A full teardown before the relaunch shows the toggle is stored outside the activity.
		c.pause().stop().destroy();

		FSCompass again = launch().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.hlineright).getVisibility());
		again.findViewById(R.id.btn_grid).performClick();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.hlineright).getVisibility());
	}

	/** DrawerLayout slides in computeScroll, which Robolectric never calls: drive it. */
	static void settle(DrawerLayout drawer) {
		// Each step advances the clock 16 ms and then lets the drawer move, 100 steps in all.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		idle();
	}

	@Test
	public void drawerOpensClosesAndStartsItsRows() {
		FSCompass a = launch().get();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		ListView menu = (ListView) a.findViewById(R.id.left_drawer);
		// Six rows, and row 2 must be the third entry of menu_array.
		assertEquals(6, menu.getAdapter().getCount());
		assertEquals(a.getResources().getStringArray(R.array.menu_array)[2], menu.getAdapter().getItem(2));

		a.findViewById(R.id.btn_menu).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(menu));
		// The menu key toggles the drawer, closing it here.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(menu));

		// Row 2 starts Preferences and row 1 starts ShowRecords; getNextStartedActivity takes each
		// intent off the queue in turn.
		menu.performItemClick(null, 2, 2);
		assertEquals(Preferences.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 1, 1);
		assertEquals(ShowRecords.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Back on the compass moves the task to the back instead of finishing it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(a).isTaskMovedToBack());
	}

	private AlertDialog openAnalysis(FSCompass a) {
		a.findViewById(R.id.bottomleft_block).performClick();
		// The bottom-left block opens an AlertDialog, so the latest dialog is that one.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void analysisDialogStartsTheResultWithAngleAndPeriod() {
		FSCompass a = launch().get();
		sendSensor(a, orientation, 100f, 0f, 0f);
		AlertDialog d = openAnalysis(a);
		EditText angle = (EditText) d.findViewById(R.id.door_angle);
		Spinner year = (Spinner) d.findViewById(R.id.year);
		// The angle field is prefilled with the current heading, and the spinner offers nine
		// periods with position 7 selected.
		assertEquals("100", angle.getText().toString());
		assertEquals(9, year.getCount());
		assertEquals(7, year.getSelectedItemPosition());

		angle.setText("135");
		// Position 8 arrives as YEAR 9, so the period sent is the spinner position plus one.
		year.setSelection(8);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowAnalysisResult.class.getName(), started.getComponent().getClassName());
		assertEquals(135, started.getIntExtra("ANGLE", -1));
		assertEquals(9, started.getIntExtra("YEAR", -1));

		d = openAnalysis(a);
		((EditText) d.findViewById(R.id.door_angle)).setText("");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("ANGLE", -1));
	}

	@Test
	public void emailRowOpensAChooserForTheSupportAddress() {
		FSCompass a = launch().get();
		// The result screen has the same drawer, so row 5 is checked on both screens.
		ShowAnalysisResult result = ShowAnalysisResultTest.result(0, 8);
		for (android.app.Activity screen : new android.app.Activity[] { a, result }) {
			((ListView) screen.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the actual send intent in EXTRA_INTENT.
			Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, email.getAction());
			assertEquals("message/rfc822", email.getType());
			assertEquals(Const.EMAIL_ADDRESS, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			assertEquals(a.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}
}
