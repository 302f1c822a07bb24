// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): one bid of a bid server's answer, as its JSON names it. No bid server is asked.
package com.xiaomi.miglobaladsdk.bid.bean;

public class BidDataBean {
    private double price;
    private String burl;
    private String lurl;
    private String adm;
    private String dspPlacementId;
    private String notification_data;

    public double getPrice() {
        return price;
    }

    public String getBurl() {
        return burl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getAdm() {
        return adm;
    }

    public String getDspPlacementId() {
        return dspPlacementId;
    }

    public String getNotification_data() {
        return notification_data;
    }
}
