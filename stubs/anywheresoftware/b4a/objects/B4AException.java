/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: the last exception (LastException). */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Exception> {
	/** The exception's text with its class name, as Throwable.toString gives it. */
	public String getMessage() {
		Throwable t = getObject();
		while (t instanceof RuntimeException && t.getCause() != null && t.getMessage() != null
				&& t.getMessage().equals(t.getCause().toString()))
			t = t.getCause();
		return String.valueOf(t);
	}

	@Override
	public String toString() {
		return getObject() == null ? "(Exception) Not initialized" : getMessage();
	}
}
