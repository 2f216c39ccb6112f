/*
 * Exercises what main reaches through its options menu and linked views, and the screens behind
 * them: the info dialog, sharing the altitude, the support center (feedback) with its mail and
 * error log, rating and mailing, and the about, credits and settings layouts. Menu items are
 * picked by title through menu. Views without a field are found by their text through
 * viewWithText, a depth-first search of the window. Intents the app starts are read back from the
 * shadow application rather than run, and the layout tests compare view positions with fractions
 * of the root's size in portrait and landscape.
 */
package com.belmezo.cjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.objects.ViewWrapper;

/** main's menus and links, the support center, about, credits and settings. */
public class MenusTest extends AppTestBase {

	/** Picks the item of main's options menu as the user would. */
	private void menu(Activity a, String title) {
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so clicking the
		// titled item runs the real selection path; idle lets posted work finish.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		m.findMenuItem(title).click();
		idle();
	}

	/**
	 * Depth-first search that returns the first TextView (buttons included) whose text equals the
	 * given one, or null when nothing in the tree matches; String.valueOf turns a null text into
	 * "null".
	 */
	private static View viewWithText(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private void tapText(Activity a, String text) {
		viewWithText(a.getWindow().getDecorView(), text).performClick();
		idle();
	}

	private main startMainWithSensor() throws Exception {
		addPressureSensor();
		policyAccepted();
		main m = startMain();
		// One 900 hPa reading, so the shown altitude is 987.7 for the share text.
		sendPressure(900f);
		return m;
	}

	@Test
	public void infoMenuShowsItsText() throws Exception {
		main m = startMainWithSensor();
		answerNext(DialogInterface.BUTTON_POSITIVE);
		menu(m, values.texts[3]);
		// The info item shows texts[31] under the title texts[3]; the positive answer is queued
		// before the click.
		assertEquals(values.texts[31], dialogMessage((android.app.AlertDialog) ShadowDialog.getLatestDialog()));
		assertEquals(values.texts[3], String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
	}

	@Test
	public void shareSendsShownAltitudeThroughChooser() throws Exception {
		main m = startMainWithSensor();
		menu(m, values.texts[7]);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(values.texts[32], String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
		// The chooser carries the SEND intent, and texts[8] has its #?# placeholder filled with
		// the shown altitude.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(values.texts[8].replace("#?#", "987.7"), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareSendsNothingWhileWaitingForGps() throws Exception {
		// With the permission granted and GPS on, the icon goes straight to waiting for a fix,
		// with no dialog.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main m = startMainWithSensor();
		tap(m._imageview3);
		assertTrue(main._waittimer.getEnabled());
		// Earlier starts are dropped, so a null next activity proves that share started nothing.
		shadowOf(app).clearNextStartedActivities();
		menu(m, values.texts[7]);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The support center's mail: device data and the error log, through a SENDTO mail intent. */
	@Test
	public void feedbackSendsSupportMail() throws Exception {
		// This log line must reappear in the mail text together with the device lines.
		writeInternal("Errors.log", "*(1.1.2024 12:0:0) Error: test fault");
		main m = startMainWithSensor();
		menu(m, values.texts[6]);
		Activity center = startNextActivity().get();
		assertTrue(center instanceof feedback);
		tap(feedback.mostCurrent._button1);
		// Lets the work scheduled by the tap run before the mail intent is read.
		run(100);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Phone Model: ") && text.contains("Android Version: "));
		assertTrue(text, text.contains("*(1.1.2024 12:0:0) Error: test fault"));
		assertEquals(values.texts[29], ShadowToast.getTextOfLatestToast());
	}

	/** Without a mail app the support mail says so, and its progress dialog closes. */
	@Test
	public void supportMailWithoutMailAppSaysSo() throws Exception {
		main m = startMainWithSensor();
		menu(m, values.texts[6]);
		startNextActivity();
		// checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
		// handles a started intent, which stands for a device without a mail app.
		shadowOf(app).checkActivities(true);
		answerNext(DialogInterface.BUTTON_POSITIVE);
		tap(feedback.mostCurrent._button1);
		run(100);
		assertEquals(values.texts[27], dialogMessage((android.app.AlertDialog) ShadowDialog.getLatestDialog()));
		// Among all dialogs shown, no ProgressDialog may still be showing after the failure.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Clearing the error log asks first: No keeps it, Yes deletes it. */
	@Test
	public void feedbackClearsErrorLogAfterAsking() throws Exception {
		writeInternal("Errors.log", "fault");
		main m = startMainWithSensor();
		menu(m, values.texts[6]);
		startNextActivity();
		// The first confirmation is answered No: the message is texts[110] and the log stays.
		answerNext(DialogInterface.BUTTON_NEGATIVE);
		tap(feedback.mostCurrent._button2);
		assertEquals(values.texts[110], dialogMessage((android.app.AlertDialog) ShadowDialog.getLatestDialog()));
		assertTrue(internal("Errors.log").exists());
		// Two answers are queued: Yes for the confirmation, and one for the message texts[67] that
		// follows the deletion.
		answerNext(DialogInterface.BUTTON_POSITIVE);
		answerNext(DialogInterface.BUTTON_POSITIVE);
		tap(feedback.mostCurrent._button2);
		assertFalse(internal("Errors.log").exists());
		assertEquals(values.texts[67], dialogMessage((android.app.AlertDialog) ShadowDialog.getLatestDialog()));
	}

	@Test
	public void rateAndMailUsViews() throws Exception {
		main m = startMainWithSensor();
		// Cleared so that the next started activity is the one the Rate view opens.
		shadowOf(app).clearNextStartedActivities();
		tapText(m, "Rate this app");
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link carries the app's package name as the id.
		assertEquals("market://details?id=com.belmezo.cjp", store.getDataString());
		tapText(m, "Mail us");
		run(100);
		assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
	}

	private static int[] rootSize(ViewWrapper<?> v) {
		// The view's parent serves as the layout root; the positions checked below are fractions
		// of its width and height.
		View root = (View) v.getObject().getParent();
		return new int[] {root.getWidth(), root.getHeight()};
	}

	@Test
	public void aboutPlacedInPortrait() {
		start(about.class, new Intent());
		about a = about.mostCurrent;
		int[] s = rootSize(a._label1);
		assertEquals("Altimeter", a._label1.getText());
		// Portrait: label1's top sits at 22.6 % and label4's at 81 % of the root height, cast to
		// int.
		assertEquals((int) (0.226 * s[1]), a._label1.getTop());
		assertEquals((int) (0.81 * s[1]), a._label4.getTop());
	}

	@Test
	@Config(qualifiers = "land")
	public void aboutPlacedInLandscape() {
		start(about.class, new Intent());
		about a = about.mostCurrent;
		int[] s = rootSize(a._label1);
		assertEquals(s[0] / 2, a._label1.getLeft());
		// Landscape: label1 starts at half the width, and label4 is centred on 75 % of the height.
		// For example, a 400 px tall root and a 40 px label give a top of 300 − 20 = 280.
		assertEquals((int) (0.75 * s[1] - a._label4.getHeight() / 2), a._label4.getTop());
	}

	@Test
	public void creditsPlacedInPortrait() {
		start(credits.class, new Intent());
		credits c = credits.mostCurrent;
		int[] s = rootSize(c._label1);
		assertEquals("Credits", c._label1.getText());
		// label1 sits at 32.6 % of the height, and label3 ends exactly at the root's bottom.
		assertEquals((int) (0.326 * s[1]), c._label1.getTop());
		assertEquals(s[1], c._label3.getTop() + c._label3.getHeight());
	}

	@Test
	@Config(qualifiers = "land")
	public void creditsPlacedInLandscape() {
		start(credits.class, new Intent());
		credits c = credits.mostCurrent;
		int[] s = rootSize(c._label1);
		// Landscape: label3 starts at half the width and is 40 % of it wide (a 1000 px root gives
		// left 500, width 400), and it still ends at the bottom.
		assertEquals(s[0] / 2, c._label3.getLeft());
		assertEquals((int) (s[0] * 0.4), c._label3.getWidth());
		assertEquals(s[1], c._label3.getTop() + c._label3.getHeight());
	}

	/** Settings: dark design and keeping awake, each remembered; main then loads 2nd_dark and holds a wake lock. */
	@Test
	public void settingsSwitchDarkDesignAndWakelock() throws Exception {
		// The controller is kept so this first settings screen can be destroyed before a second
		// one is started to read back the stored choices.
		ActivityController<settings> c = start(settings.class, new Intent());
		tap(settings.mostCurrent._checkbox1);
		tap(settings.mostCurrent._checkbox2);
		assertTrue(internal("dark.true").exists() && internal("Wakelock").exists());
		c.pause().stop().destroy();
		start(settings.class, new Intent());
		assertTrue(settings.mostCurrent._checkbox1.getObject().isChecked() && settings.mostCurrent._checkbox2.getObject().isChecked());

		main m = startMainWithSensor();
		assertEquals(0xFF121212, ((ColorDrawable) m._panel1.getObject().getBackground()).getColor());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// settings.mostCurrent is still the second settings screen; unticking both boxes deletes
		// both files.
		tap(settings.mostCurrent._checkbox1);
		tap(settings.mostCurrent._checkbox2);
		assertFalse(internal("dark.true").exists() || internal("Wakelock").exists());
	}
}
