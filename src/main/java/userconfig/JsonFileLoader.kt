/*
 * Turns a JSON file into an ApiResponse holding an object of a caller-given class, with error
 * payloads of type E. The file is either read from a local path or first downloaded into the app's
 * resources/configFiles directory. Before it is parsed, the download is recorded in
 * ConfigDownloaderPref under a caller key. Exceptions are caught and returned as error responses
 * rather than thrown.
 */
package userconfig

import app.cdn.ApiResponse
import app.prefs.ConfigDownloaderPref
import app.util3.StorageUtils
import com.lorlemex.keyboard.downloader.FileMapper
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANResponse
import com.lorlemex.keyboard.BobbleApp
import com.squareup.moshi.JsonAdapter
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

abstract class JsonFileLoader<E>(private val typeE: Class<E>) {

    /**
     * Runs the download synchronously, blocking the calling thread until the file is written or
     * the request fails.
     */
    private fun downloadAndSave(url: String, destinationPath: String, fileName: String): ANResponse<*> {
        return AndroidNetworking.download(url, destinationPath, fileName).build().executeForDownload()
    }

    suspend fun <T>parseFile(path: String, converseClass: Class<T>): ApiResponse<T, E> {
        try {
            val bufferedReader = BufferedReader(InputStreamReader(FileInputStream(path)));
            // Lines are joined with no separator, so line breaks are dropped before parsing.
            val fileRes = bufferedReader.useLines { lines ->
                lines.fold("") { some, text ->
                    "$some$text"
                }
            }
            try {
                bufferedReader.close()
            } catch (e: Exception) {
                // ignored
            }

            val adapter: JsonAdapter<T> = BobbleCoreSDK.moshi.adapter(converseClass)
            val response = adapter.fromJson(fileRes)

            // A JSON null literal makes fromJson return null, which falls through to the "parsing
            // error" result.
            if (response != null) {
                val successResponse = ApiResponse.success<T, E>(response)
                return successResponse;
            }
        } catch (e: Exception) {
            return errorResult(e.message ?: "${e.toString()}", null)
        }
        return errorResult("parsing error", null)
    }

    protected  suspend fun <T> downloadAndParse(convertClass: Class<T>, url: String, fileKey: String): ApiResponse<T, E> {
        try {
            var res: ANResponse<*>
            val dirPath =
                StorageUtils.createResourceDir(BobbleApp.getInstance(), "resources", "configFiles")
            val fileName = url.substring(url.lastIndexOf('/') + 1)
            res = downloadAndSave(url, dirPath, fileName)

            if (!res.isSuccess) {
                // On failure the error body is parsed into E; if that parsing throws, the outer
                // catch returns a message-only error.
                res.error?.let {
                    val adapter: JsonAdapter<E> = BobbleCoreSDK.moshi.adapter(this.typeE)
                    val paramErrorRes: E? = adapter.fromJson(it.errorBody)
                    return errorResult(res.error!!.errorBody, paramErrorRes)
                }
                return errorResult(res.error!!.errorBody, null)
            }
            val file = File("$dirPath${File.separator}$fileName")


            // The mapping is stored before parsing, so a file that later fails to parse is still
            // recorded under fileKey.
            val urlMap =
                ConfigDownloaderPref.getInstance().fileUrlToUriMapping ?: hashMapOf()
            urlMap[fileKey] =
                FileMapper(url, "$dirPath${File.separator}$fileName")

            ConfigDownloaderPref.getInstance().setFileUrlToUriMapping(urlMap)
            ConfigDownloaderPref.getInstance().applyChanges()

            val bufferedReader = BufferedReader(InputStreamReader(FileInputStream(file)))
            val fileRes = bufferedReader.useLines { lines ->
                lines.fold("") { some, text ->
                    "$some$text"
                }
            }
            try {
                bufferedReader.close()
            } catch (e: Exception) {
                // ignored
            }

            val adapter: JsonAdapter<T> = BobbleCoreSDK.moshi.adapter(convertClass)
            val response = adapter.fromJson(fileRes)

            if (response != null) {
                return ApiResponse.success<T, E>(response)
            }
            return errorResult("parsing error", null)
        } catch (e: Exception) {
            e.printStackTrace()
            return errorResult(e.message ?: e.toString(), null)
        }
    }

    /**
     * Error responses never carry data, only the message and the optional parsed error body.
     */
    private fun <T> errorResult(msg: String, errorBody: E?): ApiResponse<T, E> {
        return ApiResponse.error<T, E>(msg, null, errorBody);
    }
}
