/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: the text properties shared by labels, buttons and edit texts. */
package anywheresoftware.b4a.objects;

import android.widget.TextView;

public class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
	public String getText() {
		return getObject().getText().toString();
	}

	public void setText(CharSequence text) {
		getObject().setText(text);
	}

	/** The text size in sp. */
	public float getTextSize() {
		return getObject().getTextSize() / getObject().getResources().getDisplayMetrics().scaledDensity;
	}

	public void setTextSize(float size) {
		getObject().setTextSize(size);
	}

	/**
	 * The duration is ignored and the size is set at once, where B4A animates it.
	 */
	public void SetTextSizeAnimated(int duration, float size) {
		setTextSize(size);
	}

	public void setTextColor(int color) {
		getObject().setTextColor(color);
	}

	public void SetTextColorAnimated(int duration, int color) {
		setTextColor(color);
	}

	public void setGravity(int gravity) {
		getObject().setGravity(gravity);
	}
}
