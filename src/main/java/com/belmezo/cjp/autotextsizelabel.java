package com.belmezo.cjp;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Custom view class (main's customview1, the big altitude number). The designer's label fills the
 * base panel and shows DisplayText centred, its text size fitted to the base: as large as the
 * base's height allows, smaller when the text would be wider than the base.
 */
public class autotextsizelabel {
	private BA ba;
	public Common __c = null;
	public String _meventname = "";
	public Object _mcallback = null;
	public PanelWrapper _mbase = null;
	public LabelWrapper _mlbl = null;
	public String _mtext = "";

	public String _class_globals() throws Exception {
		_meventname = "";
		_mcallback = new Object();
		_mbase = new PanelWrapper();
		_mlbl = new LabelWrapper();
		_mtext = "";
		return "";
	}

	public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
		ba = _ba;
		_class_globals();
		_meventname = _eventname;
		_mcallback = _callback;
		return "";
	}

	/** _base is the base panel's view; the label carries the designer's text, colour and typeface. */
	public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
		_mbase = AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) _base);
		_mlbl = _lbl;
		_mtext = _lbl.getText();
		_mlbl.setGravity(Gravity.CENTER);
		TextView _tv = _mlbl.getObject();
		_tv.setPadding(0, 0, 0, 0);
		_tv.setMaxLines(1);
		_mbase.AddView(_mlbl.getObject(), 0, 0, _mbase.getWidth(), _mbase.getHeight());
		// The designer script and the scaling may resize the base later: the label follows it.
		((View) _base).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				final int w = right - left;
				final int h = bottom - top;
				View label = _mlbl.getObject();
				if (w != label.getWidth() || h != label.getHeight()) {
					// Posted so the label is resized after this layout pass, not during it. The
					// size check skips the post when the label already matches the base.
					BA.handler.post(new Runnable() {
						@Override
						public void run() {
							_base_resize(w, h);
						}
					});
				}
			}
		});
		_fittext(_mbase.getWidth(), _mbase.getHeight());
		return "";
	}

	public String _base_resize(double _width, double _height) {
		_mlbl.SetLayout(0, 0, (int) _width, (int) _height);
		_fittext((int) _width, (int) _height);
		return "";
	}

	public void setDisplayText(String _text) {
		_mtext = _text;
		_mlbl.setText(BA.ObjectToCharSequence(_text));
		_fittext(_mbase.getWidth(), _mbase.getHeight());
	}

	public String getDisplayText() {
		return _mtext;
	}

	/** Largest text size (px) whose line fits the height and whose text fits 95% of the width. */
	private void _fittext(int _width, int _height) {
		// Before the first layout the base can be 0 wide or high; the text size is then left as it
		// is.
		if (_width <= 0 || _height <= 0) {
			return;
		}
		TextView _tv = _mlbl.getObject();
		// Uses a copy, so probing at 100 px leaves the label's own paint unchanged.
		Paint _paint = new Paint(_tv.getPaint());
		float _probe = 100f;
		_paint.setTextSize(_probe);
		Paint.FontMetrics _fm = _paint.getFontMetrics();
		float _size = _probe * _height / (_fm.bottom - _fm.top);
		float _textwidth = _paint.measureText(_mtext);
		// Empty text measures 0, so only the height limits the size.
		if (_textwidth > 0) {
			_size = Math.min(_size, _probe * _width * 0.95f / _textwidth);
		}
		_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _size);
	}
}
