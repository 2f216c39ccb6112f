/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's Phone library (device data, sensors, wake lock). */
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import anywheresoftware.b4a.BA;

public class Phone {
	public String getModel() {
		return Build.MODEL;
	}

	public String getProduct() {
		return Build.PRODUCT;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** A sensor of the SensorManager; its readings raise <event>_sensorchanged(values As Float()). */
	public static class PhoneSensors {
		/**
		 * Only the pressure type is defined here; B4A's PhoneSensors also has constants for other
		 * sensor types, such as the accelerometer and the light sensor.
		 */
		public static final int TYPE_PRESSURE = Sensor.TYPE_PRESSURE;
		private int type;
		private SensorEventListener listener;

		public void Initialize(int type) {
			this.type = type;
		}

		/** Starts listening; false if the device has no such sensor. */
		public boolean StartListening(final BA ba, String eventName) {
			StopListening(ba);
			SensorManager sm = (SensorManager) BA.applicationContext.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sm.getDefaultSensor(type);
			if (sensor == null)
				return false;
			final String event = eventName.toLowerCase(BA.cul) + "_sensorchanged";
			listener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent e) {
					ba.raiseEvent(PhoneSensors.this, event, new Object[] {e.values.clone()});
				}

				@Override
				public void onAccuracyChanged(Sensor s, int accuracy) {
				}
			};
			return sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		public void StopListening(BA ba) {
			if (listener == null)
				return;
			((SensorManager) BA.applicationContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(listener);
			listener = null;
		}
	}

	/** Keeps the screen on until released. */
	public static class PhoneWakeState {
		private static PowerManager.WakeLock screenLock;

		@SuppressWarnings("deprecation")
		public void KeepAlive(BA ba, boolean brightScreen) {
			ReleaseKeepAlive();
			PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
			screenLock = pm.newWakeLock(brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					: PowerManager.SCREEN_DIM_WAKE_LOCK, "b4a:keepalive");
			screenLock.acquire();
		}

		public void ReleaseKeepAlive() {
			if (screenLock != null && screenLock.isHeld())
				screenLock.release();
			screenLock = null;
		}
	}
}
