/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's PackageManager (package versions). */
package anywheresoftware.b4a.phone;

import android.content.pm.PackageManager.NameNotFoundException;
import anywheresoftware.b4a.BA;

public class PackageManagerWrapper {
	public String GetVersionName(String packageName) throws NameNotFoundException {
		return BA.applicationContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
	}
}
