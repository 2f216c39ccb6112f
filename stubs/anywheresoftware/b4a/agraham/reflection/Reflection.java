/* Stand-in for the B4A Reflection library (anywheresoftware.b4a.agraham.reflection), which no registry serves: calls methods of Target. */
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Method;

public class Reflection {
	public Object Target;

	/** Calls Target's public method with one argument of the given type (java.lang.int or a class name). */
	public Object RunMethod2(String method, String arg, String type) throws Exception {
		Class<?> cls = classOf(type);
		Method m = Target.getClass().getMethod(method, cls);
		return m.invoke(Target, convert(arg, cls));
	}

	/** The app passes java.lang.int alone; other names are classes, their argument the string. */
	private static Class<?> classOf(String type) throws ClassNotFoundException {
		return type.equals("java.lang.int") ? int.class : Class.forName(type);
	}

	private static Object convert(String arg, Class<?> cls) {
		return cls == int.class ? (int) Double.parseDouble(arg) : arg;
	}
}
