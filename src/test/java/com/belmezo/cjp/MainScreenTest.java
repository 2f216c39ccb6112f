package com.belmezo.cjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;

/** Issue 2: the main screen's jobs, from main's start. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void firstStartAcceptShowsMainScreen() throws Exception {
		addPressureSensor();
		answerNext(DialogInterface.BUTTON_POSITIVE);
		main m = startMain();
		assertTrue(internal("PolicyAccepted_V1").exists());
		assertEquals(values.texts[0], m.getTitle().toString());
	}

	@Test
	public void pressureShowsAltitude() throws Exception {
		addPressureSensor();
		policyAccepted();
		startMain();
		sendPressure(900f);
		assertEquals("987.7", shownAltitude());
		sendPressure(950f);
		assertEquals("539.7", shownAltitude());
	}
}
