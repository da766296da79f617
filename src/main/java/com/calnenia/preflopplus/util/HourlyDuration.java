/*
 * Splits a millisecond duration into whole hours, leftover minutes and leftover seconds. Each part
 * is computed lazily on first request and then cached; getMinutes builds on getHours, and
 * getSeconds builds on both. Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, and any
 * leftover milliseconds are dropped.
 */
package com.calnenia.preflopplus.util;

public class HourlyDuration {

	private final long durationInMilliseconds;
	/**
	 * Null means the value has not been computed yet.
	 */
	private Long cachedHours;
	private Long cachedMinutesInHour;
	private Long cachedSecondsInMinutes;

	public static HourlyDuration fromMinutes(int minutes) {
		return new HourlyDuration(minutes * 60 * 1000);
	}
	
	public HourlyDuration(long durationInMilliseconds) {
		this.durationInMilliseconds = durationInMilliseconds;
	}
	
	public int getHours() {
		if (cachedHours == null) {
			cachedHours = (long)(durationInMilliseconds / 1000 /60/60);
		}
		return cachedHours.intValue();
	}
	
	public int getMinutes() {
		if (cachedMinutesInHour == null) {
			int hours = getHours();
			cachedMinutesInHour = (durationInMilliseconds / 1000 /60) - (hours * 60);
		}
		return cachedMinutesInHour.intValue();
	}
	
	public int getSeconds() {
		if (cachedSecondsInMinutes == null) {
			int hours = getHours();
			int minutes = getMinutes();
			cachedSecondsInMinutes = (durationInMilliseconds / 1000) - (minutes * 60) - (hours * 60 * 60);
		}
		return cachedSecondsInMinutes.intValue();
	}
}
