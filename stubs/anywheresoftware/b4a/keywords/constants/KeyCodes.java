/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: key codes (Android's). */
package anywheresoftware.b4a.keywords.constants;

public class KeyCodes {
	public static final int KEYCODE_BACK = android.view.KeyEvent.KEYCODE_BACK;
}
