/*
 * Sets the left and top of named views for one screen, reading and writing them through the map
 * passed in. Values are pixels. Scale multiplies fixed offsets such as 10 and 25. Each key used
 * must be in the map, or get returns null and the .vw access throws. Several lines read a position
 * written just before them, so the order of the lines matters.
 */
package com.belmezo.cjp.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_2nd {

	public static void LS_320x480_1(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		// Centres horizontally. The view width is halved by integer division, so width 320 with a
		// view 101 wide gives 160 − 50 = 110.
		views.get("panel_hoeheneinheit").vw.setLeft((int) (( width * 0.5) -  views.get("panel_hoeheneinheit").vw.getWidth() /  2));
		views.get("panel_sensoren").vw.setLeft((int) (( width * 0.5) -  views.get("panel_sensoren").vw.getWidth() /  2));
		views.get("panel9").vw.setLeft((int) (( width * 0.5) -  views.get("panel9").vw.getWidth() /  2));
		views.get("panel11").vw.setLeft((int) (( width * 0.5) -  views.get("panel11").vw.getWidth() /  2));
		// This assignment replaces the one above, so panel11 ends up 25*scale left of centre; with
		// scale 2 it moves 50 pixels left.
		views.get("panel11").vw.setLeft((int) (( width * 0.5) -  25d * scale -  views.get("panel11").vw.getWidth() /  2));
		// button2 follows button1 with a 10*scale gap, so button1's left must already be final
		// here.
		views.get("button2").vw.setLeft((int) ( views.get("button1").vw.getLeft() +  views.get("button1").vw.getWidth() +  10d * scale));
		// Uses panel11's left as set on the line above, so this line must stay after it.
		views.get("panel12").vw.setLeft((int) ( views.get("panel11").vw.getLeft() +  views.get("panel11").vw.getWidth() +  10d * scale));
		// Centres customview1 vertically on the point halfway down to imageview1's top.
		views.get("customview1").vw.setTop((int) ( views.get("imageview1").vw.getTop() / 2d -  views.get("customview1").vw.getHeight() / 2d));
		// The expression is how far panel13's bottom lies below edittextcalibrationinput's top.
		// Only when panel13's bottom is more than 100*scale above that top is panel13 moved to 20%
		// of height; height 480 gives top 96.
		if((views.get("panel13").vw.getTop() + views.get("panel13").vw.getHeight() - views.get("edittextcalibrationinput").vw.getTop()) < 0d - 100d * scale){
		views.get("panel13").vw.setTop((int) ( 0.2 * height));}
	}

	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		// panel10's left is half of panel9's width and does not depend on the screen width.
		views.get("panel10").vw.setLeft((int) ( views.get("panel9").vw.getWidth() / 2d));
		views.get("panel2").vw.setLeft((int) ( views.get("panel1").vw.getWidth() / 2d));
	}
}
