// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): one bidder of a bid server's answer, as its JSON names it.
package com.xiaomi.miglobaladsdk.bid.bean;

public class BidDspListBean {
    private String dsp;
    private String dspPlacementId;
    private double price;
    private int priceType;
    private double ratio;
    private String adInfos;

    public String getDsp() {
        return dsp;
    }

    public String getDspPlacementId() {
        return dspPlacementId;
    }

    public double getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public double getRatio() {
        return ratio;
    }

    public String getAdInfos() {
        return adInfos;
    }
}
