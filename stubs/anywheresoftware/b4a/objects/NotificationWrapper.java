/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's Notification on Notification.Builder with a channel. */
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
	private boolean initialized;
	private int icon;
	private boolean sound, vibrate, light, ongoing;
	private CharSequence title, body;
	private PendingIntent contentIntent;

	public void Initialize() {
		initialized = true;
		icon = BA.applicationContext.getApplicationInfo().icon;
		sound = vibrate = light = true;
		ongoing = false;
		title = body = "";
		contentIntent = null;
	}

	@Override
	public boolean IsInitialized() {
		return initialized;
	}

	/** The small icon: a drawable of the app's res, looked up by name. */
	public void setIcon(String name) {
		Context c = BA.applicationContext;
		int id = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
		if (id != 0)
			icon = id;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setLight(boolean light) {
		this.light = light;
	}

	public void setOnGoingEvent(boolean ongoing) {
		this.ongoing = ongoing;
	}

	/** Title and text; a tap opens the given activity (its class, or its module name). */
	public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
		SetInfo2New(ba, title, body, null, activity);
	}

	/** As SetInfoNew; the tag goes with the intent as the extra "Notification_Tag". */
	public void SetInfo2New(BA ba, CharSequence title, CharSequence body, CharSequence tag, Object activity) {
		this.title = title;
		this.body = body;
		contentIntent = null;
		Class<?> cls = activityClass(activity);
		if (cls != null) {
			Intent i = new Intent(BA.applicationContext, cls);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (tag != null)
				i.putExtra("Notification_Tag", tag.toString());
			contentIntent = PendingIntent.getActivity(BA.applicationContext, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
	}

	private static Class<?> activityClass(Object activity) {
		if (activity instanceof Class)
			return (Class<?>) activity;
		if (activity instanceof String && ((String) activity).length() > 0) {
			try {
				return Class.forName(BA.applicationContext.getPackageName() + "." + ((String) activity).toLowerCase(BA.cul));
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return null;
	}

	/** The notification as it stands now. */
	@Override
	public Notification getObject() {
		if (!initialized)
			return null;
		Context c = BA.applicationContext;
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = sound ? "default" : "silent";
		if (nm.getNotificationChannel(channelId) == null) {
			NotificationChannel ch = new NotificationChannel(channelId, sound ? "Notifications" : "Silent notifications",
					sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
			if (!sound)
				ch.setSound(null, null);
			ch.enableVibration(vibrate);
			ch.enableLights(light);
			nm.createNotificationChannel(ch);
		}
		Notification.Builder b = new Notification.Builder(c, channelId).setSmallIcon(icon).setContentTitle(title)
				.setContentText(body).setOngoing(ongoing);
		if (contentIntent != null)
			b.setContentIntent(contentIntent);
		return b.build();
	}

	public void Cancel(int id) {
		manager().cancel(id);
	}

	private static NotificationManager manager() {
		return (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
