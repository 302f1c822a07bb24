// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the last error code and message of an ad position.
package com.xiaomi.miglobaladsdk.report;

public class AdReportStats {
    private int code;
    private String message;

    public void update(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
