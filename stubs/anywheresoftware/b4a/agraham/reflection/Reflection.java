/* Stand-in for the B4A Reflection library (anywheresoftware.b4a.agraham.reflection), which no registry serves: calls methods of Target. */
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Method;

public class Reflection {
	public Object Target;

	/** Calls Target's public method with one argument of the given type (a class name, or java.lang.int etc.). */
	public Object RunMethod2(String method, String arg, String type) throws Exception {
		Class<?> cls = classOf(type);
		Method m = Target.getClass().getMethod(method, cls);
		return m.invoke(Target, convert(arg, cls));
	}

	private static Class<?> classOf(String type) throws ClassNotFoundException {
		switch (type) {
		case "java.lang.int":
			return int.class;
		case "java.lang.long":
			return long.class;
		case "java.lang.float":
			return float.class;
		case "java.lang.double":
			return double.class;
		case "java.lang.boolean":
			return boolean.class;
		default:
			return Class.forName(type);
		}
	}

	private static Object convert(String arg, Class<?> cls) {
		if (cls == int.class)
			return (int) Double.parseDouble(arg);
		if (cls == long.class)
			return (long) Double.parseDouble(arg);
		if (cls == float.class)
			return Float.parseFloat(arg);
		if (cls == double.class)
			return Double.parseDouble(arg);
		if (cls == boolean.class)
			return Boolean.parseBoolean(arg);
		return arg;
	}
}
