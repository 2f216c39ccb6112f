package com.belmezo.cjp;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/**
 * Code module that draws the altitude line chart of diagramm and newstat onto a panel. The caller
 * fills a _linedata with _initializeline and _addlinepoint, sets the Y range of a _graph, then
 * calls _drawgraph.
 */
public class charts {
	private static charts mostCurrent = new charts();
	public Common __c = null;

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	/** One line: the panel it is drawn on, the canvas that draws it, its points and colour. */
	public static class _linedata {
		public boolean IsInitialized;
		public PanelWrapper Target;
		public CanvasWrapper Canvas;
		public List Points;
		public int LineColor;

		public void Initialize() {
			IsInitialized = true;
			Target = new PanelWrapper();
			Canvas = new CanvasWrapper();
			Points = new List();
			LineColor = 0;
		}
	}

	/** One point: its X label, its value, optional several values, and whether its label shows. */
	public static class _linepoint {
		public boolean IsInitialized;
		public String X;
		public float Y;
		public float[] YArray;
		public boolean ShowTick;

		public void Initialize() {
			IsInitialized = true;
			X = "";
			Y = 0f;
			YArray = new float[0];
			ShowTick = false;
		}
	}

	/** Plot area in pixels, filled by _drawgraph: origin at the lower left, gw wide, gh high. */
	public static class _graphinternal {
		public boolean IsInitialized;
		public int originX;
		public int originY;
		public int gw;
		public int gh;

		public void Initialize() {
			IsInitialized = true;
			originX = 0;
			originY = 0;
			gw = 0;
			gh = 0;
		}
	}

	/** Titles, axis colour and the Y range (YStart to YEnd, a grid line every YInterval). */
	public static class _graph {
		public boolean IsInitialized;
		public String Title;
		public String XAxis;
		public String YAxis;
		public int NbIntervals;
		public int AxisColor;
		public float YStart;
		public float YEnd;
		public float YInterval;
		public _graphinternal GI;

		public void Initialize() {
			IsInitialized = true;
			Title = "";
			XAxis = "";
			YAxis = "";
			NbIntervals = 0;
			AxisColor = 0;
			YStart = 0f;
			YEnd = 0f;
			YInterval = 0f;
			GI = new _graphinternal();
			GI.Initialize();
		}
	}

	/** Sets the line's colour and empties its points. Target and Canvas stay as they are. */
	public static String _initializeline(BA _ba, _linedata _line, int _color) throws Exception {
		_line.LineColor = _color;
		_line.Points.Initialize();
		return "";
	}

	public static String _addlinepoint(BA _ba, _linedata _line, String _x, float _y, boolean _showtick) throws Exception {
		_linepoint _lp = new _linepoint();
		_lp.Initialize();
		_lp.X = _x;
		_lp.Y = _y;
		_lp.ShowTick = _showtick;
		_line.Points.Add(_lp);
		return "";
	}

