/*
 * Places an image, a heading label and a body label in two variants, then scales all views in the
 * general routine. In the 320x480 variant the image sits above the heading and the body fills down
 * to the bottom. In the 480x320 variant the image is on the left and both labels fill a column at
 * the right.
 */
package com.belmezo.cjp.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_credit {

	public static void LS_320x480_1(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		views.get("imageview1").vw.setLeft((int) ( 0.5 * width -  views.get("imageview1").vw.getWidth() / 2));
		views.get("label1").vw.setTop((int) ( 0.326 * height));
		// The image's bottom overlaps label1 by 10*scale, so label1's top must be set first.
		views.get("imageview1").vw.setTop((int) ( views.get("label1").vw.getTop() -  views.get("imageview1").vw.getHeight() +  scale * 10d));
		views.get("label3").vw.setTop((int) ( views.get("label1").vw.getTop() +  views.get("label1").vw.getHeight() +  scale * 10d));
		// label3 stretches to the bottom edge; height 480 with top 200 gives height 280.
		views.get("label3").vw.setHeight((int) ( 1d * height -  views.get("label3").vw.getTop()));
	}

	public static void LS_480x320_1(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		views.get("label1").vw.setTop((int) ( 0.245 * height -  views.get("label1").vw.getHeight() / 2));
		views.get("imageview1").vw.setLeft((int) ( 0.1 * width));
		views.get("imageview1").vw.setWidth((int) ( 0.33 * width));
		// Vertically centres the square image: its height will be 0.33*width, half of which is
		// 0.165*width. At 480x320 this gives 160 − 79.2 = 80.8, which becomes 80.
		views.get("imageview1").vw.setTop((int) ( height * 0.5 -  width * 0.165));
		views.get("imageview1").vw.setHeight((int) ( views.get("imageview1").vw.getWidth()));
		views.get("label1").vw.setLeft((int) ( width * 0.5));
		// The labels occupy 40% of the width starting at the midpoint, leaving 10% of the width to
		// the right.
		views.get("label1").vw.setWidth((int) ( width * 0.4));
		views.get("label3").vw.setLeft((int) ( width * 0.5));
		views.get("label3").vw.setWidth((int) ( width * 0.4));
		views.get("label3").vw.setTop((int) ( views.get("label1").vw.getTop() +  views.get("label1").vw.getHeight() +  scale * 10d));
		// Fills the height from label3's top, which was just derived from label1.
		views.get("label3").vw.setHeight((int) ( 1d * height - views.get("label3").vw.getTop()));
	}

	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		LayoutBuilder.scaleAll(views);
	}
}
