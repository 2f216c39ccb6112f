/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's GPS on the LocationManager (fixes and NMEA sentences). */
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Looper;
import android.provider.Settings;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** Raises <event>_nmea(timestamp As Long, sentence As String) and <event>_locationchanged(location As Location). */
public class GPS {
	private String eventName;
	private LocationListener locationListener;
	private OnNmeaMessageListener nmeaListener;

	public void Initialize(String eventName) {
		this.eventName = eventName.toLowerCase(BA.cul);
	}

	private static LocationManager manager() {
		return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean getGPSEnabled() {
		return manager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public Intent getLocationSettingsIntent() {
		return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	/** Starts the GPS provider's updates (the caller holds the location permission). */
	@SuppressWarnings("MissingPermission")
	public void Start(final BA ba, long minTime, float minDistance) {
		Stop();
		final String locationEvent = eventName + "_locationchanged";
		final String nmeaEvent = eventName + "_nmea";
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				ba.raiseEvent(GPS.this, locationEvent,
						AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), location));
			}

			// Enabling or disabling the provider raises no event in this stub, whereas B4A's GPS
			// raises <event>_UserEnabled with the new state.
			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		nmeaListener = new OnNmeaMessageListener() {
			@Override
			public void onNmeaMessage(String message, long timestamp) {
				ba.raiseEvent(GPS.this, nmeaEvent, timestamp, message);
			}
		};
		LocationManager lm = manager();
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener,
				Looper.getMainLooper());
		lm.addNmeaListener(nmeaListener, BA.handler);
	}

	public void Stop() {
		LocationManager lm = manager();
		if (locationListener != null)
			lm.removeUpdates(locationListener);
		if (nmeaListener != null)
			lm.removeNmeaListener(nmeaListener);
		locationListener = null;
		nmeaListener = null;
	}
}
