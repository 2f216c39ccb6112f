/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: the language's keywords (dialogs, Sleep, Wait For, components, math). */
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.math.RoundingMode;
import java.util.Random;

/**
 * Static keyword helpers that mostly forward to Java and Android: math, number formatting, dip and
 * percent sizes from the current display density, dialogs, resumable-sub timers and component
 * calls. One progress dialog is kept in a static field, and each show first hides the previous
 * one. Msgbox2 fills its one-slot holder with the Modal before showing it, because the click and
 * cancel listeners finish through that holder. Component helpers read the class's static processBA
 * field by reflection and treat a missing or paused one as not running, so callSub then returns an
 * empty string.
 */
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static float Density = 1f;
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
	public static final Regex Regex = new Regex();
	private static final Random random = new Random();
	private static ProgressDialog progressDialog;

	// --- math ---

	public static boolean Not(boolean value) {
		return !value;
	}

	public static double Abs(double n) {
		return Math.abs(n);
	}

	public static double Ceil(double n) {
		return Math.ceil(n);
	}

	public static double Floor(double n) {
		return Math.floor(n);
	}

	public static double Logarithm(double number, double base) {
		return Math.log(number) / Math.log(base);
	}

	public static double Max(double a, double b) {
		return Math.max(a, b);
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static double Power(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	/** A random integer from min (included) to max (excluded). */
	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	// --- numbers and sizes ---

	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		return NumberFormat2(number, minimumIntegers, maximumFractions, 0, true);
	}

	public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
			int minimumFractions, boolean groupingUsed) {
		java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(minimumIntegers);
		nf.setMaximumFractionDigits(maximumFractions);
		nf.setMinimumFractionDigits(minimumFractions);
		nf.setGroupingUsed(groupingUsed);
		nf.setRoundingMode(RoundingMode.HALF_UP);
		return nf.format(number);
	}

	private static float density() {
		if (BA.applicationContext != null)
			Density = BA.applicationContext.getResources().getDisplayMetrics().density;
		return Density;
	}

	public static int DipToCurrent(int length) {
		return (int) (density() * length);
	}

	public static int PerXToCurrent(float percentage, BA ba) {
		int width = ba.vg != null ? ba.vg.getWidth() : 0;
		if (width <= 0)
			width = ba.context.getResources().getDisplayMetrics().widthPixels;
		return (int) (percentage / 100f * width);
	}

	public static int PerYToCurrent(float percentage, BA ba) {
		int height = ba.vg != null ? ba.vg.getHeight() : 0;
		if (height <= 0)
			height = ba.context.getResources().getDisplayMetrics().heightPixels;
		return (int) (percentage / 100f * height);
	}

	// --- logs and errors ---

	public static void LogImpl(String id, String message, int color) {
		// The id and color arguments are ignored here; only the message text is logged.
		BA.Log(message);
	}

	public static B4AException LastException(BA ba) {
		B4AException e = new B4AException();
		e.setObject(ba.getLastException());
		return e;
	}

	public static Object Sender(BA ba) {
		return ba.getSender();
	}

	// --- bitmaps ---

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) {
		CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
		// Unlike B4A, whose LoadBitmap throws on a missing or unreadable file, a failure here is
		// only logged and an uninitialized wrapper is returned.
		try {
			bw.Initialize(dir, fileName);
		} catch (Exception e) {
			BA.LogError("LoadBitmap " + fileName + ": " + e);
		}
		return bw;
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int maxWidth, int maxHeight) {
		CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
		// As in LoadBitmap, failures are logged rather than thrown, unlike B4A.
		try {
			bw.InitializeSample(dir, fileName, maxWidth, maxHeight);
		} catch (Exception e) {
			BA.LogError("LoadBitmapSample " + fileName + ": " + e);
		}
		return bw;
	}

	// --- dialogs ---

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
		ProgressDialogHide();
		Activity activity = BA.findActivity(ba);
		if (activity == null || activity.isFinishing())
			return;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(text);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public static void ProgressDialogHide() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private static AlertDialog.Builder builder(Activity activity, CharSequence message, CharSequence title) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setMessage(message);
		if (title != null && title.length() > 0)
			b.setTitle(title);
		return b;
	}

	/** A modal message box: returns when the user closes it. */
	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	/** A modal message box with up to three buttons: returns the DialogResponse of the pressed one. */
	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
			String negative, Bitmap icon, BA ba) {
		Activity activity = BA.findActivity(ba);
		if (activity == null) {
			BA.LogError("Msgbox without an activity: " + message);
			return DialogResponse.CANCEL;
		}
		AlertDialog.Builder b = builder(activity, message, title);
		if (icon != null)
			b.setIcon(new BitmapDrawable(activity.getResources(), icon));
		final Msgbox.Modal[] modal = new Msgbox.Modal[1];
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				modal[0].finish(which);
			}
		};
		setButtons(b, positive, cancel, negative, listener);
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				modal[0].finish(DialogResponse.CANCEL);
			}
		});
		modal[0] = new Msgbox.Modal(b.create(), DialogResponse.CANCEL);
		return Msgbox.showModal(modal[0]);
	}

	private static void setButtons(AlertDialog.Builder b, String positive, String cancel, String negative,
			DialogInterface.OnClickListener listener) {
		if (positive != null && positive.length() > 0)
			b.setPositiveButton(positive, listener);
		if (cancel != null && cancel.length() > 0)
			b.setNeutralButton(cancel, listener);
		if (negative != null && negative.length() > 0)
			b.setNegativeButton(negative, listener);
	}

	/**
	 * A message box that does not wait: raises msgbox_result(DialogResponse) with the returned dialog as
	 * sender when the user answers.
	 */
	public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
			String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
		Activity activity = BA.findActivity(ba);
		if (activity == null) {
			BA.LogError("Msgbox2Async without an activity: " + message);
			return new Object();
		}
		AlertDialog.Builder b = builder(activity, message, title);
		if (icon != null && icon.getObject() != null)
			b.setIcon(new BitmapDrawable(activity.getResources(), icon.getObject()));
		b.setCancelable(cancelable);
		final AlertDialog[] dialog = new AlertDialog[1];
		setButtons(b, positive, cancel, negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				ba.raiseEvent(dialog[0], "msgbox_result", which);
			}
		});
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				ba.raiseEvent(dialog[0], "msgbox_result", DialogResponse.CANCEL);
			}
		});
		dialog[0] = b.create();
		dialog[0].show();
		return dialog[0];
	}

	// --- resumable subs ---

	/** Resumes the sub after the given time, on the main thread. */
	public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
		BA.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BA.resumeSub(ba, sub, null);
			}
		}, Math.max(0, milliseconds));
	}

	/** Resumes the sub with the event's arguments when the event is raised (from that sender, unless null). */
	public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
		ba.waitFor(event, sub, sender);
	}

	// --- components ---

	/** The process BA of a component (the class that getObject() returns), or null while it does not run. */
	private static BA componentBA(Object component) {
		if (!(component instanceof Class))
			return null;
		try {
			return (BA) ((Class<?>) component).getField("processBA").get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean IsPaused(BA ba, Object component) {
		BA target = componentBA(component);
		return target == null || target.isActivityPaused();
	}

	public static Object CallSubNew(BA ba, Object component, String sub) {
		return callSub(component, sub);
	}

	public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
		return callSub(component, sub, arg1, arg2);
	}

	private static Object callSub(Object component, String sub, Object... args) {
		BA target = componentBA(component);
		if (target == null || target.isActivityPaused())
			return "";
		return target.raiseEvent(null, sub.toLowerCase(BA.cul), args);
	}

	private static Intent toIntent(BA ba, Object o) {
		if (o instanceof ObjectWrapper)
			o = ((ObjectWrapper<?>) o).getObject();
		if (o instanceof Intent)
			return (Intent) o;
		if (o instanceof Class)
			return new Intent(ba.context, (Class<?>) o);
		if (o instanceof String) {
			try {
				String name = ((String) o).toLowerCase(BA.cul);
				return new Intent(ba.context, Class.forName(BA.applicationContext.getPackageName() + "." + name));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException("Not a component or intent: " + o);
	}

	public static void StartActivity(BA ba, Object activity) {
		Intent intent = toIntent(ba, activity);
		Context context = BA.findActivity(ba);
		if (context == null) {
			context = ba.context;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void StartService(BA ba, Object service) {
		ba.context.startService(toIntent(ba, service));
	}

	/** Stops the service; an empty string stops the calling service. */
	public static void StopService(BA ba, Object service) {
		if ("".equals(service)) {
			BA pBA = ba.processBA != null ? ba.processBA : ba;
			if (pBA.service != null)
				pBA.service.stopSelf();
			return;
		}
		ba.context.stopService(toIntent(ba, service));
	}

	/** Ends the process, as B4A does; Robolectric records the kill. */
	public static void ExitApplication() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
