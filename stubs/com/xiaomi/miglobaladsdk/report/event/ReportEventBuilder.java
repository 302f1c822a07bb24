// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): builds one event to report; see ReportEvent.
package com.xiaomi.miglobaladsdk.report.event;

import com.xiaomi.miglobaladsdk.report.ReportEvent;

public class ReportEventBuilder extends ReportEvent.BaseBuilder<ReportEventBuilder> {
}
