/* Stand-in for the AHLocale library (de.amberhome.locale), which no registry serves: the device's locale. */
package de.amberhome.locale;

import java.util.Locale;

public class AHLocale {
	private Locale locale;

	public void Initialize() {
		locale = Locale.getDefault();
	}

	public String getLanguage() {
		return locale.getLanguage();
	}

	public String getDisplayLanguage() {
		return locale.getDisplayLanguage();
	}

	public String[] getISOLanguages() {
		return Locale.getISOLanguages();
	}
}
