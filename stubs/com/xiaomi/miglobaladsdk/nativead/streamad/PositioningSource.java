// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): where the
// positions of ads in a stream come from.
package com.xiaomi.miglobaladsdk.nativead.streamad;

interface PositioningSource {
    void loadPositions(String tagId, PositioningListener listener);

    interface PositioningListener {
        void onLoaded(NativeAdPositioning.ClientPositioning positioning);

        void onFailed();
    }
}
