// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): an ad network's bid adapter class name and short type.
package com.xiaomi.miglobaladsdk.bid.bean;

public class BidAdapterBean {
    public final String mAdapterName;
    public final String mType;

    public BidAdapterBean(String adapterName, String type) {
        this.mAdapterName = adapterName;
        this.mType = type;
    }
}
