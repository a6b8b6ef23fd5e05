package com.jalrolio.apps.finger.blood.pressure;

/**
 * Image resource ids for the result screen. SecondActivity indexes 0 to 19, so keep exactly 20
 * entries.
 */
public class Utils {
	
	public static int Images[] = { 2130837634, 2130837645, 2130837647, 2130837648,
		2130837649, 2130837650, 2130837651, 2130837652,
		2130837653, 2130837635, 2130837636, 2130837637, 2130837638, 2130837639,
		2130837640, 2130837641, 2130837642, 2130837643, 2130837644,
		2130837646};

}
