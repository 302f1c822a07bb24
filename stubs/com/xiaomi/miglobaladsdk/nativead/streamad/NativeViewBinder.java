// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): which view of a
// native ad layout shows which part of the ad.
package com.xiaomi.miglobaladsdk.nativead.streamad;

public class NativeViewBinder {
    public final int layoutId;
    public final int parentId;
    public final int titleId;
    public final int summaryId;
    public final int mediaId;
    public final int iconId;
    public final int callToActionId;
    public final int dislikeId;
    public final int adChoicesContainerId;
    public final int ydAdContainerId;

    private NativeViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        parentId = builder.parentId;
        titleId = builder.titleId;
        summaryId = builder.summaryId;
        mediaId = builder.mediaId;
        iconId = builder.iconId;
        callToActionId = builder.callToActionId;
        dislikeId = builder.dislikeId;
        adChoicesContainerId = builder.adChoicesContainerId;
        ydAdContainerId = builder.ydAdContainerId;
    }

    public static class Builder {
        private final int layoutId;
        private int parentId;
        private int titleId;
        private int summaryId;
        private int mediaId;
        private int iconId;
        private int callToActionId;
        private int dislikeId;
        private int adChoicesContainerId;
        private int ydAdContainerId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder parentId(int id) {
            parentId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder summaryId(int id) {
            summaryId = id;
            return this;
        }

        public Builder mediaId(int id) {
            mediaId = id;
            return this;
        }

        public Builder iconId(int id) {
            iconId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder dislikeId(int id) {
            dislikeId = id;
            return this;
        }

        public Builder adChoicesContainerId(int id) {
            adChoicesContainerId = id;
            return this;
        }

        public Builder ydAdContainer(int id) {
            ydAdContainerId = id;
            return this;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
