/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: what an activity module offers its wrapper. */
package anywheresoftware.b4a;

public interface B4AActivity {
	void addMenuItem(B4AMenuItem item);
}
