package app.util;

public final class StringUtils2
{
	/**
	 * Turns null into the empty string and returns any other string unchanged.
	 */
	public static String nullToEmpty(String s)
	{
		return s == null ? "" : s;
	}
}
