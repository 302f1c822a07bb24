package com.lorlemex.keyboard.database.room.model;

/**
 * One row of the SubscriptionModel table: a store product, its price as the store shows it and
 * whether the user owns it. id is 0 until Room assigns one on insert.
 */
public class SubscriptionModel {
    public long id;

    private String sku;

    private String skuPrice;

    private String skuPriceCurrencyCode;

    private String skuTitle;

    private String originalPrice;

    private boolean purchased;

    private String skuFromServer;

    private String orderId;

    public SubscriptionModel(String sku, String skuPrice, String skuPriceCurrencyCode, String skuTitle,
                             String originalPrice, boolean purchased, String skuFromServer, String orderId) {
        this.sku = sku;
        this.skuPrice = skuPrice;
        this.skuPriceCurrencyCode = skuPriceCurrencyCode;
        this.skuTitle = skuTitle;
        this.originalPrice = originalPrice;
        this.purchased = purchased;
        this.skuFromServer = skuFromServer;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public String getSkuPriceCurrencyCode() {
        return skuPriceCurrencyCode;
    }

    public String getSkuTitle() {
        return skuTitle;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getSkuFromServer() {
        return skuFromServer;
    }

    public String getOrderId() {
        return orderId;
    }
}
