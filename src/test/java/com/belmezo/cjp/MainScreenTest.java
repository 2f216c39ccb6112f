/*
 * Checks main's screen from a cold start: the privacy dialog on first launch, the title and
 * options menu, the dark layout, altitude from simulated pressure readings, the metre/feet choice,
 * the calibration panel and the back key. State lives in small internal files (PolicyAccepted_V1,
 * dark.true, feet.ft, Calibration) that tests write before startMain or check afterwards. Dialogs
 * are answered ahead of time with answerNext. Tests add the pressure sensor and accept the policy
 * first unless they test exactly those steps, and freshProcess restarts the app to show that a
 * choice is remembered.
 */
package com.belmezo.cjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;

/** The main screen's jobs, from main's start. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void firstStartAcceptShowsMainScreen() throws Exception {
		addPressureSensor();
		// The answer is queued before startMain because the policy dialog shows during the start.
		answerNext(DialogInterface.BUTTON_POSITIVE);
		main m = startMain();
		assertTrue(dialogMessage((AlertDialog) ShadowDialog.getLatestDialog()).contains("This altimeter works offline."));
		assertTrue(internal("PolicyAccepted_V1").exists());
		assertEquals(values.texts[0], m.getTitle().toString());
		Menu menu = shadowOf(m).getOptionsMenu();
		assertEquals(3, menu.size());
		assertEquals(values.texts[3], menu.getItem(0).getTitle().toString());
		// Before any pressure reading, the altitude field shows texts[9].
		assertEquals(values.texts[9], shownAltitude());
	}

	@Test
	public void firstStartDeclineEndsApp() throws Exception {
		addPressureSensor();
		// Robolectric records killProcess but the process goes on: the resume that follows asks again.
		answerNext(DialogInterface.BUTTON_NEUTRAL);
		answerNext(DialogInterface.BUTTON_NEUTRAL);
		main m = startMain();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(m.isFinishing());
		assertFalse(internal("PolicyAccepted_V1").exists());
	}

	@Test
	public void laterStartShowsNoDialog() throws Exception {
		addPressureSensor();
		policyAccepted();
		main m = startMain();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(values.texts[0], m.getTitle().toString());
		assertFalse(m.isFinishing());
	}

	@Test
	public void darkLayoutWithDarkTrue() throws Exception {
		addPressureSensor();
		policyAccepted();
		writeInternal("dark.true", "");
		main m = startMain();
		// The dark design paints panel1 in 0xFF121212 and label3 in white.
		assertEquals(0xFF121212, ((ColorDrawable) m._panel1.getObject().getBackground()).getColor());
		assertEquals(Colors.White, m._label3.getObject().getCurrentTextColor());
	}

	@Test
	public void pressureShowsAltitude() throws Exception {
		addPressureSensor();
		policyAccepted();
		startMain();
		sendPressure(900f);
		// 900 hPa shows 987.7 m and 950 hPa shows 539.7 m: higher pressure gives a lower altitude.
		assertEquals("987.7", shownAltitude());
		sendPressure(950f);
		assertEquals("539.7", shownAltitude());
	}

	@Test
	public void feetSelectorSwitchesAndIsRemembered() throws Exception {
		addPressureSensor();
		policyAccepted();
		main m = startMain();
		// Choosing feet shows 900 hPa as 3240 ft (987.7 m × 3.28) and creates feet.ft, which
		// survives freshProcess; choosing metres deletes the file again.
		tap(m._label_einheitft);
		sendPressure(900f);
		assertEquals("3240", shownAltitude());
		assertTrue(internal("feet.ft").exists());

		freshProcess();
		m = startMain();
		sendPressure(900f);
		assertEquals("3240", shownAltitude());
		tap(m._label_einheitm);
		sendPressure(900f);
		assertEquals("987.7", shownAltitude());
		assertFalse(internal("feet.ft").exists());
	}

	@Test
	public void unitLabelsSwitchToo() throws Exception {
		addPressureSensor();
		policyAccepted();
		main m = startMain();
		// The unit labels switch too: label3 to feet, label1 back to metres.
		tap(m._label3);
		sendPressure(900f);
		assertEquals("3240", shownAltitude());
		tap(m._label1);
		sendPressure(900f);
		assertEquals("987.7", shownAltitude());
	}

	@Test
	public void calibrationSetShowsEnteredHeight() throws Exception {
		main m = startWithSensor();
		sendPressure(900f);
		tap(m._button1);
		assertTrue(m._panel_calibration.getVisible());
		assertEquals("Sensor Calibration: OFF", m._labelcalibrationstatus.getText());
		// Entering 100 at 900 hPa stores an offset of about 100 − 987.7, so the next reading at
		// the same pressure shows 100.0.
		m._edittextcalibrationinput.setText("100");
		tap(calibrationButton(m, "Set height"));
		assertFalse(m._panel_calibration.getVisible());
		sendPressure(900f);
		assertEquals("100.0", shownAltitude());
	}

	@Test
	public void calibrationResetRemovesOffset() throws Exception {
		// A stored offset of -700 turns 987.7 into 287.7; reset deletes the file, so 900 hPa shows
		// 987.7 again.
		writeInternal("Calibration", "-700");
		main m = startWithSensor();
		sendPressure(900f);
		assertEquals("287.7", shownAltitude());
		tap(m._button1);
		assertEquals("Sensor Calibration: Active", m._labelcalibrationstatus.getText());
		tap(m._buttonresetcalibration);
		assertFalse(internal("Calibration").exists());
		assertFalse(m._panel_calibration.getVisible());
		sendPressure(900f);
		assertEquals("987.7", shownAltitude());
	}

	@Test
	public void calibrationCancelAndBackClosePanel() throws Exception {
		main m = startWithSensor();
		tap(m._button1);
		tap(calibrationButton(m, "Cancel"));
		assertFalse(m._panel_calibration.getVisible());
		tap(m._button1);
		// With the panel open, back closes the panel instead of finishing main, and neither Cancel
		// nor back writes a Calibration file.
		back(m);
		assertFalse(m._panel_calibration.getVisible());
		assertFalse(m.isFinishing());
		assertFalse(internal("Calibration").exists());
	}

	@Test
	public void emptyHeightOnlyWarns() throws Exception {
		main m = startWithSensor();
		tap(m._button1);
		// An empty height only shows a toast; the panel stays open and nothing is stored.
		tap(calibrationButton(m, "Set height"));
		assertEquals("Please input your height!", ShadowToast.getTextOfLatestToast());
		assertTrue(m._panel_calibration.getVisible());
		assertFalse(internal("Calibration").exists());
	}

	@Test
	public void withoutSensorNoCalibrationAndGpsUsed() throws Exception {
		policyAccepted();
		// Without a pressure sensor, the calibration button and the sensor icon are hidden and gps
		// starts right away.
		main m = startMain();
		assertFalse(m._button1.getVisible());
		assertFalse(m._imageview4.getVisible());
		assertEquals(gps.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void backWithoutPanelEndsActivity() throws Exception {
		main m = startWithSensor();
		back(m);
		assertTrue(m.isFinishing());
	}

	private main startWithSensor() throws Exception {
		addPressureSensor();
		policyAccepted();
		return startMain();
	}

	/** A button of the calibration panel that main keeps no field for, found by its text. */
	private static ButtonWrapper calibrationButton(main m, String text) {
		// The status label's parent is the calibration panel. Its Button children are compared by
		// their shown text, and the first match is wrapped; if none matches, the test fails.
		ViewGroup panel = (ViewGroup) m._labelcalibrationstatus.getObject().getParent();
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildAt(i) instanceof Button && text.equals(((Button) panel.getChildAt(i)).getText().toString()))
				return AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), panel.getChildAt(i));
		throw new AssertionError("no button " + text);
	}

	private void back(main m) {
		// Back goes through main's onKeyDown, and idle then runs what the key press posts.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
