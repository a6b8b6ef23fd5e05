/*
 * Holds the 20 result image ids that SecondActivity indexes with img_no, whose random range of 0
 * to 19 matches this length.
 */
package com.jalrolio.apps.finger.blood.pressure;

public class Utils {
	
	public static int Images[] = { R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4,
		R.drawable.p5, R.drawable.p6, R.drawable.p7, R.drawable.p8,
		R.drawable.p9, R.drawable.p10, R.drawable.p11, R.drawable.p12, R.drawable.p13, R.drawable.p14,
		R.drawable.p15, R.drawable.p16, R.drawable.p17, R.drawable.p18, R.drawable.p19,
		R.drawable.p20};

}
