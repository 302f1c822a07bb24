// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): a renderer of one
// DSP's native ads. The renderer classes live in DSP adapters that are not present.
package com.xiaomi.miglobaladsdk.nativead.streamad;

public interface AdRenderer {
}
