/*
 * Centres a single panel horizontally in the available width, and sets a scaling rate but scales
 * no view.
 */
package com.belmezo.cjp.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_supportcenter {

	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		// The panel width is halved by integer division; a panel 301 wide in width 720 gets left
		// 360 − 150 = 210.
		views.get("panel6").vw.setLeft((int) ( 0.5 * width -  views.get("panel6").vw.getWidth() / 2));
	}
}
