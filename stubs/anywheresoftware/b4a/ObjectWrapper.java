/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: a wrapper of an Android object. */
package anywheresoftware.b4a;

public interface ObjectWrapper<T> {
	T getObject();

	void setObject(T object);
}