	/**
	 * Draws the whole chart on _line.Target: background, Y grid with labels, axes, ticked X labels,
	 * titles, the shaded area under the line (with _shadow) and the line. Points are spread evenly
	 * over the plot width, the first on the Y axis and the last at its right end.
	 */
	public static String _drawgraph(BA _ba, _graph _g, _linedata _line, int _backcolor, boolean _shadow,
			int _shadowcolor1, int _shadowcolor2) throws Exception {
		int _width = _line.Target.getWidth();
		int _height = _line.Target.getHeight();
		// Nothing is drawn before the target has a size.
		if (_width <= 0 || _height <= 0) {
			return "";
		}
		CanvasWrapper _cvs = _line.Canvas;
		// The canvas is set up on the target for every draw, and the background fill wipes the
		// previous chart.
		_cvs.Initialize((View) _line.Target.getObject());
		_cvs.DrawColor(_backcolor);
		// The title and the Y axis title sit above the plot, the X labels and X axis title below it.
		_g.GI.originX = Common.DipToCurrent(55);
		_g.GI.originY = _height - Common.DipToCurrent(50);
		_g.GI.gw = _width - _g.GI.originX - Common.DipToCurrent(25);
		_g.GI.gh = _g.GI.originY - Common.DipToCurrent(55);
		int _left = _g.GI.originX;
		int _bottom = _g.GI.originY;
		int _top = _g.GI.originY - _g.GI.gh;
		int _right = _g.GI.originX + _g.GI.gw;
		// An empty or inverted range still draws the points, dividing by 1 instead of 0, but draws
		// no grid.
		float _span = _g.YEnd - _g.YStart;
		boolean _rangeok = _span > 0;
		if (!_rangeok) {
			_span = 1f;
		}
		// Y grid and its labels
		if (_rangeok && _g.YInterval > 0 && _span / _g.YInterval <= 1000) {
			// The check above limits the grid to at most 1001 lines. A span of 100 with interval
			// 25 gives _nb 4, so five lines from YStart to YEnd.
			int _nb = (int) Math.round(_span / _g.YInterval);
			for (int _i = 0; _i <= _nb; _i++) {
				double _v = _g.YStart + _i * (double) _g.YInterval;
				float _y = (float) (_bottom - _g.GI.gh * (_v - _g.YStart) / _span);
				_cvs.DrawLine(_left, _y, _right, _y, Colors.RGB(204, 204, 204), Common.DipToCurrent(1));
				_cvs.DrawText(_ba, Common.NumberFormat2(_v, 1, 2, 0, false), _left - Common.DipToCurrent(5),
						_y + Common.DipToCurrent(4), Typeface.DEFAULT, 11f, _g.AxisColor,
						BA.getEnumFromString(Paint.Align.class, "RIGHT"));
			}
		}
		int _count = _line.Points.getSize();
		float[] _xs = new float[_count];
		float[] _ys = new float[_count];
		for (int _i = 0; _i < _count; _i++) {
			_linepoint _lp = (_linepoint) _line.Points.Get(_i);
			// Points are spaced evenly by index, not by value. With gw 320, origin 55 and 5
			// points, x = 55, 135, 215, 295, 375. A single point sits on the Y axis.
			_xs[_i] = _count > 1 ? _left + (float) _g.GI.gw * _i / (_count - 1) : _left;
			// YStart maps to the axis and YEnd to the plot top. With YStart 100, YEnd 200, gh 195
			// and bottom 250, a value of 150 lands at y 152.5. Values outside the range are drawn
			// outside the plot.
			_ys[_i] = _bottom - _g.GI.gh * (_lp.Y - _g.YStart) / _span;
			if (_lp.ShowTick) {
				_cvs.DrawLine(_xs[_i], _bottom, _xs[_i], _bottom + Common.DipToCurrent(5), _g.AxisColor,
						Common.DipToCurrent(1));
				_cvs.DrawText(_ba, _lp.X, _xs[_i], _bottom + Common.DipToCurrent(18), Typeface.DEFAULT, 11f,
						_g.AxisColor, BA.getEnumFromString(Paint.Align.class, "CENTER"));
			}
		}
		// Needs at least two points; _drawshadow reads both the first and the last x.
		if (_shadow && _count > 1) {
			_drawshadow(_cvs, _xs, _ys, _top, _bottom, _shadowcolor1, _shadowcolor2);
		}
		// Axes
		_cvs.DrawLine(_left, _top, _left, _bottom, _g.AxisColor, Common.DipToCurrent(2));
		_cvs.DrawLine(_left, _bottom, _right, _bottom, _g.AxisColor, Common.DipToCurrent(2));
		// Titles
		_cvs.DrawText(_ba, _g.Title, _width / 2f, Common.DipToCurrent(24), Typeface.DEFAULT_BOLD, 16f, _g.AxisColor,
				BA.getEnumFromString(Paint.Align.class, "CENTER"));
		_cvs.DrawText(_ba, _g.YAxis, _left, _top - Common.DipToCurrent(10), Typeface.DEFAULT, 12f, _g.AxisColor,
				BA.getEnumFromString(Paint.Align.class, "CENTER"));
		_cvs.DrawText(_ba, _g.XAxis, _left + _g.GI.gw / 2f, _bottom + Common.DipToCurrent(38), Typeface.DEFAULT, 12f,
				_g.AxisColor, BA.getEnumFromString(Paint.Align.class, "CENTER"));
		// The line
		for (int _i = 1; _i < _count; _i++) {
			_cvs.DrawLine(_xs[_i - 1], _ys[_i - 1], _xs[_i], _ys[_i], _line.LineColor, Common.DipToCurrent(2));
		}
		_line.Target.Invalidate();
		return "";
	}

