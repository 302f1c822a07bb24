/*
 * Reaches MIUI-specific system features through reflection, system properties and MiuiFlags. These
 * cover notch detection and window flags, themed app icons, the personalized-ad setting,
 * preinstalled-package checks, and a variant letter. Each reflective call catches any exception,
 * logs it, and falls back to a fixed result, so devices without these hidden classes get defaults
 * instead of a crash.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.WindowManager;

import app.process.Logger;
import device.MiuiFlags;
import helper.AppHelper;
import android.os.SystemProperties;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MiuiUtils
{
	private static final Set<String> EU_REGIONS = new HashSet<>(Arrays.asList(new String[]{"AT", "BE", "BG", "CY", "CZ", "DE",
			"DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT",
			"RO", "SE", "SI", "SK"}));

	public static final void addNotchFlag(WindowManager.LayoutParams param, int notchFlag)
	{
		// Does nothing unless ro.miui.notch is 1.
		if (!isNotchDevice())
		{
			return;
		}

		try
		{
			// getDeclaredField looks only at fields declared on the concrete class of param, not
			// its superclasses. If the field is not found there, the error is only logged and the
			// flags stay unchanged.
			Field field = param.getClass().getDeclaredField("extraFlags");
			field.setAccessible(true);
			int extraFlags = (Integer)field.get(param);
			extraFlags |= notchFlag;
			field.set(param, extraFlags);
		}
		catch (Exception ex)
		{
			Logger.error("MIUI", "addNotchFlagForWindowManagerLayoutParams exception", ex);
		}
	}

	public static final Drawable getFancyIconDrawable(Context context, String pkgName)
	{
		// Checked before any work: calling off the main thread throws RuntimeException instead of
		// returning a drawable.
		if (!AppHelper.isMainThread())
		{
			throw new RuntimeException("must be invoked in MianThread");
		}

		try
		{
			String theme = AppHelper.getIconName(context, pkgName);
			// With no icon name this returns null, unlike the other failure paths, which fall back
			// to the default icon.
			if (TextUtils.isEmpty(theme))
			{
				return null;
			}
			Class<?> cls = Class.forName("miui.maml.util.AppIconsHelper");
			Method m = cls.getDeclaredMethod("getIconDrawable", Context.class, String.class, String.class, long.class);
			// The int millisPerHour, 3,600,000, is widened to fill the long parameter.
			Drawable d = (Drawable)m.invoke(null, context, pkgName, theme, TimeUtils.millisPerHour);
			if (d != null)
			{
				return d;
			}
		}
		catch (Exception ex)
		{
			Logger.error("MIUI", "getFancyIconDrawableInMainThread exception", ex);
		}

		// Reached when the reflective call returns null or throws.
		return AppHelper.getDefaultIcon(context, pkgName);
	}

	public final static String getMiuiType()
	{
		// Flags are checked in the order A, S, D, so a device with several flags set reports the
		// first match. typeF is not consulted.
		if (isMiuiTypeA())
		{
			return "A";
		}
		if (isMiuiTypeS())
		{
			return "S";
		}
		if (isMiuiTypeD())
		{
			return "D";
		}
		return "UNKNOWN";
	}

	public final static boolean isNotchDevice()
	{
		String value = SystemProperties.get("ro.miui.notch");
		// Only the exact string 1 counts; any other value, including an unset property, means no
		// notch.
		return value != null && value.equals("1");
	}

	public static final boolean isPersonalizedAdEnabled(Context context)
	{
		try
		{
			Class<?> cls = Class.forName("android.provider.MiuiSettings$Ad");
			Method m = cls.getDeclaredMethod("isPersonalizedAdEnabled", ContentResolver.class);
			Object result = m.invoke(null, context.getContentResolver());
			if (result instanceof Boolean)
			{
				return (Boolean)result;
			}
		}
		catch (Exception ex)
		{
			Logger.debug("MIUI", "isPersonalizedAdEnabled exception: ", ex);
		}

		// Defaults to enabled when the setting cannot be read or the result is not a Boolean.
		return true;
	}

	public static final boolean isPreinstalledApp(String pkgName)
	{
		try
		{
			Class<?> cls = Class.forName("miui.os.MiuiInit");
			Method m = cls.getMethod("isPreinstalledPackage", String.class);
			// A null result fails the unboxing, lands in the catch, and so also yields false.
			return (Boolean)m.invoke(null, pkgName);
		}
		catch (Exception ex)
		{
			Logger.warn("MIUI", "checkPreinstallApp failed");
			return false;
		}
	}

	public static final boolean isPreinstalled(String pkgName)
	{
		return isPreinstalledApp(pkgName);
	}


	public static final boolean isMiuiTypeA()
	{
		return MiuiFlags.typeA;
	}

	public static final boolean isMiuiTypeD()
	{
		return MiuiFlags.typeD;
	}

	public static final boolean isMiuiTypeF()
	{
		return MiuiFlags.typeF;
	}

	public static final boolean isMiuiTypeS()
	{
		return MiuiFlags.typeS;
	}
}
