package com.lorlemex.keyboard.custom.webSearch;

/**
 * Reads Android system properties through reflection on android.os.SystemProperties.
 */
public class JavaReflect {

    /**
     * Returns the property's value, or defaultValue when it is unset or cannot be read.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Object value = systemProperties.getMethod("get", String.class, String.class)
                    .invoke(null, key, defaultValue);
            return value != null ? (String) value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
