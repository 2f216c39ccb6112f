/*
 * Drives the main activity under Robolectric to check the altitude tracker. A short tap on panel4
 * starts or stops recording, panel6 pauses, panel8 clears, and a long press on panel4 stops at
 * once. Each test sets up a device, feeds pressure readings or an NMEA sentence, and advances the
 * clock by loop intervals. It then reads trackservice's static fields, its foreground
 * notification, toasts and tracked.crypt in internal storage. A prior tracked.crypt makes main ask
 * whether to overwrite, cancel or export it; the answer is given to answerNext before the press
 * that opens the dialog.
 */
package com.belmezo.cjp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Environment;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

/** Tracking (record, pause, clear, stop, overwrite prompt) and export, from main. */
public class TrackingTest extends AppTestBase {
	/**
	 * Set by each test's startMain call, so the helper presses and image checks act on the running
	 * activity.
	 */
	private main m;

	/** main on a device with a pressure sensor, recording started by a tap on panel4. */
	private ServiceController<Service> record() throws Exception {
		addPressureSensor();
		policyAccepted();
		m = startMain();
		press(m._panel4, 50);
		// The tap only requests the tracker; startNextService creates it and returns the
		// controller that status() and destroy() work on.
		return startNextService();
	}

	/** One reading, then one loop interval of the tracker (main._loopintervalseconds, 12 s). */
	private void point(float hPa) {
		// The reading goes in first so that the interval run next records it; in the tests below,
		// 900 hPa becomes 987.74225.
		sendPressure(hPa);
		run(12000);
	}

	private static String points() {
		// The points sit in a static list of trackservice, so they are read without the service
		// instance; its toString gives the bracketed form the tests compare.
		return trackservice._trackpoints.getObject().toString();
	}

	private static String status(ServiceController<Service> s) {
		// Only the last foreground notification counts, so this shows the latest state change,
		// such as a pause or a GPS fix.
		Notification n = shadowOf(s.get()).getLastForegroundNotification();
		return shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText();
	}

	private java.util.List<String> saved() throws Exception {
		// Each line of the file becomes one string, so the points, then the flag, then the start
		// time compare as one list.
		return File.ReadList(File.getDirInternal(), "tracked.crypt").getObject().stream().map(String::valueOf).toList();
	}

	@Test
	public void sensorRecordingStoppedByTapIsSaved() throws Exception {
		ServiceController<Service> s = record();
		assertEquals("Recording altitude: Pressure sensor", status(s));
		// The 900 hPa reading is sent, but 11.9 s falls short of one interval, so nothing is
		// recorded until the further 200 ms reaches 12 s.
		sendPressure(900f);
		run(11900);
		assertEquals("[]", points());
		run(200);
		// Three more intervals give four points, and a short tap then stops;
		// fewerThanFourPointsOnlySaySo shows that three are not enough.
		for (float hPa : new float[] {950f, 1000f, 850f})
			point(hPa);
		assertEquals("[987.74225, 539.7347, 110.43021, 1456.3783]", points());
		press(m._panel4, 50);
		// The toast leads with the point count, 4.
		assertEquals("4" + values.texts[39], ShadowToast.getTextOfLatestToast());
		assertEquals(trackservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The save is written only when the service is destroyed, and this start time is its last
		// line.
		long started = trackservice._recordtime;
		s.destroy();
		assertEquals(Arrays.asList("987.74225", "539.7347", "110.43021", "1456.3783", "false", "" + started), saved());
		assertFalse(trackservice._trackingactive);
	}

	@Test
	public void fewerThanFourPointsOnlySaySo() throws Exception {
		record();
		// Three intervals give three points, one short of what the stop in
		// sensorRecordingStoppedByTapIsSaved had.
		for (int i = 0; i < 3; i++)
			point(900f);
		press(m._panel4, 50);
		assertEquals(values.texts[40], ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStoppedService());
		assertTrue(trackservice._trackingactive);
	}

	@Test
	public void longPressStopsAndSaves() throws Exception {
		ServiceController<Service> s = record();
		point(900f);
		// 600 ms counts as a long press, which stops even with a single point, unlike the 50 ms
		// tap.
		press(m._panel4, 600);
		assertEquals(values.texts[41], ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(app).getNextStoppedService());
		s.destroy();
		assertEquals(Arrays.asList("987.74225", "false", "" + trackservice._recordtime), saved());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void gpsRecordingTakesGpsAltitudes() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		addPressureSensor();
		policyAccepted();
		m = startMain();
		tap(m._imageview3);
		// Takes the service started by the tap on imageview3, so the next startNextService returns
		// the one panel4 starts.
		startNextService();
		press(m._panel4, 50);
		ServiceController<Service> s = startNextService();
		assertTrue(trackservice._usegps);
		assertEquals("Recording altitude: Waiting for a GPS fix", status(s));
		// A GGA sentence whose altitude field is 545.4 m; idle() lets the listener handle it
		// before the status is read.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateNmeaMessage(
				"$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47", 0);
		idle();
		assertEquals("Recording altitude: GPS fixed", status(s));
		// A 900 hPa reading is still sent, yet the stored point is the GPS altitude, so with
		// usegps set the pressure sensor is not the source.
		point(900f);
		assertEquals("[545.4]", points());
	}

