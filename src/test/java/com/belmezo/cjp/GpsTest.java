/*
 * Drives main and the gps service under Robolectric by feeding NMEA sentences through the shadow
 * LocationManager and reading the altitude main shows. Most tests first reach GPS mode through
 * gpsMode. It grants the location permission, taps the GPS icon and starts the queued gps service
 * by hand, because Robolectric only records service starts. Each sentence then goes through nmea,
 * which idles the main looper so that posted updates reach the screen before the next assertion.
 * Rejected sentences are counted in the internal Errors.log, and the feet unit and the
 * notification are checked after a first fix.
 */
package com.belmezo.cjp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** GPS altitude, from main's GPS icon through the gps service's NMEA parsing. */
public class GpsTest extends AppTestBase {
	/**
	 * A GGA fix whose altitude field the tests expect main to show as 545.4; other tests derive
	 * variants by replacing that field.
	 */
	static final String GGA = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";
	static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

	private LocationManager lm() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	private void nmea(String sentence) {
		// The second argument is the message's timestamp; idle then runs what the service posts to
		// main.
		shadowOf(lm()).simulateNmeaMessage(sentence, 0);
		idle();
	}

	private main startSensorScreen() throws Exception {
		addPressureSensor();
		policyAccepted();
		return startMain();
	}

	/** main with the location permission granted, switched to GPS by its icon, the gps service running. */
	private main gpsMode() throws Exception {
		main m = startSensorScreen();
		shadowOf(app).grantPermissions(FINE);
		tap(m._imageview3);
		// peek leaves the start queued, so startNextService can take it and run the service.
		assertEquals(gps.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		startNextService();
		return m;
	}

	/** The tap's permission result is posted: the answer is queued behind it, to be there when its dialog shows. */
	private void tapAnswering(anywheresoftware.b4a.objects.ViewWrapper<?> view, int which) {
		view.getObject().performClick();
		answerNext(which);
		idle();
	}

	private int logged() throws Exception {
		if (!internal("Errors.log").exists())
			return 0;
		String log = new String(java.nio.file.Files.readAllBytes(internal("Errors.log").toPath()), "UTF-8");
		// The -1 limit keeps trailing empty parts, so every occurrence counts, even one at the
		// very end: a log holding the marker twice splits into three parts and gives 2.
		return log.split("GPS_NMEA", -1).length - 1;
	}

	@Test
	public void gpsIconAsksPermissionAndStartsGpsOnceGranted() throws Exception {
		main m = startSensorScreen();
		tap(m._imageview3);
		assertArrayEquals(new String[] {FINE}, shadowOf(m).getLastRequestedPermission().requestedPermissions);
		// A denied result must start no service; the second tap asks again, and only a granted
		// result with the same request code starts gps.
		m.onRequestPermissionsResult(1, new String[] {FINE}, new int[] {PackageManager.PERMISSION_DENIED});
		idle();
		assertNull(shadowOf(app).peekNextStartedService());
		tap(m._imageview3);
		shadowOf(app).grantPermissions(FINE);
		m.onRequestPermissionsResult(1, new String[] {FINE}, new int[] {PackageManager.PERMISSION_GRANTED});
		idle();
		assertEquals(gps.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void ggaFixShowsAltitudeInMetresOrFeet() throws Exception {
		main m = gpsMode();
		// The wait timer runs until the first fix and must be off once a GGA altitude is shown.
		assertTrue(main._waittimer.getEnabled());
		nmea(GGA);
		assertEquals("545.4", shownAltitude());
		assertFalse(main._waittimer.getEnabled());
		tap(m._label_einheitft);
		// With feet chosen, a 1000.0 m fix is expected to show as 3280 (1000 m is about 3280.8
		// ft).
		nmea(GGA.replace("545.4", "1000.0"));
		assertEquals("3280", shownAltitude());
	}

	@Test
	public void gpsOffOffersLocationSettings() throws Exception {
		main m = startSensorScreen();
		shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(app).grantPermissions(FINE);
		// With GPS off, a dialog offers the location settings. The neutral answer leaves the icon
		// usable, and the positive one opens the settings; neither starts a gps service.
		tapAnswering(m._imageview3, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(m._imageview3.getObject().isEnabled());
		tapAnswering(m._imageview3, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void otherKindsAndSentencesWithoutFixAreIgnored() throws Exception {
		gpsMode();
		nmea(GGA);
		// A GGA without a fix, RMC and VTG sentences, and even an all-empty VTG must neither
		// change the altitude nor log anything.
		nmea("$GPGGA,123520,,,,,0,00,,,M,,M,,*66");
		nmea("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A");
		nmea("$GPVTG,054.7,T,034.4,M,005.5,N,010.2,K*48");
		nmea("$GPVTG,,T,,M,,N,,K*4E");
		assertEquals("545.4", shownAltitude());
		assertEquals(0, logged());
	}

	@Test
	public void shortOrBrokenSentencesAreLogged() throws Exception {
		gpsMode();
		nmea(GGA);
		// A truncated sentence is logged once and shown as a toast. The later GGAs with cut
		// latitude or longitude fields and the VTG missing one field are each logged too, and none
		// of them changes the 545.4 shown.
		nmea("$GPG");
		assertEquals(1, logged());
		assertEquals(values.texts[75], ShadowToast.getTextOfLatestToast());
		nmea("$GPGGA,123519,4,N,01131.000,E,1,08,0.9,600.0,M,46.9,M,,*47");
		nmea("$GPGGA,123519,4807.038,N,01,E,1,08,0.9,600.0,M,46.9,M,,*47");
		nmea("$GPVTG,054.7,T,034.4,M,005.5,N,,K*48");
		assertEquals(4, logged());
		assertEquals("545.4", shownAltitude());
	}

	@Test
	public void sensorIconStopsGpsUpdatesToMain() throws Exception {
		main m = gpsMode();
		nmea(GGA);
		// After switching back to the sensor, 900 hPa shows 987.7, and the GGA that follows must
		// not replace it.
		tap(m._imageview4);
		sendPressure(900f);
		nmea(GGA);
		assertEquals("987.7", shownAltitude());
	}

	@Test
	public void gpsNotificationOpensStopGpsWhichStopsGps() throws Exception {
		main m = gpsMode();
		// Holding panel4 starts trackservice, which is started by hand here, before the fix, so
		// that gps builds its notification.
		press(m._panel4, 50);
		assertEquals(trackservice.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		startNextService();
		nmea(GGA);
		Notification n = gps._n.getObject();
		assertEquals(values.texts[61], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification's content intent opens stopgps, which must stop the gps service.
		n.contentIntent.send();
		idle();
		assertEquals(stopgps.class.getName(), startNextActivity().get().getComponentName().getClassName());
		assertEquals(gps.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
