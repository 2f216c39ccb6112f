/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: regular expressions. */
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

/**
 * Only Split, unlike B4A's Regex.
 */
public class Regex {
	/** Splits text around matches of the pattern; trailing empty strings are dropped, as Java does. */
	public String[] Split(String pattern, String text) {
		String[] parts = Pattern.compile(pattern).split(text);
		if (parts.length == 1 && parts[0].length() == 0)
			return new String[0];
		return parts;
	}
}
