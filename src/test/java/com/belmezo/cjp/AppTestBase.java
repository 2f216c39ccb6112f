package com.belmezo.cjp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import anywheresoftware.b4a.objects.ViewWrapper;

/**
 * Drives the app as a user and Android would: starts activities and services from the intents the app
 * records, answers dialogs, taps views and feeds the pressure sensor. Robolectric keeps static fields
 * between tests, so each test starts from a fresh process state (as after a new start of the app).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String[] ACTIVITIES = {"main", "diagramm", "newstat", "statistic", "listpoints", "stopgps", "feedback",
			"about", "credits", "settings"};
	static final String[] SERVICES = {"gps", "trackservice", "starter"};

	protected Application app;
	private Dialog answered;

	/**
	 * The modules keep processBA and related flags in static fields. Resetting them makes onCreate
	 * run initializeProcessGlobals again; otherwise a later test would reuse the previous test's
	 * globals.
	 */
	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (String name : ACTIVITIES) {
			Class<?> c = Class.forName("com.belmezo.cjp." + name);
			set(c, "processBA", null);
			set(c, "mostCurrent", null);
			set(c, "isFirst", true);
			set(c, "processGlobalsRun", false);
			set(c, "afterFirstLayout", false);
			set(c, "previousOne", null);
		}
		for (String name : SERVICES) {
			Class<?> c = Class.forName("com.belmezo.cjp." + name);
			set(c, "processBA", null);
			set(c, "mostCurrent", null);
		}
		// Msgbox keeps its open dialogs in a static list, so one left open by an earlier test is
		// dropped here.
		Field open = anywheresoftware.b4a.Msgbox.class.getDeclaredField("open");
		open.setAccessible(true);
		((java.util.List<?>) open.get(null)).clear();
	}

	private static void set(Class<?> c, String field, Object value) throws Exception {
		try {
			Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (NoSuchFieldException e) {
			// not every module has every field
		}
	}

	/** A device with a pressure sensor (call before the app starts). */
	protected void addPressureSensor() {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
	}

	/** One reading of the pressure sensor, in hPa. */
	protected void sendPressure(float hPa) {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The event carries a single value, the one _ps_sensorchanged reads as values[0].
		SensorEvent event = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_PRESSURE), new float[] {hPa}).build();
		shadowOf(sm).sendSensorEventToListeners(event);
		idle();
	}

	/** The privacy policy was accepted on an earlier start. */
	protected void policyAccepted() throws Exception {
		writeInternal("PolicyAccepted_V1", "");
	}

	protected java.io.File internal(String name) {
		return new java.io.File(app.getFilesDir(), name);
	}

	protected void writeInternal(String name, String text) throws Exception {
		java.nio.file.Files.write(internal(name).toPath(), text.getBytes("UTF-8"));
	}

	/** Starts main as the launcher does and lets it run until its layout is loaded. */
	protected main startMain() {
		ActivityController<main> c = Robolectric.buildActivity(main.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		c.setup();
		// Half a second lets tasks posted after setup, such as loading the layout, complete before
		// the test goes on.
		run(500);
		return c.get();
	}

	/** Builds and starts an activity as Android would. */
	protected <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app, cls));
		c.setup();
		run(500);
		return c;
	}

	/** Builds the activity that the app asked Android to start last (null if none). */
	@SuppressWarnings("unchecked")
	protected ActivityController<Activity> startNextActivity() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null)
			return null;
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (ActivityController<Activity>) start(cls, intent);
	}

	/** Creates and starts the service the app asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected ServiceController<Service> startNextService() throws Exception {
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null)
			return null;
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		ServiceController<Service> c = (ServiceController<Service>) Robolectric.buildService(cls, intent);
		// create runs onCreate and startCommand runs onStartCommand, which in turn raises
		// service_create and service_start.
		c.create().startCommand(0, 1);
		idle();
		return c;
	}

	/** Lets the main looper run for the given time, in small steps, as the clock goes by. */
	protected void run(long millis) {
		// Small steps let work posted with a delay, such as the next timer tick, run at its own
		// time instead of all at once at the end.
		for (long t = 0; t < millis; t += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Queues the press of a button of the next dialog the app shows (DialogInterface.BUTTON_POSITIVE,
	 * NEGATIVE or NEUTRAL), so that it answers a modal dialog from inside its loop.
	 */
	protected void answerNext(int which) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The dialog already clicked is skipped because getLatestDialog keeps returning
				// it. A ProgressDialog is skipped because the cast below needs an AlertDialog with
				// buttons.
				if (d == null || d == answered || !d.isShowing() || d instanceof android.app.ProgressDialog) {
					// behind the tasks already due (e.g. Common.Sleep(0) steps before a modal), else a bit later
					if (shadowOf(Looper.getMainLooper()).isIdle())
						handler.postDelayed(this, 10);
					else
						handler.post(this);
					return;
				}
				// Recording the dialog also makes shownDialog ignore it once it has been answered.
				answered = d;
				((AlertDialog) d).getButton(which).performClick();
			}
		});
	}

	/** The dialog on the screen, or null. */
	protected AlertDialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null for a dialog that answerNext has already clicked, even while it is still
		// showing.
		return d != null && d.isShowing() && d != answered ? (AlertDialog) d : null;
	}

	protected static String dialogMessage(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	protected void tap(ViewWrapper<?> view) {
		view.getObject().performClick();
		idle();
	}

	protected void longPress(ViewWrapper<?> view) {
		view.getObject().performLongClick();
		idle();
	}

	/** A finger down, then up after the given time, on the view. */
	protected void press(ViewWrapper<?> view, long millis) {
		View v = view.getObject();
		long down = SystemClock.uptimeMillis();
		// Both events share the same down time so they form one gesture; the run in between sets
		// how long the press lasts.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		run(millis);
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** The text main shows as the altitude. */
	protected static String shownAltitude() {
		return main.mostCurrent._customview1.getDisplayText();
	}
}
