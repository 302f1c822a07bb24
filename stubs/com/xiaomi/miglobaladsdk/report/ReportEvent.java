// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): one event to report, built from named values. AdReportHelper sends nothing.
package com.xiaomi.miglobaladsdk.report;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportEvent {
    private final Map<String, Object> values;

    ReportEvent(Map<String, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** Collects the event's values; each setter stores its value under its own name. */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final Map<String, String> extras = new LinkedHashMap<>();

        private B put(String key, Object value) {
            values.put(key, value);
            return (B) this;
        }

        public B setEventName(Object value) { return put("eventName", value); }
        public B setCode(Object value) { return put("code", value); }
        public B setMessage(Object value) { return put("message", value); }
        public B setDuration(Object value) { return put("duration", value); }
        public B setFirstLoadDuration(Object value) { return put("firstLoadDuration", value); }
        public B setUseTime(Object value) { return put("useTime", value); }
        public B setReload(Object value) { return put("reload", value); }
        public B setPositionId(Object value) { return put("positionId", value); }
        public B setPlacement(Object value) { return put("placement", value); }
        public B setPlacementTag(Object value) { return put("placementTag", value); }
        public B setPlacementType(Object value) { return put("placementType", value); }
        public B setPreloadWhen(Object value) { return put("preloadWhen", value); }
        public B setReportExtra(Object value) { return put("reportExtra", value); }
        public B setNoFillReason(Object value) { return put("noFillReason", value); }
        public B setCurAdKey(Object value) { return put("curAdKey", value); }
        public B setCurAdCount(Object value) { return put("curAdCount", value); }
        public B setCountType(Object value) { return put("countType", value); }
        public B setCount(Object value) { return put("count", value); }
        public B setAdLoadState(Object value) { return put("adLoadState", value); }
        public B setErrorCode(Object value) { return put("errorCode", value); }
        public B setErrorMsg(Object value) { return put("errorMsg", value); }
        public B setViewScene(Object value) { return put("viewScene", value); }
        public B setBiddingId(Object value) { return put("biddingId", value); }
        public B setDspName(Object value) { return put("dspName", value); }

        public B putExtra(String key, String value) {
            extras.put(key, value);
            return (B) this;
        }

        public B addExtra(String key, String value) {
            return putExtra(key, value);
        }

        public ReportEvent build() {
            Map<String, Object> all = new LinkedHashMap<>(values);
            all.put("extra", new LinkedHashMap<>(extras));
            return new ReportEvent(all);
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
    }

    public static class ReportEventBuilder extends BaseBuilder<ReportEventBuilder> {
    }
}
