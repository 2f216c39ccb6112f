/*
 * Tests the statistic screen for the stored recording, newstat for recordings opened from .apstat
 * files, and listpoints. Recordings reach the app in two forms. tracked.crypt is written as plain
 * lines: the points, then the GPS flag, then the recording time. An .apstat file is written with
 * the B4A RandomAccessFile as an encrypted List in the external "A-Pls Recordings" folder. open
 * grants the storage permission and starts newstat with a VIEW intent, as Android would, and each
 * test then reads the labels, the chart bitmap or the menu. Importing writes the List back to
 * tracked.crypt without the export time.
 */
package com.belmezo.cjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

/** Statistics, imported recordings (newstat) and the points list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticTest extends AppTestBase {
	/**
	 * Epoch milliseconds: when a recording was made and when it was exported.
	 */
	static final long RECORDED = 1700000000000L, EXPORTED = 1700100000000L;
	static final String NAME = "14112023091500_ExportedAltimeterData.apstat";
	/**
	 * Four points, then false for the GPS flag (shown as Barometer), then the recording time;
	 * apstat(String...) appends EXPORTED.
	 */
	static final String[] REC = {"100", "130.5", "90", "110", "false", "" + RECORDED};

	private String date(long t) {
		// The expected label text: the device's date format, then the time in parentheses.
		return android.text.format.DateFormat.getDateFormat(app).format(new java.util.Date(t)) + " ("
				+ new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date(t)) + ")";
	}

	/** main's imageview2 (no field of its own): the view after imageview1 in the layout. */
	private void tapStatisticIcon() {
		View v1 = main.mostCurrent._imageview1.getObject();
		ViewGroup g = (ViewGroup) v1.getParent();
		// Taps the child that follows imageview1 in the same parent.
		g.getChildAt(g.indexOfChild(v1) + 1).performClick();
		idle();
	}

	@Test
	public void mainShowsStatisticOfSavedRecording() throws Exception {
		policyAccepted();
		// With the points 100, 130.5, 90 and 110, the statistic shows a minimum of 90, a maximum
		// of 130.5, a start-to-end difference of 10 (110 − 100) and 4 points; the true flag shows
		// GPS.
		writeInternal("tracked.crypt", "100\n130.5\n90\n110\ntrue\n" + RECORDED + "\n");
		startMain();
		tapStatisticIcon();
		startNextActivity();
		statistic s = statistic.mostCurrent;
		assertEquals("90 m", s._minhohe.getText());
		assertEquals("130.5 m", s._maxhohe.getText());
		assertEquals("10 m", s._unterschiedstartende.getText());
		assertEquals("40 m", s._maxunterschied.getText());
		assertEquals("4", s._punkteanzahl.getText());
		assertEquals(date(RECORDED), s._aufgenommenam.getText());
		assertEquals("GPS", s._aufgenommenmit.getText());
	}

	@Test
	public void statisticWhileRecordingInFeet() throws Exception {
		addPressureSensor();
		policyAccepted();
		writeInternal("feet.ft", "");
		main m = startMain();
		// Holding panel4 starts the recording service, which is started by hand so that readings
		// are recorded.
		press(m._panel4, 50);
		startNextService();
		for (float hPa : new float[] {900f, 950f, 950f}) {
			sendPressure(hPa);
			// Each reading is followed by run(12000), and the test expects one point per reading,
			// three in all.
			run(12000);
		}
		tapStatisticIcon();
		startNextActivity();
		statistic s = statistic.mostCurrent;
		assertEquals("3", s._punkteanzahl.getText());
		// In feet, the minimum is the 950 hPa altitude (about 539.7 m, 1,770.78 ft) and the
		// maximum the 900 hPa one (about 987.7 m, 3,240.62 ft); the recording date shows / while
		// recording goes on.
		assertEquals("1,770.78 ft", s._minhohe.getText());
		assertEquals("3,240.62 ft", s._maxhohe.getText());
		assertEquals("/", s._aufgenommenam.getText());
		assertEquals("Barometer", s._aufgenommenmit.getText());
	}

	/** An .apstat file as values.exportRecording writes it: the List [points..., usegps, recordtime, exporttime]. */
	private File apstat(Object object) throws Exception {
		// mkdirs does nothing when the folder already exists; every file goes under the same name,
		// NAME.
		File dir = new File(Environment.getExternalStorageDirectory(), "A-Pls Recordings");
		dir.mkdirs();
		RandomAccessFile raf = new RandomAccessFile();
		raf.Initialize(dir.getPath(), NAME, false);
		// The object is written at position 0 with the app's own password, so newstat can read it
		// back.
		raf.WriteEncryptedObject(object, values.encryptionPassword, 0);
		raf.Close();
		return new File(dir, NAME);
	}

	private File apstat(String... items) throws Exception {
		ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(items));
		// Added as a Long after the strings, as the trailing export time.
		list.add(EXPORTED);
		return apstat(list);
	}

	/** Android starts newstat for the file; the storage permission is granted. */
	private newstat open(File f) {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		start(newstat.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)));
		return newstat.mostCurrent;
	}

	private static Bitmap chart(newstat n) {
		// The chart is the bitmap set as _dia's background.
		return ((BitmapDrawable) n._dia.getObject().getBackground()).getBitmap();
	}

	@Test
	public void importedRecordingShowsChartAndStatistic() throws Exception {
		newstat n = open(apstat(REC));
		Bitmap b = chart(n);
		boolean line = false;
		// Every pixel is scanned, and the chart must contain at least one pixel of that colour.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				line |= b.getPixel(x, y) == Color.rgb(51, 153, 204);
		assertTrue(line);
		assertEquals("90 m", n._minhohe.getText());
		assertEquals("130.5 m", n._maxhohe.getText());
		assertEquals("10 m", n._unterschiedstartende.getText());
		assertEquals("40 m", n._maxunterschied.getText());
		assertEquals("4", n._punkteanzahl.getText());
		assertEquals(date(RECORDED), n._aufgenommenam.getText());
		assertEquals("Barometer", n._aufgenommenmit.getText());
		// An imported recording also shows its export date and the import button.
		assertEquals(date(EXPORTED), n._exportiert.getText());
		assertTrue(n._exportiert.getVisible() && n._button1.getVisible());
		// the statistic rows fill the scroll view's width
		assertEquals(n._scrollview1.getObject().getWidth(), n._scrollview1.getPanel().getObject().getWidth());
	}

	@Test
	public void importedChartTapSwitchesUnitLongPressAxisMode() throws Exception {
		newstat n = open(apstat(REC));
		// A tap switches to feet: 90 m shows as 295.28 ft and the 10 m start-to-end difference as
		// 32 ft.
		tap(n._dia);
		run(100);
		assertTrue(values.feetUsed);
		assertEquals("295.28 ft", n._minhohe.getText());
		assertEquals("32 ft", n._unterschiedstartende.getText());
		// The copy keeps the old pixels even if the chart is redrawn into the same bitmap.
		Bitmap before = chart(n).copy(Bitmap.Config.ARGB_8888, false);
		longPress(n._dia);
		run(100);
		// A long press sets the axis mode to 0 and redraws a different chart.
		assertEquals(0, newstat._displaymode);
		assertFalse(before.sameAs(chart(n)));
	}

	@Test
	public void listMenuShowsPoints() throws Exception {
		newstat n = open(apstat(REC));
		// Robolectric lays the window out before its first frame, so the menu that afterFirstLayout invalidates
		// is built before the permission result adds the item; a device builds it on the next frame, after it.
		n.invalidateOptionsMenu();
		run(100);
		Menu m = shadowOf(n).getOptionsMenu();
		assertEquals(values.texts[46], m.getItem(0).getTitle().toString());
		((MenuBuilder) m).performItemAction(m.getItem(0), 0);
		idle();
		startNextActivity();
		assertEquals("1.  100 m\n2.  130.5 m\n3.  90 m\n4.  110 m", listpoints.mostCurrent._label1.getText());
	}

	@Test
	public void button1ImportsRecording() throws Exception {
		newstat n = open(apstat(REC));
		// Queued for the success message texts[90] that follows the import.
		answerNext(DialogInterface.BUTTON_POSITIVE);
		tap(n._button1);
		// Only the points, the GPS flag and the recording time are stored; the export time is
		// dropped.
		assertEquals("100\n130.5\n90\n110\nfalse\n" + RECORDED + "\n", read(internal("tracked.crypt")));
		assertEquals(values.texts[90], dialogMessage((AlertDialog) ShadowDialog.getLatestDialog()));
		assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(n.isFinishing());
	}

	@Test
	public void button1AsksBeforeReplacingRecording() throws Exception {
		// With a recording already stored, the import first asks (texts[89]).
		writeInternal("tracked.crypt", "5\n6\ntrue\n1\n");
		newstat n = open(apstat(REC));
		tap(n._button1);
		assertEquals(values.texts[89], dialogMessage(shownDialog()));
		// No keeps the old file, and newstat stays open.
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("5\n6\ntrue\n1\n", read(internal("tracked.crypt")));
		assertFalse(n.isFinishing());
		tap(n._button1);
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Yes replaces the file; the answer queued here is for the success message shown
		// afterwards.
		answerNext(DialogInterface.BUTTON_POSITIVE);
		idle();
		assertEquals("100\n130.5\n90\n110\nfalse\n" + RECORDED + "\n", read(internal("tracked.crypt")));
	}

	private static String read(File f) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** Opens the file, answers the message that follows and returns it; newstat closes. */
	private String failure(File f) {
		// Queued before the start because the error message shows while newstat starts.
		answerNext(DialogInterface.BUTTON_POSITIVE);
		newstat n = open(f);
		assertTrue(n.isFinishing());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Every failure shows the title texts[77].
		assertEquals(values.texts[77], String.valueOf(shadowOf(d).getTitle()));
		return dialogMessage(d);
	}

	@Test
	public void unreadableFilesSayWhyAndClose() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "A-Pls Recordings");
		// A missing file gives texts[78].
		String missing = failure(new File(dir, "missing.apstat"));
		assertEquals(values.texts[78], missing);
		File broken = apstat(REC);
		// Replacing the content with two zero bytes gives texts[79].
		java.nio.file.Files.write(broken.toPath(), new byte[] {0, 0});
		String underflow = failure(broken);
		assertEquals(values.texts[79], underflow);
		// A valid file holding a String instead of a List gives texts[80].
		String other = failure(apstat((Object) "not a list"));
		assertEquals(values.texts[80], other);
	}
}
