package app.assets

import dynamic.DynamicAssets

/**
 * Reads of the DynamicAssets table; DynamicAssetDaoImpl runs the query on Room's executor.
 */
interface DynamicAssetDao {
    /**
     * The assets whose search term is one of the keywords.
     */
    suspend fun searchAssets(keywords: List<String>): List<DynamicAssets>
}
