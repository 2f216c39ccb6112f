/*
 * Scales all views, then, only when the area is wider than tall, splits the width between the dia
 * view and scrollview1.
 */
package com.belmezo.cjp.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_newstat {

	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
		// Runs after scaleAll, so it overrides the scaled sizes. Width 1000 gives dia 550 wide and
		// scrollview1 at left 550 with width 450, edge to edge.
		if(1d *  width >  1d * height){
			views.get("dia").vw.setWidth((int) ( 0.55 * width));
			views.get("scrollview1").vw.setLeft((int) ( 0.55 * width));
			views.get("scrollview1").vw.setWidth((int) ( 0.45 * width));
		}
	}
}
