package app.util3;

import android.webkit.URLUtil;

import java.util.Collection;
import java.util.Objects;

/**
 * Null-safe checks on texts, lists and values. A null text, list or array counts as empty;
 * blank means empty or only whitespace.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isEmpty(Object[] items) {
        return items == null || items.length == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean isNotEmpty(Object[] items) {
        return !isEmpty(items);
    }

    public static boolean isNonEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNotNullOrEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isValidString(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * True for any text that is there at all, even an empty one.
     */
    public static boolean isValid(CharSequence text) {
        return text != null;
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * True for a non-empty text of the digits 0 to 9 only; signs and separators do not count.
     */
    public static boolean isNumeric(CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidUrl(String url) {
        return !isBlank(url) && URLUtil.isValidUrl(url);
    }

    public static boolean isEmptyList(Collection<?> items) {
        return isEmpty(items);
    }

    public static boolean isNotEmptyList(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean isNonEmptyList(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean isValidList(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean hasItems(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean isEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean notEquals(Object first, Object second) {
        return !Objects.equals(first, second);
    }

    public static boolean hasChanged(Object oldValue, Object newValue) {
        return !Objects.equals(oldValue, newValue);
    }

    public static boolean isTrue(boolean value) {
        return value;
    }

    public static boolean isFalse(boolean value) {
        return !value;
    }

    /** A hint naming a secret (password, OTP, CVV) marks a field where no prompt is shown. */
    public static boolean containsHintKeyword(String hint) {
        if (hint == null) {
            return false;
        }
        String lowerHint = hint.toLowerCase(java.util.Locale.ROOT);
        return lowerHint.contains("password") || lowerHint.contains("otp") || lowerHint.contains("cvv");
    }

    /** The app's own screens show their own privacy notice. */
    public static boolean isExcludedPackage(String packageName) {
        return com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getApplicationContext().getPackageName().equals(packageName);
    }
}
