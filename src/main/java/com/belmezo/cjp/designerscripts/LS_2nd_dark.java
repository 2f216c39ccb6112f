/*
 * Positions named views of one screen for one variant, and has a general routine that scales every
 * view only on large screens. Widths and offsets are pixels, and offsets are multiplied by scale.
 * Every key used must be present in the map.
 */
package com.belmezo.cjp.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_2nd_dark {

	public static void LS_320x480_1(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		views.get("panel_hoeheneinheit").vw.setLeft((int) (( width * 0.5) -  views.get("panel_hoeheneinheit").vw.getWidth() /  2));
		views.get("panel_sensoren").vw.setLeft((int) (( width * 0.5) -  views.get("panel_sensoren").vw.getWidth() /  2));
		views.get("panel9").vw.setLeft((int) (( width * 0.5) -  views.get("panel9").vw.getWidth() /  2));
		views.get("panel11").vw.setLeft((int) (( width * 0.5) -  views.get("panel11").vw.getWidth() /  2));
		// Replaces the centring from the line above and shifts panel11 left by 25*scale.
		views.get("panel11").vw.setLeft((int) (( width * 0.5) -  25d * scale -  views.get("panel11").vw.getWidth() /  2));
		// Needs button1's final left and width; button2 sits 10*scale to its right.
		views.get("button2").vw.setLeft((int) ( views.get("button1").vw.getLeft() +  views.get("button1").vw.getWidth() +  10d * scale));
		views.get("panel12").vw.setLeft((int) ( views.get("panel11").vw.getLeft() +  views.get("panel11").vw.getWidth() +  10d * scale));
		views.get("customview1").vw.setTop((int) ( views.get("imageview1").vw.getTop() / 2d -  views.get("customview1").vw.getHeight() / 2d));
	}

	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		// Both sides are compared as doubles. Scaling runs when either side exceeds 2500, so
		// 1440x2560 qualifies through its height.
		if(1d * width > 2500d || 1d * height > 2500d){
		LayoutBuilder.scaleAll(views);}
		// Runs after any scaling, so it reads panel9's scaled width.
		views.get("panel10").vw.setLeft((int) ( views.get("panel9").vw.getWidth() / 2d));
		views.get("panel2").vw.setLeft((int) ( views.get("panel1").vw.getWidth() / 2d));
	}
}
