/*
 * Resolves an ad type string to the bidding adapter bean for its DSP, using the text before the
 * first underscore as the key into a table filled once when the class loads. getBidAdapterBean
 * does the lookup; getAdapterName and getType read the bean's adapter class name or short type,
 * and return an empty string when no entry matches.
 */
package com.xiaomi.miglobaladsdk.bid;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.bid.bean.BidAdapterBean;

import app.process.Logger;

import java.util.HashMap;
import java.util.Map;

public class BidAdapterUtil {
    private static final String TAG = "BidAdapterUtil";
    public static final Map<String, BidAdapterBean> mBidAdapterMap = new HashMap();

    private BidAdapterUtil() {
    }

    static {
        // Each DSP gets one shared bean, registered under its bare code and under several suffixed
        // codes, so every key of a DSP resolves to the same adapter and type.
        BidAdapterBean bidAdapterBean = new BidAdapterBean("com.xiaomi.mobileads.facebook.FacebookBidAdapter", "fb");
        mBidAdapterMap.put("fb", bidAdapterBean);
        mBidAdapterMap.put("fbb", bidAdapterBean);
        mBidAdapterMap.put("fbi", bidAdapterBean);
        mBidAdapterMap.put("fbr", bidAdapterBean);
        mBidAdapterMap.put("fbis", bidAdapterBean);
        BidAdapterBean bidAdapterBean2 = new BidAdapterBean("com.xiaomi.mobileads.columbus.ColumbusBidAdapter", "mi");
        mBidAdapterMap.put("mi", bidAdapterBean2);
        mBidAdapterMap.put("mib", bidAdapterBean2);
        mBidAdapterMap.put("mii", bidAdapterBean2);
        mBidAdapterMap.put("mir", bidAdapterBean2);
        BidAdapterBean bidAdapterBean3 = new BidAdapterBean("com.xiaomi.mobileads.mytarget.MyTargetBidAdapter", "mt");
        mBidAdapterMap.put("mt", bidAdapterBean3);
        mBidAdapterMap.put("mtb", bidAdapterBean3);
        mBidAdapterMap.put("mti", bidAdapterBean3);
        mBidAdapterMap.put("mtr", bidAdapterBean3);
    }

    public static String getAdapterName(String adtype) {
        BidAdapterBean bidAdapterBean = getBidAdapterBean(adtype);
        if (bidAdapterBean == null) {
            return "";
        }
        return bidAdapterBean.mAdapterName;
    }

    public static BidAdapterBean getBidAdapterBean(String adtype) {
        String realName = getRealName(adtype);
        return mBidAdapterMap.get(realName);
    }

    private static String getRealName(String adFormat) {
        try {
            if (!TextUtils.isEmpty(adFormat)) {
                // E.g. "mtb_1234" splits to "mtb", which maps to the MyTarget bean; "_mt" yields
                // an empty first part and so finds no match.
                String[] split = adFormat.split("_");
                // An input made only of underscores, such as "__", splits to an empty array, since
                // trailing empty strings are dropped.
                if (split.length == 0) {
                    Logger.d(TAG, adFormat + "spilt error");
                    return null;
                }
                return split[0];
            }
        } catch (Exception e) {
            Logger.d(TAG, "getRealName exception " + e.getMessage());
        }
        // Null or empty input ends here; the lookup with a null key then finds no entry.
        return null;
    }

    public static String getType(String adtype) {
        BidAdapterBean bidAdapterBean = getBidAdapterBean(adtype);
        if (bidAdapterBean == null) {
            return "";
        }
        return bidAdapterBean.mType;
    }
}
