/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's Location around android.location.Location. */
package anywheresoftware.b4a.gps;

import android.location.Location;
import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Wraps an android Location with an empty provider, offering only some of B4A's accessors.
 */
public class LocationWrapper extends AbsObjectWrapper<Location> {
	public void Initialize() {
		setObject(new Location(""));
	}

	public void setTime(long time) {
		getObject().setTime(time);
	}

	public void setLatitude(double latitude) {
		getObject().setLatitude(latitude);
	}

	public void setLongitude(double longitude) {
		getObject().setLongitude(longitude);
	}

	public double getAltitude() {
		return getObject().getAltitude();
	}

	public void setAltitude(double altitude) {
		getObject().setAltitude(altitude);
	}

	public void setBearing(float bearing) {
		getObject().setBearing(bearing);
	}

	public float getSpeed() {
		return getObject().getSpeed();
	}

	public void setSpeed(float speed) {
		getObject().setSpeed(speed);
	}
}
