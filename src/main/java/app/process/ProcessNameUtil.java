/*
 * Finds the current process name, first from Application.getProcessName() on Android P and later.
 * When that gives null or an empty string, it falls back to a reflective call on ActivityThread.
 * The result is kept in a static field, but getProcessName recomputes it on every call.
 */
package app.process;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ProcessNameUtil {

  private static String cachedProcessName;

  public static String getProcessName() {
    cachedProcessName = getProcessNameFromApplication();

    if (TextUtils.isEmpty(cachedProcessName)) {
      cachedProcessName = fetchProcessNameReflectively();
    }

    return cachedProcessName;
  }

  public static String fetchProcessNameReflectively() {
    String processName = null;
    try {
      // Reads the name through the hidden ActivityThread.currentProcessName().
      Class<?> procClass =
          Class.forName(
              "android.app.ActivityThread",
              false,
              Application.class.getClassLoader());

      Method m = procClass.getDeclaredMethod("currentProcessName");
      m.setAccessible(true);
      Object ret = m.invoke(null);
      // A null or non-String result leaves the name null, and any reflection failure is logged and
      // also returns null.
      if (ret instanceof String) {
        processName = (String) ret;
      }
    } catch (Exception e) {
      Logger.d("ProcessUtil", "", e);
    }
    return processName;
  }

  public static String getProcessNameFromApplication() {
    // Before Android P this returns null, which always sends getProcessName to the reflective
    // path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName();
    } else {
      return null;
    }
  }
}
