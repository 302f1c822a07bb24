// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the optional ad configuration a host may pass to MiAdManager.applicationInit. The project
// passes none, and MiAdManager rejects a non-null one.
package com.xiaomi.miglobaladsdk.loader;

public final class SuggestionLayoutHelper {
}
