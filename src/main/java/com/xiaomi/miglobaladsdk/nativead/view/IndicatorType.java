package com.xiaomi.miglobaladsdk.nativead.view;

/**
 * Order matters, because cir_type selects a constant by its ordinal.
 */
public enum  IndicatorType {
    NROMAL,       // normal indicator
    CIRTORECT,    // when the point of view changes from circle to rectangle
    SCALE,        // there is a zoom effect when the position is selected or not selected.
    UNKNOWN
}
