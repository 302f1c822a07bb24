/*
 * Pairs a caught throwable with its FetchError so callers get both together.
 */
package ads.velvitec

data class AdsErrors(val throwable: Throwable, val error: FetchError)