	@Test
	public void pauseSkipsIntervalsUntilResumed() throws Exception {
		ServiceController<Service> s = record();
		point(900f);
		press(m._panel6, 50);
		assertEquals("Recording paused: Pressure sensor", status(s));
		// The pause button must now show the play arrow from the app's assets; sameAs compares the
		// bitmaps pixel by pixel.
		Bitmap shown = ((BitmapDrawable) m._imageview60.getObject().getDrawable()).getBitmap();
		try (InputStream in = app.getAssets().open("ic_play_arrow_white_48dp.png")) {
			assertTrue(shown.sameAs(BitmapFactory.decodeStream(in)));
		}
		// Two intervals pass while paused and add no point.
		point(950f);
		point(950f);
		assertEquals("[987.74225]", points());
		press(m._panel6, 50);
		assertEquals("Recording altitude: Pressure sensor", status(s));
		// After resuming, the next interval records again: 1000 hPa gives 110.43021.
		point(1000f);
		assertEquals("[987.74225, 110.43021]", points());
	}

	@Test
	public void clearEmptiesThePoints() throws Exception {
		record();
		point(900f);
		point(950f);
		// Panel8 clears both points recorded so far.
		press(m._panel8, 50);
		assertEquals("[]", points());
		assertEquals(values.texts[43], ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderRecordingOverwriteOrCancel() throws Exception {
		addPressureSensor();
		policyAccepted();
		// The prior recording holds one point, the flag and start time 1.
		writeInternal("tracked.crypt", "100\nfalse\n1\n");
		m = startMain();
		// The answer is queued before the press that opens the dialog; the neutral button cancels,
		// so no service starts and no tracking stays requested.
		answerNext(DialogInterface.BUTTON_NEUTRAL);
		press(m._panel4, 50);
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(trackservice._trackingrequested);
		// The positive button overwrites: the tracker starts, and the start by itself leaves the
		// old file as it was.
		answerNext(DialogInterface.BUTTON_POSITIVE);
		press(m._panel4, 50);
		assertEquals(trackservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(Arrays.asList("100", "false", "1"), saved());
	}

	@Test
	public void olderRecordingExportedThenRecording() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		addPressureSensor();
		policyAccepted();
		// This prior recording holds two points, so the export is checked against more than one
		// value.
		writeInternal("tracked.crypt", "100\n120.5\nfalse\n1\n");
		m = startMain();
		answerNext(DialogInterface.BUTTON_NEGATIVE);
		press(m._panel4, 50);
		// The negative button exports the old recording and then records; the 500 ms gives the
		// export time to finish.
		run(500);
		java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory(), "A-Pls Recordings");
		String[] files = dir.list();
		assertEquals(1, files.length);
		// Fourteen digits, then the fixed suffix; the file name is the failure message, so a
		// mismatch shows it.
		assertTrue(files[0], files[0].matches("\\d{14}_ExportedAltimeterData\\.apstat"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(dir + "/" + files[0]));
		RandomAccessFile raf = new RandomAccessFile();
		raf.Initialize(dir.getPath(), files[0], true);
		// The export is one encrypted object, a list, read back from offset 0 with the app's
		// password.
		java.util.List<?> exported = (java.util.List<?>) raf.ReadEncryptedObject(values.encryptionPassword, 0);
		assertEquals("[100, 120.5, false, 1]", exported.subList(0, 4).toString());
		// It holds the four saved lines plus one further entry.
		assertEquals(5, exported.size());
		assertEquals(trackservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
