/* Stand-in for the B4A Threading library (anywheresoftware.b4a.agraham.threading), which no registry serves: its ExceptionWrapper. */
package anywheresoftware.b4a.agraham.threading;

import java.io.PrintWriter;
import java.io.StringWriter;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Threading {
	/** An exception made from a message, described as the library does (message, class name, stack trace). */
	public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
		public void Initialize(String message) {
			setObject(new Exception(message));
		}

		public String getMessage() {
			return getObject().getMessage();
		}

		public String getName() {
			return getObject().getClass().getName();
		}

		public String getStackTrace() {
			StringWriter w = new StringWriter();
			getObject().printStackTrace(new PrintWriter(w));
			return w.toString();
		}

		public String ToString() {
			return getObject().toString();
		}
	}
}
