/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's RuntimePermissions on Android's permission calls. */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;
import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

	public boolean Check(String permission) {
		return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * A granted permission raises activity_permissionresult(permission, true) at once (posted, so that a WaitFor
	 * that follows the call catches it); else the activity asks the user and its onRequestPermissionsResult raises it.
	 * Without an activity to ask, the result is false.
	 */
	public void CheckAndRequest(BA ba, String permission) {
		Activity activity = BA.findActivity(ba);
		if (Check(permission) || activity == null) {
			ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", false,
					new Object[] {permission, Check(permission)});
			return;
		}
		activity.requestPermissions(new String[] {permission}, 1);
	}
}
