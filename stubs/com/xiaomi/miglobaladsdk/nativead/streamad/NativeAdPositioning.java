// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the positions of
// ads in a stream, fixed ones and a repeating interval.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdPositioning {

    private NativeAdPositioning() {
    }

    public static class ClientPositioning {
        final List<Integer> fixedPositions = new ArrayList<>();
        int repeatInterval;
        int allowAdRepeatInterval;
        int xoutStrategy;

        /** Positions are kept once each, in ascending order; a negative one is ignored. */
        public ClientPositioning addFixedPosition(int position) {
            if (position >= 0 && !fixedPositions.contains(position)) {
                int i = 0;
                while (i < fixedPositions.size() && fixedPositions.get(i) < position) {
                    i++;
                }
                fixedPositions.add(i, position);
            }
            return this;
        }

        public ClientPositioning enableRepeatingPositions(int interval) {
            repeatInterval = interval;
            return this;
        }

        public void setAllowAdRepeatInterval(int interval) {
            allowAdRepeatInterval = interval;
        }

        public void setXoutStrategy(int strategy) {
            xoutStrategy = strategy;
        }
    }
}
