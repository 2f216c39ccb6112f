/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: a service's foreground state and the start sequence of components. */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.WeakHashMap;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static final int AUTOMATIC_FOREGROUND_WHEN_NEEDED = 1;
	public static final int AUTOMATIC_FOREGROUND_ALWAYS = 3;
	private static final int AUTOMATIC_NOTIFICATION_ID = 51042;
	private static final WeakHashMap<Service, ServiceHelper> helpers = new WeakHashMap<>();

	private final Service service;
	public int AutomaticForegroundMode = AUTOMATIC_FOREGROUND_WHEN_NEEDED;
	public Notification AutomaticForegroundNotification;
	private boolean automaticForeground;

	public ServiceHelper(Service service) {
		this.service = service;
		helpers.put(service, this);
	}

	public static void init() {
	}

	public void StartForeground(int id, Notification notification) {
		service.startForeground(id, notification);
	}

	public void StopForeground(int id) {
		service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
	}

	public void StopAutomaticForeground() {
		if (automaticForeground) {
			automaticForeground = false;
			service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
		}
	}

	/** After a start: with mode ALWAYS the service runs in the foreground with its notification. */
	void afterStart() {
		if (AutomaticForegroundMode != AUTOMATIC_FOREGROUND_ALWAYS)
			return;
		Notification n = AutomaticForegroundNotification;
		if (n == null)
			n = defaultNotification();
		service.startForeground(AUTOMATIC_NOTIFICATION_ID, n);
		automaticForeground = true;
	}

	private Notification defaultNotification() {
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel("service", "Service",
					NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(service, "service");
		} else {
			b = new Notification.Builder(service);
		}
		return b.setSmallIcon(service.getApplicationInfo().icon)
				.setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager())).build();
	}

	/** The start sequence: the stand-in has no starter service to wait for, so everything starts at once. */
	public static class StarterHelper {
		/**
		 * As B4A, runs the starter's Service_Create once per process before an activity goes on (also when Android
		 * starts the activity directly, e.g. newstat for a file); the stand-in raises it at once, without a Service.
		 */
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout,
				boolean isStarter) {
			String pkg = activity.getPackageName();
			try {
				Class<?> starter = Class.forName(pkg + ".starter");
				java.lang.reflect.Field f = starter.getField("processBA");
				if (f.get(null) == null) {
					BA ba = new BA(activity.getApplicationContext(), null, null, pkg, starter.getName());
					f.set(null, ba);
					Class.forName(pkg + ".main").getMethod("initializeProcessGlobals").invoke(null);
					ba.loadHtSubs(starter);
					ba.setActivityPaused(false);
					ba.raiseEvent(null, "service_create");
				}
			} catch (ClassNotFoundException e) {
				// no starter service
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return true;
		}

		public static boolean startFromServiceCreate(BA processBA, boolean isStarter) {
			return true;
		}

		/** Runs the service's start and returns true (nothing waits for a starter). */
		public static boolean onStartCommand(BA processBA, Runnable handleStart) {
			handleStart.run();
			ServiceHelper h = processBA.service == null ? null : helpers.get(processBA.service);
			if (h != null)
				h.afterStart();
			return true;
		}

		public static void addWaitForLayout(Runnable runnable) {
			BA.handler.post(runnable);
		}

		public static void removeWaitForLayout() {
		}

		public static void startServiceFromReceiver(Context context, Intent intent, boolean isStarter,
				Class<?> baClass) {
			context.startService(intent);
		}

		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
			IntentWrapper iw = new IntentWrapper();
			if (intent != null && intent.hasExtra("b4a_internal_intent"))
				intent = intent.getParcelableExtra("b4a_internal_intent");
			iw.setObject(intent);
			return iw;
		}
	}
}
