/*
 * Fixes the error payload type to ParamErrorRes and forwards stored-file reads and
 * download-then-parse calls to JsonFileLoader, plus deleting stored files.
 */
package userconfig

import app.cdn.ApiResponse
import app.cdn.ParamErrorRes
import app.util3.StorageUtils

class ConfigFileLoader: JsonFileLoader<ParamErrorRes>(ParamErrorRes::class.java) {
    suspend fun <T> loadFromFile(uri: String, converseClass: Class<T>): ApiResponse<T, ParamErrorRes> {
        return  parseFile(uri, converseClass)
    }

    /**
     * A null uri is skipped silently.
     */
    fun deleteFile(fileUri: String?) {
        fileUri?.let { StorageUtils.deleteFile(it) }
    }

    suspend fun <T> downloadAndLoad(url: String, converseClass: Class<T>, fileName: String): ApiResponse<T, ParamErrorRes> {
        return  downloadAndParse(converseClass, url, fileName)
    }
}
