/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: a vertical scroll view with its inner panel. */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
	@Override
	protected ScrollView createView(Context context) {
		return create(context, 0);
	}

	/** A scroll view whose inner panel is innerHeight pixels high. */
	public static ScrollView create(Context context, int innerHeight) {
		ScrollView sv = new ScrollView(context);
		BALayout panel = new BALayout(context);
		sv.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, innerHeight));
		return sv;
	}

	public PanelWrapper getPanel() {
		PanelWrapper p = new PanelWrapper();
		p.setObject((BALayout) getObject().getChildAt(0));
		return p;
	}
}
