package ads3

/**
 * Initializes the bobble ads enabled state
 */
internal suspend fun AdFetchManager.initBooleanCoroutine(areBobbleAdsEnabled: Boolean?) {
    // Set the bobble ads enabled state, defaulting to false when null
    setBobbleAdsEnabled(areBobbleAdsEnabled ?: false)
}
