package com.xiaomi.miglobaladsdk.advalue;

public class AdValue {
    /**
     * The price is stored as given, after NaN or infinity is replaced by 0, and converted only
     * when read.
     */
    public AdValue(double price, String currencyCode) {
        mPrice = AdValueUtils.sanitizePrice(price);
        mCurrencyCode = AdValueUtils.checkCurrencyCode(currencyCode);
    }

    private double mPrice;
    private String mCurrencyCode;

    /**
     * The currency code of the ad value.
     */
    public String getCurrencyCode() {
        return mCurrencyCode;
    }
    /**
     * The ad value divided by 1000 and rounded to six decimal places, or -1 if it is negative.
     */
    public double getPrice() {
        // Example: a stored 2500 returns 2.5, and 1 returns 0.001.
        return AdValueUtils.microsToUnits(mPrice);
    }

    void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = AdValueUtils.checkCurrencyCode(currencyCode);
    }

    /**
     * Package-private, so only classes in this package can change the value.
     */
    void setPrice(double price) {
        this.mPrice = AdValueUtils.sanitizePrice(price);
    }
}
