/*
 * Holds the four text fields of one dynamic asset.
 */
package dynamic

data class DynamicAssets(
    val searchTerm: String,
    val imageUrl: String,
    val subTitle: String,
    val description: String
)
