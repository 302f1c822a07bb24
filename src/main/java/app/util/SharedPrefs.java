/*
 * Thin wrapper over one private SharedPreferences file chosen by name. Reads pass straight through
 * and return the given default for a missing key. Each write opens its own editor and saves with
 * apply, which updates memory at once and writes to disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefs
{
	private SharedPreferences prefs;

	/**
	 * Requires GlobalHolder.init to have run first; otherwise getContext throws
	 * IllegalStateException.
	 */
	public SharedPrefs(String name)
	{
		prefs = GlobalHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPrefs(Context context, String name)
	{
		// Unlike the one-argument form, this does not depend on GlobalHolder being initialized.
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defVal)
	{
		return prefs.getInt(key, defVal);
	}

	public long getLong(String key, long defVal)
	{
		return prefs.getLong(key, defVal);
	}

	public String getString(String key, String defVal)
	{
		return prefs.getString(key, defVal);
	}

	public Map<String, ?> getAll()
	{
		return prefs.getAll();
	}

	public boolean getBoolean(String key, boolean defVal)
	{
		return prefs.getBoolean(key, defVal);
	}

	public void remove(String key)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.apply();
	}

	public void putInt(String key, int val)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		editor.apply();
	}

	public void putLong(String key, long val)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, val);
		editor.apply();
	}

	public void putString(String key, String val)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.apply();
	}

	public void putBoolean(String key, boolean val)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, val);
		editor.apply();
	}
}
