// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): a bid server's answer, as its JSON names it. No bid server is asked.
package com.xiaomi.miglobaladsdk.bid.bean;

import java.util.ArrayList;

public class BidResponse {
    private String requestId;
    private String cur;
    private String winBidder;
    private ArrayList<BidDataBean> bids;
    private ArrayList<BidDspListBean> dspList;

    public String getRequestId() {
        return requestId;
    }

    public String getCur() {
        return cur;
    }

    public String getWinBidder() {
        return winBidder;
    }

    public ArrayList<BidDataBean> getBids() {
        return bids;
    }

    public ArrayList<BidDspListBean> getDspList() {
        return dspList;
    }
}
