// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): told when the user
// dislikes an ad of a stream.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface AdDislikedListener {
    void onAdDisliked(INativeAd ad, int dislikeType);
}
