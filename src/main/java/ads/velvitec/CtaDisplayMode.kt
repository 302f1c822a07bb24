/*
 * Lists five modes for mixing high-confidence and generic call-to-action display, or disabling it.
 */
package ads.velvitec

enum class CtaDisplayMode {
    HIGH_CONFIDENCE_WITH_GENERIC,
    ALL_HIGH,
    ALL_GENERIC,
    DISABLE_CTA,
    ONLY_HIGH_CONFIDENCE
}
