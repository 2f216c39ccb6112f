/*
 * Runs one Robolectric pass of the app from a plain Java main, so its screen can be inspected
 * without a device. main hands the nested Run test to JUnitCore and turns the result into the exit
 * code. Run builds the activity named by system properties and lets simulated time pass until a
 * look has happened. look draws the window, plus any dialog that is showing, into a PNG, prints
 * the title and every visible non-empty text, then pauses and stops the activity. A daemon
 * watchdog thread covers modal dialogs, and the volatile looked flag that look sets ends both the
 * watchdog and the time loop.
 */
package com.belmezo.cjp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as the launcher does, looks at the screen (a PNG and the texts it
 * shows), then leaves it as the Home button would. Properties: activity (default main), file (an
 * .apstat file that newstat opens), png (where the screen goes, default target/screen.png).
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		// Each failure's stack trace goes to stderr; the exit code is 0 only when the run
		// succeeded.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		private ActivityController<? extends Activity> controller;
		/**
		 * Written by look and read by the watchdog thread, hence volatile.
		 */
		private volatile boolean looked;

		@Test
		public void start() throws Exception {
			String name = System.getProperty("activity", "main");
			String file = System.getProperty("file", "");
			// An empty activity property falls back to main; asSubclass throws if the named class
			// is not an Activity.
			Class<? extends Activity> cls = Class.forName("com.belmezo.cjp." + (name.isEmpty() ? "main" : name)).asSubclass(Activity.class);
			Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), cls);
			// A file turns the start into ACTION_VIEW on that file's URI, as when the system opens
			// a recording; otherwise it is a launcher start.
			if (!file.isEmpty())
				intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new java.io.File(file))).setClass(RuntimeEnvironment.getApplication(), cls);
			else
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// A modal dialog runs its own message loop: a probe queued from outside looks at the screen from inside it.
			Thread watchdog = new Thread(() -> {
				while (!looked) {
					try {
						// Once a second, the probe is posted to the main looper, where it runs
						// even while a modal dialog's loop holds the thread.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					new Handler(Looper.getMainLooper()).post(() -> {
						Dialog dialog = ShadowDialog.getLatestDialog();
						if (dialog != null && dialog.isShowing())
							look();
					});
				}
			});
			// As a daemon, the thread can't keep the JVM alive if it is never interrupted.
			watchdog.setDaemon(true);
			watchdog.start();
			controller = Robolectric.buildActivity(cls, intent);
			controller.setup();
			// At most 200 steps of 10 ms, two seconds of simulated time, stopping as soon as a
			// look has happened.
			for (int step = 0; step < 200 && !looked; step++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// No dialog triggered a look, so look at the settled screen.
			if (!looked)
				look();
			watchdog.interrupt();
		}

		private void look() {
			// Only the first call draws and saves.
			if (looked)
				return;
			looked = true;
			Activity activity = controller.get();
			View root = activity.getWindow().getDecorView();
			// At least 1×1, so createBitmap never gets a zero size before layout.
			Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screen);
			root.draw(canvas);
			System.out.println("Title: " + activity.getTitle());
			print(root);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View d = dialog.getWindow().getDecorView();
				if (d.getWidth() == 0) {
					// A dialog that is not yet laid out is measured to exactly 90 % of the
					// screen's width and at most 90 % of its height; a 1080×1920 screen gives 972
					// wide and up to 1728 high.
					d.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(root.getHeight() * 9 / 10, View.MeasureSpec.AT_MOST));
					d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
				}
				canvas.save();
				// The dialog is drawn centred over the screen, in the same bitmap.
				canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
				canvas.restore();
				System.out.println("Dialog:");
				print(d);
			}
			String png = System.getProperty("png", "target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value of 100 has no effect.
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			System.out.println("Screen saved to " + png);
			// Pause and stop, as the Home button would.
			controller.pause().stop();
		}

		private static void print(View v) {
			// An invisible or gone view hides its whole subtree from the printout.
			if (v.getVisibility() != View.VISIBLE)
				return;
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				System.out.println("  " + ((TextView) v).getText());
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					print(((ViewGroup) v).getChildAt(i));
		}
	}
}
