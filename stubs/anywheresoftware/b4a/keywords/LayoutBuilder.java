/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: loads the stand-in's text layouts (.bal assets), wires them to the module and runs the designer scripts. */
package anywheresoftware.b4a.keywords;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Layout asset format: one view a line, {@code <type> <name> <parent> <left> <top> <width> <height> [key=value ...]};
 * sizes in dip, -1 fills the parent; {@code #} starts a comment line.
 */
public class LayoutBuilder {
	/**
	 * Reads a text layout line by line and converts dip to pixels. For each line it creates a
	 * wrapper, or a custom view on a base panel, and adds it to root or to a panel or scroll view
	 * named on an earlier line, so parents must come before their children. Each view is stored in
	 * the returned map and, by reflection, in the module's matching field. Then runScript derives
	 * screenScale from the root size and resets scaleRate before calling the designer script, and
	 * scaleAll uses these two shared statics.
	 */
	private static double scaleRate = 0;
	private static double screenScale = 1;

	/** A view as the designer scripts see it. */
	public static class ViewWrapperAndAnchor {
		public final ViewWrapper<?> vw;

		public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
			this.vw = vw;
		}
	}

	/** The scripts' auto scale: the factor grows with the screen's size beyond the layout's (320 x 480 dip). */
	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double factor = 1 + scaleRate * (screenScale - 1);
		if (factor == 1)
			return;
		for (ViewWrapperAndAnchor v : views.values()) {
			ViewWrapper<?> vw = v.vw;
			vw.SetLayout((int) (vw.getLeft() * factor), (int) (vw.getTop() * factor), (int) (vw.getWidth() * factor),
					(int) (vw.getHeight() * factor));
			if (vw.getObject() instanceof TextView) {
				TextView tv = (TextView) vw.getObject();
				tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * factor));
			}
		}
	}

	/** Loads asset {@code <name lower-case>.bal} into parent; views become the module's {@code _<name>} fields. */
	public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(ViewGroup parent, String layoutName, BA ba)
			throws Exception {
		String name = layoutName.toLowerCase(BA.cul);
		if (name.endsWith(".bal"))
			name = name.substring(0, name.length() - 4);
		AssetManager assets = BA.applicationContext.getAssets();
		float density = ba.context.getResources().getDisplayMetrics().density;
		int[] rootSize = size(parent);
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
		HashMap<String, ViewGroup> containers = new HashMap<>();
		Object module = ba.activity != null ? ba.activity : moduleClass(ba);
		try (InputStream in = assets.open(name + ".bal")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				ArrayList<String> tokens = tokenize(line);
				if (tokens.size() < 7)
					throw new IOException(name + ".bal line " + lineNumber + ": expected 7 fields");
				String type = tokens.get(0).toLowerCase(BA.cul);
				String viewName = tokens.get(1).toLowerCase(BA.cul);
				String parentName = tokens.get(2).toLowerCase(BA.cul);
				ViewGroup target = parentName.equals("root") ? parent : containers.get(parentName);
				if (target == null)
					throw new IOException(name + ".bal line " + lineNumber + ": unknown parent " + parentName);
				int[] parentSize = target == parent ? rootSize : size(target);
				int left = px(tokens.get(3), density, 0);
				int top = px(tokens.get(4), density, 0);
				int width = px(tokens.get(5), density, parentSize[0] - left);
				int height = px(tokens.get(6), density, parentSize[1] - top);
				HashMap<String, String> props = new HashMap<>();
				for (int i = 7; i < tokens.size(); i++) {
					String t = tokens.get(i);
					int eq = t.indexOf('=');
					if (eq > 0)
						props.put(t.substring(0, eq).toLowerCase(BA.cul), t.substring(eq + 1));
				}
				ViewWrapper<?> vw;
				Object fieldValue;
				if (type.startsWith("custom:")) {
					PanelWrapper base = new PanelWrapper();
					base.Initialize(ba, "");
					target.addView(base.getObject(), new BALayout.LayoutParams(left, top, width, height));
					applyCommon(base, props);
					fieldValue = createCustomView(ba, module, type.substring(7), viewName, base, props);
					vw = base;
				} else {
					vw = create(type, ba, props, density);
					applyCommon(vw, props);
					vw.innerInitialize(ba, viewName);
					target.addView(vw.getObject(), new BALayout.LayoutParams(left, top, width, height));
					fieldValue = vw;
					if (vw instanceof PanelWrapper)
						containers.put(viewName, (ViewGroup) vw.getObject());
					else if (vw instanceof ScrollViewWrapper)
						containers.put(viewName, ((ScrollViewWrapper) vw).getPanel().getObject());
				}
				setField(module, viewName, fieldValue, vw.getObject());
				views.put(viewName, new ViewWrapperAndAnchor(vw));
			}
		}
		runScript(ba, name, views, rootSize, density);
		return views;
	}

	private static Class<?> moduleClass(BA ba) throws ClassNotFoundException {
		return Class.forName(ba.className);
	}

	/** A view group's size in pixels: its own when laid out, else the size it was given, else its parent's. */
	private static int[] size(View v) {
		int w = v.getWidth(), h = v.getHeight();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (w <= 0 && lp != null && lp.width >= 0)
			w = lp.width;
		if (h <= 0 && lp != null && lp.height >= 0)
			h = lp.height;
		if ((w <= 0 || h <= 0) && v.getParent() instanceof View) {
			int[] p = size((View) v.getParent());
			if (w <= 0)
				w = p[0];
			if (h <= 0)
				h = p[1];
		}
		if (w <= 0 || h <= 0) {
			android.util.DisplayMetrics dm = v.getResources().getDisplayMetrics();
			if (w <= 0)
				w = dm.widthPixels;
			if (h <= 0)
				h = dm.heightPixels;
		}
		return new int[] {w, h};
	}

	private static int px(String dip, float density, int fill) {
		// Unlike B4A's binary layouts, sizes here are dip text, and -1 takes the fill value. For
		// example, at density 2 in a 720 px wide parent, left 20 gives 40 px and width -1 gives
		// 720 - 40 = 680 px.
		double d = Double.parseDouble(dip);
		if (d == -1)
			return Math.max(0, fill);
		return (int) Math.round(d * density);
	}

	private static ArrayList<String> tokenize(String line) {
		ArrayList<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false, any = false;
		// Whitespace splits tokens except inside double quotes, which are dropped. A backslash
		// followed by n becomes a newline. A pair of quotes with nothing between them still yields
		// an empty token, because any is set.
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
				any = true;
			} else if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
				sb.append('\n');
				i++;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (any || sb.length() > 0)
					tokens.add(sb.toString());
				sb.setLength(0);
				any = false;
			} else {
				sb.append(c);
			}
		}
		if (any || sb.length() > 0)
			tokens.add(sb.toString());
		return tokens;
	}

	private static ViewWrapper<?> create(String type, BA ba, HashMap<String, String> props, float density) {
		ViewWrapper<?> vw;
		switch (type) {
			case "panel":
				vw = new PanelWrapper();
				break;
			case "label":
				vw = new LabelWrapper();
				break;
			case "button":
				vw = new ButtonWrapper();
				break;
			case "imageview":
				vw = new ImageViewWrapper();
				break;
			case "edittext":
				vw = new EditTextWrapper();
				break;
			case "checkbox":
				vw = new CompoundButtonWrapper.CheckBoxWrapper();
				break;
			case "scrollview": {
				ScrollViewWrapper sv = new ScrollViewWrapper();
				String inner = props.get("innerheight");
				sv.setObject(ScrollViewWrapper.create(ba.context, inner == null ? 0 : px(inner, density, 0)));
				sv.innerInitialize(ba, "");
				return sv;
			}
			default:
				throw new IllegalArgumentException("Unknown view type in layout: " + type);
		}
		vw.Initialize(ba, "");
		return vw;
	}

	/** Applies the line's keys to the view. */
	private static void applyCommon(ViewWrapper<?> vw, HashMap<String, String> props) throws IOException {
		View v = vw.getObject();
		String s;
		if ((s = props.get("color")) != null)
			vw.setColor(Color.parseColor(s));
		if ("false".equals(props.get("visible")))
			vw.setVisible(false);
		if (v instanceof TextView)
			applyText((TextView) v, props);
		if (v instanceof android.widget.ImageView && (s = props.get("image")) != null) {
			try (InputStream in = BA.applicationContext.getAssets().open(s)) {
				((android.widget.ImageView) v).setImageBitmap(BitmapFactory.decodeStream(in));
			}
		}
	}

	private static void applyText(TextView tv, HashMap<String, String> props) {
		String s;
		if ((s = props.get("text")) != null)
			tv.setText(s);
		if ((s = props.get("textsize")) != null)
			tv.setTextSize(Float.parseFloat(s));
		if ((s = props.get("textcolor")) != null)
			tv.setTextColor(Color.parseColor(s));
		if ((s = props.get("gravity")) != null)
			tv.setGravity(gravity(s));
		if ("true".equals(props.get("bold")))
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		if ((s = props.get("hint")) != null)
			tv.setHint(s);
		if ("decimal".equals(props.get("inputtype")))
			tv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
	}

	private static int gravity(String s) {
		int g = 0;
		for (String part : s.toLowerCase(BA.cul).split("\\|")) {
			switch (part) {
				case "center":
					g |= Gravity.CENTER;
					break;
				case "left":
					g |= Gravity.LEFT;
					break;
				case "right":
					g |= Gravity.RIGHT;
					break;
				case "top":
					g |= Gravity.TOP;
					break;
				default:
					throw new IllegalArgumentException("Unknown gravity: " + part);
			}
		}
		return g;
	}

	/** Creates custom view X: new X(), _initialize(ba, module, name), _designercreateview(base, label, props). */
	private static Object createCustomView(BA ba, Object module, String className, String viewName, PanelWrapper base,
			HashMap<String, String> props) throws Exception {
		String pkg = ba.className.substring(0, ba.className.lastIndexOf('.'));
		Class<?> cls = Class.forName(pkg + "." + className.toLowerCase(BA.cul));
		Object cv = cls.getDeclaredConstructor().newInstance();
		LabelWrapper lbl = new LabelWrapper();
		lbl.Initialize(ba, "");
		applyText(lbl.getObject(), props);
		Map map = new Map();
		map.Initialize();
		for (java.util.Map.Entry<String, String> e : props.entrySet())
			map.Put(e.getKey(), e.getValue());
		try {
			cls.getMethod("_initialize", BA.class, Object.class, String.class).invoke(cv, ba, module, viewName);
			cls.getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class).invoke(cv,
					base.getObject(), lbl, map);
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		}
		return cv;
	}

	private static Exception unwrap(InvocationTargetException e) {
		Throwable t = e.getCause();
		if (t instanceof Exception)
			return (Exception) t;
		throw (Error) t;
	}

	/** Sets the module's field _<name> (an instance or static field) to the wrapper or custom view. */
	private static void setField(Object module, String viewName, Object value, View view) throws Exception {
		Class<?> cls = module instanceof Class ? (Class<?>) module : module.getClass();
		Field f = null;
		for (Field candidate : cls.getDeclaredFields()) {
			if (candidate.getName().equalsIgnoreCase("_" + viewName)) {
				f = candidate;
				break;
			}
		}
		if (f == null)
			return;
		f.setAccessible(true);
		boolean isStatic = java.lang.reflect.Modifier.isStatic(f.getModifiers());
		if (!isStatic && module instanceof Class)
			return;
		Object target = isStatic ? null : module;
		if (f.getType().isInstance(value)) {
			f.set(target, value);
		} else if (ObjectWrapper.class.isAssignableFrom(f.getType())) {
			@SuppressWarnings("unchecked")
			ObjectWrapper<Object> w = (ObjectWrapper<Object>) f.getType().getDeclaredConstructor().newInstance();
			w.setObject(view);
			f.set(target, w);
		}
	}

	/** Runs designerscripts.LS_<layout>: LS_general, then LS_320x480_1 (portrait) or LS_480x320_1 (landscape). */
	private static void runScript(BA ba, String layoutName, LinkedHashMap<String, ViewWrapperAndAnchor> views,
			int[] size, float density) throws Exception {
		int width = size[0], height = size[1];
		boolean portrait = height >= width;
		double dipSum = (width + height) / density;
		// For a 720 x 1280 px root at density 2 the sum is 1000 dip, so screenScale is 1000 / 800
		// = 1.25, and with scaleRate at 0.5 scaleAll uses a factor of 1 + 0.5 * 0.25 = 1.125.
		// Smaller screens clamp to 1.
		screenScale = Math.max(1, dipSum / (320 + 480));
		scaleRate = 0;
		String pkg = ba.className.substring(0, ba.className.lastIndexOf('.'));
		Class<?> script;
		try {
			script = Class.forName(pkg + ".designerscripts.LS_" + layoutName);
		} catch (ClassNotFoundException e) {
			return;
		}
		invokeScript(script, "LS_general", views, width, height, density);
		invokeScript(script, portrait ? "LS_320x480_1" : "LS_480x320_1", views, width, height, density);
	}

	private static void invokeScript(Class<?> script, String method, LinkedHashMap<String, ViewWrapperAndAnchor> views,
			int width, int height, float scale) throws Exception {
		Method m;
		try {
			m = script.getMethod(method, LinkedHashMap.class, int.class, int.class, float.class);
		} catch (NoSuchMethodException e) {
			return;
		}
		try {
			m.invoke(null, views, width, height, scale);
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		}
	}
}
