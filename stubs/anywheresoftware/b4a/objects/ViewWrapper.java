/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: the base of the view wrappers (place, look, events). */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	/** Creates the Android view of this wrapper (Initialize). */
	protected T createView(Context context) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be initialised this way");
	}

	public void Initialize(BA ba, String eventName) {
		setObject(createView(ba.context));
		innerInitialize(ba, eventName.toLowerCase(BA.cul));
	}

	/** Wires the view to the subs <eventName>_click, _longclick and _touch that exist. */
	public void innerInitialize(final BA ba, final String eventName) {
		final View v = getObject();
		v.setId(++lastId);
		if (ba.subExists(eventName + "_click")) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ba.raiseEvent(view, eventName + "_click");
				}
			});
		}
		if (ba.subExists(eventName + "_longclick")) {
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					ba.raiseEvent(view, eventName + "_longclick");
					return true;
				}
			});
		}
		if (ba.subExists(eventName + "_touch")) {
			// as B4A's panels: a view with a touch sub takes the touch (no Android click or long click
			// follows) unless the sub returns False
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent e) {
					Object res = ba.raiseEvent(view, eventName + "_touch", e.getAction(), e.getX(), e.getY());
					return !Boolean.FALSE.equals(res);
				}
			});
		}
	}

	private BALayout.LayoutParams params() {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		if (lp instanceof BALayout.LayoutParams)
			return (BALayout.LayoutParams) lp;
		return null;
	}

	public int getLeft() {
		BALayout.LayoutParams lp = params();
		return lp != null ? lp.left : getObject().getLeft();
	}

	public int getTop() {
		BALayout.LayoutParams lp = params();
		return lp != null ? lp.top : getObject().getTop();
	}

	public int getWidth() {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		return lp != null && lp.width >= 0 ? lp.width : getObject().getWidth();
	}

	public int getHeight() {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		return lp != null && lp.height >= 0 ? lp.height : getObject().getHeight();
	}

	public void setLeft(int left) {
		SetLayout(left, getTop(), getWidth(), getHeight());
	}

	public void setTop(int top) {
		SetLayout(getLeft(), top, getWidth(), getHeight());
	}

	/** Outside a B4A layout (e.g. a scroll view's inner panel) only this side changes; fill-parent stays. */
	public void setWidth(int width) {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		if (lp != null && !(lp instanceof BALayout.LayoutParams)) {
			lp.width = width;
			getObject().setLayoutParams(lp);
			return;
		}
		SetLayout(getLeft(), getTop(), width, getHeight());
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = getObject().getLayoutParams();
		if (lp != null && !(lp instanceof BALayout.LayoutParams)) {
			lp.height = height;
			getObject().setLayoutParams(lp);
			return;
		}
		SetLayout(getLeft(), getTop(), getWidth(), height);
	}

	public void SetLayout(int left, int top, int width, int height) {
		View v = getObject();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null || lp instanceof BALayout.LayoutParams) {
			v.setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
		} else {
			lp.width = width;
			lp.height = height;
			v.setLayoutParams(lp);
		}
	}

	/** Moves the view at once (the stand-in does not animate). */
	public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
		SetLayout(left, top, width, height);
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The duration is ignored here and the view shows or hides at once, unlike B4A, whose
	 * SetVisibleAnimated fades the view in or out over that many milliseconds.
	 */
	public void SetVisibleAnimated(int duration, boolean visible) {
		setVisible(visible);
	}

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}

	public void setColor(int color) {
		getObject().setBackground(new ColorDrawable(color));
	}

	public void setElevation(float elevation) {
		getObject().setElevation(elevation);
	}

	public void BringToFront() {
		getObject().bringToFront();
		ViewParent parent = getObject().getParent();
		if (parent instanceof View)
			((View) parent).invalidate();
	}

	public void SendToBack() {
		View v = getObject();
		ViewParent parent = v.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) parent;
			g.removeView(v);
			g.addView(v, 0);
		}
	}

	public void Invalidate() {
		getObject().invalidate();
	}

	@Override
	public String toString() {
		return getObject() == null ? "(" + getClass().getSimpleName() + ") Not initialized" : getObject().toString();
	}
}
