/*
 * Holds one ad configuration as mostly final fields filled from a Builder, and orders
 * configurations by ecpm. Callers set values on AdInfo.Builder and call build(), which copies
 * every Builder field into a new AdInfo and keeps a reference to it; the AdInfo in turn points
 * back to its Builder. Only ecpm, builder, status and flags can change after construction. setEcpm
 * on the Builder also writes through to the most recently built AdInfo, which changes that
 * instance's place under compareTo.
 */
package com.xiaomi.miglobaladsdk.config;

import java.util.List;

/**
 * 定义广告参数并实现广告的优先级排序
 */
public class AdInfo implements Comparable<AdInfo> {
    public final int priority;
    public final String adSource;
    public final String adType;
    public final String label;
    /**
     * Left non-final so Builder.setEcpm can update it after build; a null value means no ecpm and
     * sorts last.
     */
    public Double ecpm;
    public final String appId;
    public final int width;
    public final boolean enabled;
    public final int order;
    public final String url;
    public final int maxCount;
    public final boolean cacheable;
    public final int retryCount;
    public Builder builder;
    public final int refreshInterval;
    public final List<Integer> preloadWhenList;
    public final int startTime;
    public final int endTime;
    public final double weight;
    public final int timeout;
    public final String title;
    public final int version;
    public final String region;
    public final boolean visible;
    public final int duration;
    public final int bidType;
    public final int state;
    public final int pageSize;
    private int[] preloadWhen;
    public final int batchSize;
    /**
     * status and flags are copied at build time but stay writable on the AdInfo afterwards.
     */
    public int status;
    public int flags;

    /**
     * Copies the Builder's current values once. Later setter calls change this instance only
     * through setEcpm, and the preloadWhen array is shared by reference rather than copied.
     */
    AdInfo(final AdInfo.Builder builder) {
        priority = builder.priority;
        adSource = builder.adSource;
        adType = builder.adType;
        label = builder.label;
        ecpm = builder.ecpm;
        appId = builder.appId;
        width = builder.width;
        enabled = builder.enabled;
        order = builder.order;
        url = builder.url;
        maxCount = builder.maxCount;
        cacheable = builder.cacheable;
        retryCount = builder.retryCount;
        this.builder = builder;
        refreshInterval = builder.refreshInterval;
        preloadWhenList = builder.preloadWhenList;
        startTime = builder.startTime;
        endTime = builder.endTime;
        weight = builder.weight;
        timeout = builder.timeout;
        title = builder.title;
        version = builder.version;
        region = builder.region;
        visible = builder.visible;
        duration = builder.duration;
        bidType = builder.bidType;
        state = builder.state;
        pageSize = builder.pageSize;
        preloadWhen = builder.preloadWhen;
        batchSize = builder.batchSize;
        status = builder.status;
        flags = builder.flags;
    }

    /**
     * Returns false for null and for zero or negative values, so 0.0 counts as having no ecpm even
     * though compareTo still orders it by value.
     */
    public boolean hasEcpm() {
        return ecpm != null && ecpm > 0;
    }

    /**
     * Sorts in descending ecpm order with nulls last. For ecpm 2.0 against 1.5 it returns
     * 1.5.compareTo(2.0), which is -1, so 2.0 comes first. A null ecpm against any non-null
     * returns 1, and two nulls compare equal.
     */
    @Override
    public int compareTo(AdInfo o) {
        if (ecpm == null || o.ecpm == null) {
            return ecpm == null ? (o.ecpm == null ? 0 : 1) : -1;
        }
        return o.ecpm.compareTo(ecpm);
    }

    /**
     * Mutable collector for AdInfo values; each setter returns the same Builder so calls can be
     * chained. Unset numbers stay 0, booleans false and references null.
     */
    public static final class Builder {
        private int priority;
        private String adSource;
        private String label;
        private Double ecpm;
        private String adType;
        private String appId;
        private int width;
        private boolean enabled;
        private int order;
        private String url;
        private int maxCount;
        private boolean cacheable;
        public int retryCount;
        /**
         * Most recently built AdInfo, replaced on each build(); setEcpm uses it to keep that
         * instance's ecpm in step with the Builder.
         */
        private AdInfo builder;
        private int refreshInterval;
        private List<Integer> preloadWhenList;
        private int startTime;
        private int endTime;
        private double weight;
        private int timeout;
        private String title;
        private int version;
        private String region;
        private boolean visible;
        private int duration;
        private int bidType;
        private int state;
        private int pageSize;
        private int[] preloadWhen;
        private int batchSize;
        private int status;
        private int flags;

        public AdInfo.Builder setPriority(final int priority) {
            this.priority = priority;
            return this;
        }

        public AdInfo.Builder setAdSource(final String adSource) {
            this.adSource = adSource;
            return this;
        }

        public AdInfo.Builder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public AdInfo.Builder setAdType(final String adType) {
            this.adType = adType;
            return this;
        }

        public AdInfo.Builder setAppId(final String appId) {
            this.appId = appId;
            return this;
        }

        public AdInfo.Builder setLabel(final String label) {
            this.label = label;
            return this;
        }

        public AdInfo.Builder setFlags(final int flags) {
            this.flags = flags;
            return this;
        }

        public AdInfo.Builder setTimeout(final int timeout) {
            this.timeout = timeout;
            return this;
        }

        public AdInfo.Builder setDuration(final int duration) {
            this.duration = duration;
            return this;
        }

        public AdInfo.Builder setState(final int state) {
            this.state = state;
            return this;
        }

        public AdInfo.Builder setStatus(final int status) {
            this.status = status;
            return this;
        }

        public AdInfo.Builder setWidth(final int width) {
            this.width = width;
            return this;
        }

        public AdInfo.Builder setMaxCount(final int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public AdInfo.Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public AdInfo.Builder setEnabled(final boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AdInfo.Builder setBatchSize(final int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public AdInfo.Builder setOrder(final int order) {
            this.order = order;
            return this;
        }

        public AdInfo.Builder setBidType(final int bidType) {
            this.bidType = bidType;
            return this;
        }

        public AdInfo.Builder setPageSize(final int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public AdInfo.Builder setVisible(final boolean visible) {
            this.visible = visible;
            return this;
        }

        public AdInfo.Builder setRetryCount(final int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public AdInfo.Builder setCacheable(final boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        /**
         * Also writes the value into the last AdInfo returned by build(), if there is one; earlier
         * builds from the same Builder keep their old ecpm.
         */
        public AdInfo.Builder setEcpm(final Double ecpm) {
            this.ecpm = ecpm;
            if (builder != null) {
                builder.ecpm = ecpm;
            }
            return this;
        }

        /**
         * Each call makes a fresh AdInfo from the current values and makes it the target of later
         * setEcpm calls.
         */
        public AdInfo build() {
            builder = new AdInfo(this);
            return builder;
        }

        public AdInfo.Builder setWeight(final double weight) {
            this.weight = weight;
            return this;
        }

        public AdInfo.Builder setVersion(final int version) {
            this.version = version;
            return this;
        }

        public AdInfo.Builder setRegion(final String region) {
            this.region = region;
            return this;
        }

        /**
         * Stores the caller's array itself, so changes made to it after build() are visible
         * through the AdInfo's preloadWhen field.
         */
        public AdInfo.Builder setPreloadWhen(final int[] preloadWhen) {
            this.preloadWhen = preloadWhen;
            return this;
        }
    }
}
