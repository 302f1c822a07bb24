/*
 * Null-tolerant size and emptiness checks in which a null collection or array counts as size 0 and
 * therefore as empty.
 */
package app.util;

import java.util.Collection;

public final class CollectionUtils
{
	public static int getSize(Collection c)
	{
		return c != null ? c.size() : 0;
	}

	public static <T> int getLength(T[] arr)
	{
		return arr != null ? arr.length : 0;
	}

	public static boolean isEmpty(Collection c)
	{
		return getSize(c) == 0;
	}

	public static <T> boolean isArrayEmpty(T[] arr)
	{
		return getLength(arr) == 0;
	}
}
