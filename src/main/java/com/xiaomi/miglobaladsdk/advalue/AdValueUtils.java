/*
 * Static helpers that normalise prices and currency codes and turn stored prices into reported
 * units.
 */
package com.xiaomi.miglobaladsdk.advalue;

import android.text.TextUtils;

import app.process.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AdValueUtils {
    /**
     * Divides by 1000 to six decimals, rounding half up, so 1234567 gives 1234.567; any negative
     * gives -1.
     */
    public static double microsToUnits(double price) {
        if (price >= 0) {
            try {
                return BigDecimal.valueOf(price).divide(BigDecimal.valueOf(1000.0), 6, RoundingMode.HALF_UP).doubleValue();
            } catch (Exception e) {
                Logger.error("ValueUtils", "Instance getValue Error", e);
                return 0;
            }
        }
        return -1;
    }

    /**
     * NaN and infinities become 0.
     */
    public static double sanitizePrice(double price) {
        if (Double.isNaN(price)) {
            return 0;
        }

        if (Double.isInfinite(price)) {
            return 0;
        }
        return price;
    }

    /**
     * Null or empty codes become USD.
     */
    public static String checkCurrencyCode(String currencyCode) {
        return TextUtils.isEmpty(currencyCode) ? "USD" : currencyCode;
    }
}
