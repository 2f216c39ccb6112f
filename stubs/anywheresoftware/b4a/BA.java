/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: a module's context, its subs and its events. */
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static Application applicationContext;
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static final Locale cul = Locale.US;
	private static final String TAG = "B4A";

	public final Context context;
	public final Activity activity;
	public final BALayout vg;
	public final BA processBA;
	public final String className;
	public final SharedProcessBA sharedProcessBA;
	public HashMap<String, Method> htSubs;
	public Service service;

	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		this.context = context;
		this.vg = vg;
		this.processBA = processBA;
		this.className = className;
		this.activity = context instanceof Activity ? (Activity) context : null;
		if (context != null && context.getApplicationContext() instanceof Application)
			applicationContext = (Application) context.getApplicationContext();
		if (processBA == null) {
			sharedProcessBA = new SharedProcessBA();
			htSubs = new HashMap<>();
		} else {
			sharedProcessBA = processBA.sharedProcessBA;
			htSubs = processBA.htSubs;
		}
	}

	/** What the module shares between its process BA and its activity's BA. */
	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		boolean activityPaused = true;
		Exception lastException;
		Object sender;
		final ArrayList<Waiter> waiters = new ArrayList<>();
	}

	static class Waiter {
		final String event;
		final ResumableSub sub;
		final Object sender;
		final BA ba;

		Waiter(String event, ResumableSub sub, Object sender, BA ba) {
			this.event = event;
			this.sub = sub;
			this.sender = sender;
			this.ba = ba;
		}
	}

	/** A sub that waits (Sleep, Wait For) and is resumed later with the event's arguments. */
	public abstract static class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_") && java.lang.reflect.Modifier.isStatic(m.getModifiers()))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public void setActivityPaused(boolean paused) {
		sharedProcessBA.activityPaused = paused;
	}

	public boolean isActivityPaused() {
		return sharedProcessBA.activityPaused;
	}

	public void setLastException(Exception e) {
		sharedProcessBA.lastException = e;
	}

	public Exception getLastException() {
		return sharedProcessBA.lastException;
	}

	public Object getSender() {
		return sharedProcessBA.sender;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static Activity findActivity(BA ba) {
		if (ba.activity != null)
			return ba.activity;
		WeakReference<BA> ref = ba.sharedProcessBA.activityBA;
		BA activityBA = ref == null ? null : ref.get();
		return activityBA == null ? null : activityBA.activity;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
			Object... params) {
		event = event.toLowerCase(cul);
		if (params == null)
			params = new Object[0];
		Waiter waiter = takeWaiter(event, sender);
		if (waiter != null) {
			resumeSub(waiter.ba, waiter.sub, params);
			return null;
		}
		Method m = htSubs.get(event);
		// A missing sub returns null here even when throwErrorIfMissingSub is true, whereas B4A's
		// BA throws an error naming the missing sub in that case.
		if (m == null)
			return null;
		if (!allowDuringPause && isActivityPaused()) {
			Log.i(TAG, "ignoring event (paused): " + event);
			return null;
		}
		Object oldSender = sharedProcessBA.sender;
		sharedProcessBA.sender = sender;
		try {
			return m.invoke(null, convertArgs(m.getParameterTypes(), params));
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Msgbox.DismissedException) {
				LogInfo(event + " ended: its message box was dismissed");
				return null;
			}
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			sharedProcessBA.sender = oldSender;
		}
	}

	private static Object[] convertArgs(Class<?>[] types, Object[] params) {
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object p = i < params.length ? params[i] : null;
			Class<?> t = types[i];
			if (p instanceof Number) {
				Number n = (Number) p;
				if (t == int.class || t == Integer.class)
					p = n.intValue();
				else if (t == long.class || t == Long.class)
					p = n.longValue();
				else if (t == float.class || t == Float.class)
					p = n.floatValue();
				else if (t == double.class || t == Double.class)
					p = n.doubleValue();
				else if (t == short.class)
					p = n.shortValue();
				else if (t == byte.class)
					p = n.byteValue();
				else if (t == String.class)
					p = NumberToString(n.doubleValue());
			} else if (p != null && t == String.class && !(p instanceof String)) {
				p = ObjectToString(p);
			}
			args[i] = p;
		}
		return args;
	}

	public Object raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				raiseEvent2(sender, false, event, false, params);
			}
		});
		return null;
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			final boolean throwErrorIfMissingSub, final Object[] params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				raiseEvent2(sender, true, event, throwErrorIfMissingSub, params);
			}
		});
	}

	/** Calls target's method _hook (any case) when it has one; true when that method returned true. */
	public boolean runHook(String hook, Object target, Object[] args) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase("_" + hook)) {
				try {
					Object res = m.invoke(target, args == null ? new Object[0] : args);
					return Boolean.TRUE.equals(res);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return false;
	}

	// --- Wait For and Sleep ---

	public void waitFor(String event, ResumableSub sub, Object sender) {
		synchronized (sharedProcessBA.waiters) {
			sharedProcessBA.waiters.add(new Waiter(event.toLowerCase(cul), sub, sender, this));
		}
	}

	private Waiter takeWaiter(String event, Object sender) {
		synchronized (sharedProcessBA.waiters) {
			for (Waiter w : sharedProcessBA.waiters) {
				if (w.event.equals(event) && (w.sender == null || w.sender == sender || w.sender.equals(sender))) {
					sharedProcessBA.waiters.remove(w);
					return w;
				}
			}
		}
		return null;
	}

	public static void resumeSub(BA ba, ResumableSub sub, Object[] result) {
		try {
			sub.resume(ba, result);
		} catch (Msgbox.DismissedException e) {
			LogInfo("resumable sub ended: its message box was dismissed");
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// --- activity results ---

	/** The activities hand their results here; the app starts no activity for a result. */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	// --- logging ---

	public static void Log(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void LogInfo(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void LogError(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	// --- conversions the generated code calls ---

	/** The code's hidden strings: returns the bytes as they stand, decoded by nothing. */
	public static String __b(byte[] bytes, int key) {
		return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}

	public static String NumberToString(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
			return Long.toString((long) value);
		return Double.toString(value);
	}

	public static String NumberToString(float value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
			return Long.toString((long) value);
		return Float.toString(value);
	}

	public static String NumberToString(int value) {
		return Integer.toString(value);
	}

	public static String NumberToString(Number value) {
		if (value instanceof Float)
			return NumberToString(value.floatValue());
		if (value instanceof Double)
			return NumberToString(value.doubleValue());
		return String.valueOf(value);
	}

	public static String ObjectToString(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Number)
			return NumberToString((Number) o);
		return o.toString();
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		if (o instanceof CharSequence)
			return (CharSequence) o;
		return ObjectToString(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Character)
			return (Character) o;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static long ObjectToLongNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		return (long) Double.parseDouble(String.valueOf(o).trim());
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		return Boolean.parseBoolean(String.valueOf(o));
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			if (test instanceof Number && v instanceof Number) {
				if (((Number) test).doubleValue() == ((Number) v).doubleValue())
					return i;
			} else if (test == null ? v == null : test.equals(v)) {
				return i;
			}
		}
		return -1;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}
}