	/**
	 * Fills the area between the line and the X axis in horizontal bands, coloured from _color1 at
	 * the line's highest point to _color2 at the axis.
	 */
	private static void _drawshadow(CanvasWrapper _cvs, float[] _xs, float[] _ys, int _plottop, int _bottom,
			int _color1, int _color2) {
		int _count = _xs.length;
		// The area under the line: the line, then down to the axis and back to the start.
		float[] _px = new float[_count + 2];
		float[] _py = new float[_count + 2];
		float _highest = _bottom;
		for (int _i = 0; _i < _count; _i++) {
			_px[_i] = _xs[_i];
			_py[_i] = _ys[_i];
			_highest = Math.min(_highest, _ys[_i]);
		}
		// Closes the area: from the last point straight down to the axis, then along the axis back
		// to below the first point.
		_px[_count] = _xs[_count - 1];
		_py[_count] = _bottom;
		_px[_count + 1] = _xs[0];
		_py[_count + 1] = _bottom;
		// Clamped so that bands start no higher than the plot top. A line lying wholly on or below
		// the axis leaves nothing to fill.
		_highest = Math.max(_highest, _plottop);
		if (_highest >= _bottom) {
			return;
		}
		int _nbbands = 20;
		float _bandheight = (_bottom - _highest) / _nbbands;
		for (int _b = 0; _b < _nbbands; _b++) {
			float _bandtop = _highest + _b * _bandheight;
			// The last band ends exactly at the axis, so rounding in _bandheight leaves no gap.
			float _bandbottom = _b == _nbbands - 1 ? _bottom : _bandtop + _bandheight;
			// Each band is the area polygon cut to the strip between _bandtop and _bandbottom. A
			// cut that leaves fewer than three vertices is skipped.
			float[][] _poly = _clip(new float[][]{_px, _py}, _bandtop, true);
			_poly = _clip(_poly, _bandbottom, false);
			if (_poly[0].length < 3) {
				continue;
			}
			Path _p = new Path();
			_p.moveTo(_poly[0][0], _poly[1][0]);
			for (int _i = 1; _i < _poly[0].length; _i++) {
				_p.lineTo(_poly[0][_i], _poly[1][_i]);
			}
			_p.close();
			// Each band takes the colour at its middle: band 0 uses t 0.025 and band 19 uses t
			// 0.975.
			float _t = (_b + 0.5f) / _nbbands;
			int _color = Colors.ARGB(_mix(Color.alpha(_color1), Color.alpha(_color2), _t),
					_mix(Color.red(_color1), Color.red(_color2), _t), _mix(Color.green(_color1), Color.green(_color2), _t),
					_mix(Color.blue(_color1), Color.blue(_color2), _t));
			_cvs.DrawPath(_p, _color, true, 0f);
		}
	}

	private static int _mix(int _a, int _b, float _t) {
		// Blends one channel, rounded to an int: blending 0 towards 200 at t 0.025 gives 5.
		return Math.round(_a + (_b - _a) * _t);
	}

	/**
	 * Cuts the polygon {xs, ys} at the horizontal line _limit, keeping the part below it (screen y at
	 * least _limit) when _keepbelow, else the part above it.
	 */
	private static float[][] _clip(float[][] _poly, float _limit, boolean _keepbelow) {
		float[] _xs = _poly[0];
		float[] _ys = _poly[1];
		int _n = _xs.length;
		java.util.ArrayList<float[]> _out = new java.util.ArrayList<>();
		for (int _i = 0; _i < _n; _i++) {
			float _x1 = _xs[_i];
			float _y1 = _ys[_i];
			float _x2 = _xs[(_i + 1) % _n];
			float _y2 = _ys[(_i + 1) % _n];
			boolean _in1 = _keepbelow ? _y1 >= _limit : _y1 <= _limit;
			boolean _in2 = _keepbelow ? _y2 >= _limit : _y2 <= _limit;
			if (_in1) {
				_out.add(new float[]{_x1, _y1});
			}
			// An edge crossing the limit gets a new vertex where it meets it. Its two ends lie on
			// different sides, so _y2 - _y1 is never 0 here.
			if (_in1 != _in2) {
				float _f = (_limit - _y1) / (_y2 - _y1);
				_out.add(new float[]{_x1 + (_x2 - _x1) * _f, _limit});
			}
		}
		float[][] _result = new float[2][_out.size()];
		for (int _i = 0; _i < _out.size(); _i++) {
			_result[0][_i] = _out.get(_i)[0];
			_result[1][_i] = _out.get(_i)[1];
		}
		return _result;
	}

	public static String _process_globals() throws Exception {
		return "";
	}
}
