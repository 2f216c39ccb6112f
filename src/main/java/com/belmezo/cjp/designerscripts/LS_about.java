/*
 * Stacks a title, an image and labels in two variants, then scales every view in the general
 * routine. In the 320x480 variant everything is centred in one column. In the 480x320 variant the
 * image sits on the left and labels start at the midpoint. In both variants panel1 is derived from
 * the image's final box, so it must be computed after the image.
 */
package com.belmezo.cjp.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.util.LinkedHashMap;

public class LS_about {

	public static void LS_320x480_1(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		// Centres imageview1 using its current width; the width is halved by integer division.
		views.get("imageview1").vw.setLeft((int) (( width * 0.5) -  views.get("imageview1").vw.getWidth() /  2));
		views.get("label2").vw.setLeft((int) (( width * 0.5) -  views.get("label2").vw.getWidth() /  2));
		// label1 is anchored at 22.6% of height, so height 480 gives top 108.
		views.get("label1").vw.setTop((int) ( 0.226 * height));
		// label2 overlaps label1's bottom by 5*scale. The tops chain label1 → label2 → imageview1,
		// so these lines must run in this order.
		views.get("label2").vw.setTop((int) ( views.get("label1").vw.getTop() +  views.get("label1").vw.getHeight() -  scale * 5d));
		views.get("imageview1").vw.setTop((int) ( views.get("label2").vw.getTop() +  views.get("label2").vw.getHeight() -  scale * 5d));
		// label3 starts 57% of the way down the image, so it overlaps the image.
		views.get("label3").vw.setTop((int) ( views.get("imageview1").vw.getTop() +  views.get("imageview1").vw.getHeight() *  0.57d));
		views.get("label4").vw.setTop((int) ( 0.81 * height));
		// panel1 becomes a box 29% of the image's width and height, with its corner 52% across and
		// 24% down the image. An image 200x200 at (60,150) gives panel1 at left 164, top 198, size
		// 58x58.
		views.get("panel1").vw.setTop((int) ( views.get("imageview1").vw.getTop() +  views.get("imageview1").vw.getHeight() *  0.24d));
		views.get("panel1").vw.setLeft((int) ( views.get("imageview1").vw.getLeft() +  views.get("imageview1").vw.getWidth() *  0.52d));
		views.get("panel1").vw.setHeight((int) ( views.get("imageview1").vw.getHeight() *  0.29d));
		views.get("panel1").vw.setWidth((int) ( views.get("imageview1").vw.getWidth() *  0.29d));
	}

	public static void LS_480x320_1(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		// Centres label4 on 75% of height; height 320 with label height 40 gives 240 − 20 = 220.
		views.get("label4").vw.setTop((int) ( 0.75 * height -  views.get("label4").vw.getHeight() / 2));
		views.get("label3").vw.setTop((int) ( 0.51 * height -  views.get("label3").vw.getHeight() / 2));
		views.get("label1").vw.setTop((int) ( 0.245 * height -  views.get("label1").vw.getHeight() / 2));
		views.get("label2").vw.setTop((int) ( views.get("label1").vw.getTop() +  views.get("label1").vw.getHeight() -  10d * scale));
		// imageview1 takes label1's top, so label1 must be placed first.
		views.get("imageview1").vw.setTop((int) ( views.get("label1").vw.getTop()));
		views.get("imageview1").vw.setLeft((int) ( 0.2 * width));
		views.get("imageview1").vw.setWidth((int) ( 0.33 * width));
		// The height copies the width set just above, making the image square; width 480 gives
		// 158x158.
		views.get("imageview1").vw.setHeight((int) ( views.get("imageview1").vw.getWidth()));
		// The labels start at the horizontal midpoint, right of the image, which spans 20% to 53%
		// of the width.
		views.get("label1").vw.setLeft((int) ( width * 0.5));
		views.get("label2").vw.setLeft((int) ( width * 0.5));
		views.get("label3").vw.setLeft((int) ( width * 0.5));
		// The same panel1 rule as the other variant; it reads the image's new size, so it must
		// follow the sizing lines.
		views.get("panel1").vw.setTop((int) ( views.get("imageview1").vw.getTop() +  views.get("imageview1").vw.getHeight() *  0.24d));
		views.get("panel1").vw.setLeft((int) ( views.get("imageview1").vw.getLeft() +  views.get("imageview1").vw.getWidth() *  0.52d));
		views.get("panel1").vw.setHeight((int) ( views.get("imageview1").vw.getHeight() *  0.29d));
		views.get("panel1").vw.setWidth((int) ( views.get("imageview1").vw.getWidth() *  0.29d));
	}

	public static void LS_general(LinkedHashMap<String, ViewWrapperAndAnchor> views, int width, int height, float scale) {
		LayoutBuilder.setScaleRate(0.3);
		// Scales all views with the rate set on the line above.
		LayoutBuilder.scaleAll(views);
	}
}
