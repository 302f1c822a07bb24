/*
 * Holds a list of boolean flags whose length is fixed by resize, which resets them all to false.
 * Reads outside the range report true and writes outside it are refused, so a missing slot reads
 * as set. Vector makes each single call synchronized.
 */
package com.xiaomi.miglobaladsdk.adcontrol;

import java.util.Vector;

class SlotFlags {

    private int size = 0;
    private final Vector<Boolean> flags = new Vector<>();

    boolean getFlag(int index) {
        try {
            if (index >= 0 && index < this.flags.size()) return flags.get(index);
        } catch (Exception exception) {
            return true;
        }
        return true;
    }

    void resize(int size) {
        try {
            this.size = size;
            flags.clear();
            for (int index = 0; index < this.size; ++index) {
                this.flags.add(Boolean.FALSE);
            }
        } catch (Exception ignored) {

        }
    }

    boolean setFlag(int index, boolean flag) {
        try {
            if (index >= 0 && index < this.flags.size()) {
                this.flags.set(index, flag);
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }
        return false;
    }

    /**
     * Counts false entries, or returns 0 when the list length differs from the size last given to
     * resize. For example, after resize(3) and setFlag(1, true) it returns 2.
     */
    int countClear() {
        int count = 0;
        try {
            if (this.flags.size() != this.size) return 0;
            for (Boolean ret : this.flags) {
                if (!ret) {
                    count += 1;
                }
            }
        } catch (Exception ignored) {

        }
        return count;
    }
}
