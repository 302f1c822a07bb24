// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): event reporting. Nothing is sent.
package com.xiaomi.miglobaladsdk.report;

public class AdReportHelper {
    public static void report(ReportEvent event) {
    }
}
