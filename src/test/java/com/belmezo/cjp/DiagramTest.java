/*
 * Tests the diagramm chart activity through Robolectric. openDiagram writes a recording in
 * trackservice's file format, starts main and taps into the chart. Rendering tests draw the window
 * into a bitmap, locate the plot with the same margins the chart uses, and check pixel colours
 * against the static axis fields. Other tests cover taps, long presses, menu actions, settings,
 * reset, export, live updates while tracking, and the range helpers called directly. Statics such
 * as diagramm._displaymode and values.feetUsed are left between steps, so each test's order of
 * actions matters.
 */
package com.belmezo.cjp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.view.menu.MenuBuilder;

/** The diagram, opened from main's imageview1. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagramTest extends AppTestBase {

	/** Saves a recording as trackservice does (points, GPS flag, record time), then opens the chart from main. */
	private diagramm openDiagram(String... points) throws Exception {
		// The last two lines are the GPS flag and a fixed record time, matching what trackservice
		// appends after the points.
		writeInternal("tracked.crypt", String.join("\n", points) + "\nfalse\n1700000000000\n");
		policyAccepted();
		startMain();
		tap(main.mostCurrent._imageview1);
		startNextActivity();
		return diagramm.mostCurrent;
	}

	/** Picks a menu item as the options menu does. */
	private void menu(Activity a, String title) {
		// Menu items are found by their title from values.texts, so the test follows the texts
		// rather than item ids.
		Menu m = shadowOf(a).getOptionsMenu();
		for (int i = 0; i < m.size(); i++)
			if (m.getItem(i).getTitle().toString().equals(title)) {
				((MenuBuilder) m).performItemAction(m.getItem(i), 0);
				run(100);
				return;
			}
		fail("no menu item " + title);
	}

	private void back(Activity a) {
		// A down and an up event, since a back press is only complete with both.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(100);
	}

	private static Bitmap screen(Activity a) {
		View v = a.getWindow().getDecorView();
		// Draws the whole decor view so title, chart and marker are all in one bitmap.
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		return bm;
	}

	/** The chart's plot area on the screen, as charts lays it out: {originX, originY, gw, gh}. */
	private static int[] plot(diagramm d) {
		View dia = d._dia.getObject();
		int[] at = new int[2];
		dia.getLocationInWindow(at);
		float dip = d.getResources().getDisplayMetrics().density;
		// Margins of 55 dip left, 50 bottom, 25 right and 55 top; e.g. at density 2 the origin is
		// 110 px in and 100 px above the bottom. p[1] is the x axis row in window pixels, p[3] the
		// plot height.
		int ox = Math.round(55 * dip), oy = dia.getHeight() - Math.round(50 * dip);
		return new int[] {at[0] + ox, at[1] + oy, dia.getWidth() - ox - Math.round(25 * dip), oy - Math.round(55 * dip)};
	}

	private static int yOf(int[] p, double v) {
		// Linear mapping: _axisstart lands on p[1] and _axisend on p[1] - p[3]; e.g. 330 on a
		// 280..380 axis lands halfway up.
		return (int) (p[1] - p[3] * (v - diagramm._axisstart) / (diagramm._axisend - diagramm._axisstart));
	}

	private static int count(Bitmap bm, int l, int t, int r, int b, int color) {
		return count(bm, l, t, r, b, c -> near(c, color));
	}

	private static int count(Bitmap bm, int l, int t, int r, int b, java.util.function.IntPredicate color) {
		int n = 0;
		// The rectangle is clipped to the bitmap, with right and bottom exclusive.
		for (int x = Math.max(l, 0); x < Math.min(r, bm.getWidth()); x++)
			for (int y = Math.max(t, 0); y < Math.min(b, bm.getHeight()); y++)
				if (color.test(bm.getPixel(x, y)))
					n++;
		return n;
	}

	/** Within a small difference in each channel (antialiased edges). */
	private static boolean near(int c1, int c2) {
		// Sums the channel differences; e.g. (51,153,204) against (60,150,200) gives 9 + 3 + 4 =
		// 16, which counts as near.
		return Math.abs(Color.red(c1) - Color.red(c2)) + Math.abs(Color.green(c1) - Color.green(c2))
				+ Math.abs(Color.blue(c1) - Color.blue(c2)) < 40;
	}

	@Test
	public void chartShowsLineAxesShadowAndMaximum() throws Exception {
		// The maximum 347 is the third of four points, so with three equal x steps it sits 2/3
		// across the plot.
		diagramm d = openDiagram("312", "330", "347", "320");
		Bitmap bm = screen(d);
		try (FileOutputStream o = new FileOutputStream("target/diagram.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		int[] p = plot(d);
		int blue = Color.rgb(51, 153, 204), black = Color.BLACK, bg = Color.rgb(238, 238, 238);
		assertEquals(values.texts[53], d.getTitle().toString());
		// the line, through its maximum (the third of four points)
		int mx = p[0] + p[2] * 2 / 3, my = yOf(p, 347);
		assertTrue(count(bm, 0, 0, bm.getWidth(), bm.getHeight(), blue) > 200);
		assertTrue(count(bm, mx - 2, my - 2, mx + 3, my + 3, blue) > 0);
		// the axes, and the Y grid every 10 m from 280 to 380
		assertEquals(black, bm.getPixel(p[0] - 1, p[1] - p[3] / 2));
		assertEquals(black, bm.getPixel(p[0] + p[2] / 2, p[1]));
		// 312..347 is fitted to 280..380 in steps of 10, as graphYRangeRules shows for mode 1.
		assertEquals(280.0, diagramm._axisstart, 0);
		assertEquals(380.0, diagramm._axisend, 0);
		int gy = yOf(p, 370);
		assertTrue(count(bm, p[0] + 5, gy - 1, p[0] + 6, gy + 2, Color.rgb(204, 204, 204)) > 0);
		// 375 lies between the grid lines at 370 and 380, so the background shows there.
		assertEquals(bg, bm.getPixel(p[0] + 5, yOf(p, 375)));
		// dark text: the Y labels left of the axis, the X labels below it, the titles above the plot
		java.util.function.IntPredicate dark = c -> Color.red(c) < 100;
		float dip = d.getResources().getDisplayMetrics().density;
		int top = p[1] - p[3];
		assertTrue(count(bm, 0, gy - 6, p[0] - 3, gy + 6, dark) > 5);
		assertTrue(count(bm, p[0], p[1] + 4, p[0] + p[2], p[1] + (int) (22 * dip), dark) > 5);
		assertTrue(count(bm, 0, top - (int) (55 * dip), bm.getWidth(), top - (int) (30 * dip), dark) > 20);
		assertTrue(count(bm, 0, top - (int) (25 * dip), bm.getWidth(), top - 3, dark) > 20);
		// the shaded area under the line
		assertNotEquals(bg, bm.getPixel(mx, yOf(p, 315)));
		// the marker: an orange-edged black box at the top, with the maximum in white, linked to the line
		int cx = bm.getWidth() / 2;
		// The marker box spans 10 to 30 dip below the plot top, centred on the screen.
		int boxTop = top + (int) (10 * dip), boxBottom = top + (int) (30 * dip);
		assertEquals(black, bm.getPixel(cx - (int) (25 * dip), (boxTop + boxBottom) / 2));
		assertTrue(count(bm, cx - (int) (20 * dip), boxTop, cx + (int) (20 * dip), boxBottom, c -> Color.blue(c) > 128) > 10);
		assertTrue(count(bm, 0, 0, bm.getWidth(), bm.getHeight(), Color.rgb(255, 87, 34)) > 20);
		assertEquals(347f, diagramm._max, 0);
	}

	@Test
	public void tapSwitchesMetresAndFeet() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		tap(d._dia);
		assertTrue(values.feetUsed);
		// 347 m is 347 / 0.3048 ≈ 1138.4 ft, and the fitted axis then starts at 980.
		assertEquals(1138.4, diagramm._max, 0.1);
		assertEquals(980.0, diagramm._axisstart, 0);
		tap(d._dia);
		assertFalse(values.feetUsed);
		assertEquals(347f, diagramm._max, 0);
		assertEquals(280.0, diagramm._axisstart, 0);
	}

	@Test
	public void longPressSwitchesAxisMode() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		longPress(d._dia);
		// The long press toggles mode 1 to 0, which anchors the axis at zero (0..500 for 347 m),
		// and a second press restores the fitted 280 start.
		assertEquals(0, diagramm._displaymode);
		assertEquals(0.0, diagramm._axisstart, 0);
		assertEquals(500.0, diagramm._axisend, 1e-9);
		longPress(d._dia);
		assertEquals(1, diagramm._displaymode);
		assertEquals(280.0, diagramm._axisstart, 0);
	}

	@Test
	public void settingsCheckBoxesApplyOnBack() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		menu(d, values.texts[49]);
		// The settings panel replaces the chart while it is open.
		assertFalse(d._dia.getVisible());
		assertTrue(d._checkbox1.getObject().isChecked());
		assertFalse(d._checkbox2.getObject().isChecked());
		tap(d._checkbox1);
		tap(d._checkbox2);
		tap(d._checkbox3);
		// The no-shadow flag file is written as soon as checkbox3 is tapped, but the axis keeps
		// 280 until back is pressed.
		assertTrue(internal("Chrt.NoShadow").exists());
		assertEquals(280.0, diagramm._axisstart, 0);
		back(d);
		assertTrue(d._dia.getVisible());
		assertFalse(d.isFinishing());
		// axis from zero, in feet (1138.4 ft at most), no shaded area
		assertEquals(0, diagramm._displaymode);
		assertTrue(values.feetUsed);
		// Feet and mode 0 together give 0..2000 for a 1138.4 ft maximum.
		assertEquals(2000.0, diagramm._axisend, 1e-9);
		int[] p = plot(d);
		// 100 ft lies under the line, yet with shading off the background shows.
		assertEquals(Color.rgb(238, 238, 238), screen(d).getPixel(p[0] + p[2] * 2 / 3, yOf(p, 100)));
		menu(d, values.texts[49]);
		tap(d._checkbox3);
		assertFalse(internal("Chrt.NoShadow").exists());
		back(d);
		// The first back closes the settings panel; only the second finishes the activity.
		back(d);
		assertTrue(d.isFinishing());
	}

	@Test
	public void settingsImagesOpenAndCloseHints() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		menu(d, values.texts[49]);
		anywheresoftware.b4a.objects.ImageViewWrapper[] images = {d._imageview1, d._imageview2, d._imageview3};
		for (int i = 0; i < 3; i++) {
			tap(images[i]);
			run(600);
			assertTrue(d._label2.getVisible());
			// Image i shows hint text values.texts[55 + i]; run(600) lets the show and hide steps
			// finish.
			assertEquals(values.texts[55 + i], d._label2.getText());
			tap(images[i]);
			run(600);
			assertFalse(d._label2.getVisible());
		}
		// another image's tap only closes the open hint
		tap(d._imageview1);
		run(600);
		tap(d._imageview3);
		run(600);
		assertFalse(d._label2.getVisible());
		assertEquals(0, diagramm._selectedimage);
	}

	@Test
	public void resetAsksDeletesAndCloses() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		// The answer is queued before the menu pick because the dialog is modal and is answered
		// from inside its loop.
		answerNext(DialogInterface.BUTTON_NEGATIVE);
		menu(d, values.texts[51]);
		assertTrue(internal("tracked.crypt").exists());
		assertFalse(d.isFinishing());
		answerNext(DialogInterface.BUTTON_POSITIVE);
		menu(d, values.texts[51]);
		// Confirming deletes the recording, shows values.texts[65] and finishes the chart.
		assertEquals(values.texts[65], dialogMessage((android.app.AlertDialog) ShadowDialog.getLatestDialog()));
		assertFalse(internal("tracked.crypt").exists());
		assertTrue(d.isFinishing());
	}

	@Test
	public void statisticMenuOpensStatistic() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		menu(d, values.texts[52]);
		assertEquals(statistic.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareExportsAfterStoragePermission() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// Export first asks for storage permission; the directory does not exist until the grant
		// is simulated with request code 1.
		menu(d, values.texts[95]);
		assertEquals(perm, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
		java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory(), "A-Pls Recordings");
		assertFalse(dir.exists());
		shadowOf(app).grantPermissions(perm);
		d.onRequestPermissionsResult(1, new String[] {perm}, new int[] {PackageManager.PERMISSION_GRANTED});
		run(500);
		String[] files = dir.list();
		assertEquals(1, files.length);
		assertTrue(files[0].endsWith(".apstat"));
	}

	@Test
	public void shareShowsFailureWhenRecordingCannotBeRead() throws Exception {
		diagramm d = openDiagram("312", "330", "347", "320");
		String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		menu(d, values.texts[95]);
		// The recording is removed after the request, so reading it during the export fails; the
		// failure shows a toast and is written to Errors.log.
		internal("tracked.crypt").delete();
		shadowOf(app).grantPermissions(perm);
		d.onRequestPermissionsResult(1, new String[] {perm}, new int[] {PackageManager.PERMISSION_GRANTED});
		run(500);
		assertEquals(values.texts[75], ShadowToast.getTextOfLatestToast());
		assertTrue(internal("Errors.log").exists());
	}

	@Test
	public void redrawsEvery500msWhileTracking() throws Exception {
		addPressureSensor();
		policyAccepted();
		startMain();
		// A reading before tracking lets main show an altitude; the 50 ms press on panel4 asks for
		// trackservice, which startNextService then creates.
		sendPressure(950f);
		press(main.mostCurrent._panel4, 50);
		startNextService();
		sendPressure(950f);
		run(24500);
		// Two ticks within 24.5 s each add the sensor's last value, taken from the 950 hPa
		// reading.
		assertEquals(2, trackservice._trackpoints.getSize());
		tap(main.mostCurrent._imageview1);
		startNextActivity();
		// The open chart picks up the new 900 hPa point without being reopened, so the maximum
		// rises from 539.7 to 987.7.
		assertEquals(539.7, diagramm._max, 0.1);
		sendPressure(900f);
		run(12000);
		assertEquals(3, trackservice._trackpoints.getSize());
		assertEquals(987.7, diagramm._max, 0.1);
	}

	@Test
	public void fewerThanTwoPointsShowsMessage() throws Exception {
		// One point is too few for a chart: main shows values.texts[30] and starts no activity.
		writeInternal("tracked.crypt", "312\nfalse\n1700000000000\n");
		addPressureSensor();
		policyAccepted();
		startMain();
		answerNext(DialogInterface.BUTTON_POSITIVE);
		tap(main.mostCurrent._imageview1);
		assertEquals(values.texts[30], dialogMessage((android.app.AlertDialog) ShadowDialog.getLatestDialog()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** _computetickrange: steps of 1, 2, 2.5, 5 times a power of ten, centred, anchored at zero, bumped across zero. */
	@Test
	public void tickRangeRules() throws Exception {
		// 0..850 in 10 intervals needs a step of 100, giving 0..1000; 120..480 needs 50 and is
		// centred as 50..550; 0..347 gives 50 and 0..500.
		diagramm._computetickrange(0, 850, 10);
		assertArrayEquals(new double[] {100, 0, 1000}, axis(), 1e-9);
		diagramm._computetickrange(120, 480, 10);
		assertArrayEquals(new double[] {50, 50, 550}, axis(), 1e-9);
		diagramm._computetickrange(0, 347, 10);
		assertArrayEquals(new double[] {50, 0, 500}, axis(), 1e-9);
		// -5..95 would need 11 steps of 10: the step grows to 20
		diagramm._computetickrange(-5, 95, 10);
		assertEquals(20, diagramm._axisinterval, 1e-9);
		assertTrue(diagramm._axisstart <= -5 && diagramm._axisend >= 95);
	}

	/** _setgraphyrange: mode 0 from zero, mode 1 fitted and centred but never below zero, other modes keep the axis. */
	@Test
	public void graphYRangeRules() throws Exception {
		// Ten intervals; each call below writes YStart, YEnd and YInterval into g.
		charts._graph g = new charts._graph();
		g.Initialize();
		g.NbIntervals = 10;
		diagramm._displaymode = 1;
		diagramm._setgraphyrange(line(312, 347, 330), g);
		assertArrayEquals(new float[] {280, 380, 10}, new float[] {g.YStart, g.YEnd, g.YInterval}, 0);
		// 5..12 fitted would go below zero, so the axis is clamped to 0..100; 100..1400 becomes
		// 0..2000 in steps of 200.
		diagramm._setgraphyrange(line(5, 12), g);
		assertArrayEquals(new float[] {0, 100, 10}, new float[] {g.YStart, g.YEnd, g.YInterval}, 0);
		diagramm._setgraphyrange(line(100, 1400), g);
		assertArrayEquals(new float[] {0, 2000, 200}, new float[] {g.YStart, g.YEnd, g.YInterval}, 0);
		diagramm._displaymode = 0;
		diagramm._setgraphyrange(line(312, 347), g);
		assertArrayEquals(new float[] {0, 500, 50}, new float[] {g.YStart, g.YEnd, g.YInterval}, 0);
		// Mode 2 leaves the 0..500 axis set by the mode 0 call above.
		diagramm._displaymode = 2;
		diagramm._setgraphyrange(line(5, 12), g);
		assertArrayEquals(new float[] {0, 500, 50}, new float[] {g.YStart, g.YEnd, g.YInterval}, 0);
	}

	private static double[] axis() {
		return new double[] {diagramm._axisinterval, diagramm._axisstart, diagramm._axisend};
	}

	private static charts._linedata line(float... ys) throws Exception {
		charts._linedata ld = new charts._linedata();
		ld.Initialize();
		// Each point is added with an empty x label.
		charts._initializeline(null, ld, 0);
		for (float y : ys)
			charts._addlinepoint(null, ld, "", y, false);
		return ld;
	}
}
