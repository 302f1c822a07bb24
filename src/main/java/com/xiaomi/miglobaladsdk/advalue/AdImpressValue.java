package com.xiaomi.miglobaladsdk.advalue;

/**
 * This class is used to represent the ad impression value.
 */
public class AdImpressValue {

    /**
     * price: ad value.
     * priceType: ad price type.
     * currencyCode: The currency code in which the ad value is stored.
     */
    private double price;
    private double rawPrice;//price set through setRawPrice, with NaN and infinity replaced by 0
    private int priceType;
    private String currencyCode;
    private String requestId;
    private double ratio;

    /**
     * Here adValue starts at price 0 and "USD", while getCurrencyCode() stays null until a
     * currency is set.
     */
    public AdImpressValue() {
        ensureAdValue();
    }

    /**
     * Creates adValue only once. Later setters update that instance, so references from
     * getAdValue() stay in sync.
     */
    private void ensureAdValue() {
        if (adValue == null) {
            adValue = new AdValue(this.price, this.currencyCode);
        }
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Set the ad revenue value.
     * @param price The ad revenue value.
     */
    public void setPrice(double price) {
        // NaN and infinity become 0. Example: setPrice(1500) gives getPrice() 1500 and
        // getAdValue().getPrice() 1.5.
        this.price = AdValueUtils.sanitizePrice(price);

        ensureAdValue();
        adValue.setPrice(this.price);
    }

    /**
     * Set the ad request ID.
     *
     * @param requestId Ad request ID.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Constructor of AdImpressValue.
     */
    public AdImpressValue(double price, int priceType, String currencyCode, String requestId) {
        this.price = AdValueUtils.sanitizePrice(price);
        this.priceType = priceType;
        // A null or empty code becomes "USD" here and in adValue.
        this.currencyCode = AdValueUtils.checkCurrencyCode(currencyCode);
        this.requestId = requestId;

        ensureAdValue();
    }

    /**
     * Also overwrites adValue's price. adValue reflects whichever of setPrice or setRawPrice ran
     * last.
     */
    public void setRawPrice(double price) {

        this.rawPrice = AdValueUtils.sanitizePrice(price);
        ensureAdValue();
        adValue.setPrice(price);
    }

    /**
     * The share of the price this value stands for, kept when the price itself is unknown.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * Set the currency code of the ad revenue value.
     * @param currencyCode The currency code of the ad revenue value.
     */
    public void setCurrencyCode(String currencyCode) {
        // A null or empty code becomes "USD", so getCurrencyCode() never returns empty after this
        // call.
        this.currencyCode = AdValueUtils.checkCurrencyCode(currencyCode);

        ensureAdValue();
        adValue.setCurrencyCode(this.currencyCode);
    }

    public int getPriceType() {
        return priceType;
    }


    public double getRawPrice() {
        return this.rawPrice;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns the AdValue kept in sync with this value.
     *
     * @return AdValue.
     */
    public AdValue getAdValue() {
        return adValue;
    }

    /**
     * Describes this value for debugging.
     *
     * @return string.
     */
    @Override
    public String toString() {
        return "AdValue{" + "price=" + price + ", priceType=" + priceType + ", currencyCode='" + currencyCode + '\'' + ", requestId='" + requestId + '\'' + '}';
    }

    /**
     * The {@link AdValue} class contains the Ad revenue value.
     */
    private AdValue adValue;
}
