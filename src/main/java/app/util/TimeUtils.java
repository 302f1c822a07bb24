/*
 * Millisecond constants, plus a check of whether a time falls on or after local midnight a given
 * number of days after a start time.
 */
package app.util;

import java.util.Calendar;

public final class TimeUtils
{
	public static int millisPerSecond = 1000;
	public static int millisPerHour = 60 * 60 * 1000;
	public static int millisPerDay = 24 * 60 * 60 * 1000;

	public static boolean isStartOfDayBefore(long startTimeMillis, long comparedTimeMillis, int nextDays)
	{
		Calendar calStart = Calendar.getInstance();
		// The long cast keeps the product from overflowing int: 25 days times 86,400,000 is
		// 2,160,000,000, which is above Integer.MAX_VALUE.
		calStart.setTimeInMillis(startTimeMillis + (long) nextDays * millisPerDay);
		// Hours, minutes and seconds are zeroed, but the start time's milliseconds are kept.
		calStart.set(Calendar.HOUR_OF_DAY, 0);
		calStart.set(Calendar.MINUTE, 0);
		calStart.set(Calendar.SECOND, 0);

		Calendar calCompared = Calendar.getInstance();
		calCompared.setTimeInMillis(comparedTimeMillis);

		return calStart.compareTo(calCompared) <= 0;
	}
}
