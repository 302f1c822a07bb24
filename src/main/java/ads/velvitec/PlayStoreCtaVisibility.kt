package ads.velvitec

/**
 * Any value other than DISABLE binds CTA content in applyCtaVisibility.
 */
enum class PlayStoreCtaVisibility {
    /// Hide button and image CTA
    DISABLE,

    /// Show button or image CTA using the high-confidence UI configuration
    HIGH_CONFIDENCE,

    /// Show button or image CTA using the generic UI configuration
    GENERIC
}
