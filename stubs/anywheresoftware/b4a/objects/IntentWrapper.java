/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's Intent object around android.content.Intent. */
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;
import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
	/** An intent with the action and, unless empty, the data URI. */
	public void Initialize(String action, String uri) {
		Intent i = new Intent(action);
		if (uri != null && uri.length() > 0)
			i.setData(Uri.parse(uri));
		setObject(i);
	}

	/** The data URI as text, or "" when there is none. */
	public String GetData() {
		String s = getObject().getDataString();
		return s == null ? "" : s;
	}

	public void SetType(String type) {
		Uri data = getObject().getData();
		if (data == null)
			getObject().setType(type);
		else
			getObject().setDataAndType(data, type);
	}

	/** Strings and string arrays as such; numbers, booleans and other serializable values as they are. */
	public void PutExtra(String name, Object value) {
		Intent i = getObject();
		if (value instanceof String[])
			i.putExtra(name, (String[]) value);
		else if (value instanceof java.io.Serializable)
			i.putExtra(name, (java.io.Serializable) value);
		else if (value instanceof android.os.Parcelable)
			i.putExtra(name, (android.os.Parcelable) value);
		else
			i.putExtra(name, String.valueOf(value));
	}

	/** Replaces the intent by a chooser with the given title around it. */
	public void WrapAsIntentChooser(String title) {
		setObject(Intent.createChooser(getObject(), title));
	}
}
