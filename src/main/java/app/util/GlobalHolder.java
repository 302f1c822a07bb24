/*
 * Static holder for the application context, a weak reference to an Activity, and a main-looper
 * Handler. init must run before getContext, which otherwise throws IllegalStateException. The
 * context is set only by the first init call, and the Activity only by the first call that passes
 * an Activity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import helper.AppHelper;
import java.lang.ref.WeakReference;

public final class GlobalHolder
{
	private static Context appContext;
	private static WeakReference<Activity> activityRef;
	/**
	 * Created when the class initializes, bound to the main looper no matter which thread loads
	 * the class.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Context getContext()
	{
		checkInitialized();
		return appContext;
	}

	public static Handler getMainHandler()
	{
		return mainHandler;
	}

	public static void init(Context context)
	{
		if (appContext == null)
		{
			appContext = AppHelper.getApplicationContext(context);
		}
		if (activityRef == null && context instanceof Activity)
		{
			// A weak reference does not stop the Activity from being garbage collected, so get()
			// can later return null.
			activityRef = new WeakReference<>((Activity)context);
		}
	}

	private static void checkInitialized()
	{
		if (appContext == null)
		{
			throw new IllegalStateException("GlobalHolder should be init before using");
		}
	}
}
