/*
 * Delivers a JSON config object through a listener. It reuses the local copy recorded under
 * keyName while that copy still exists and downloads the file otherwise. The work runs in a new
 * coroutine on the IO dispatcher, so the listener is called from a background thread after
 * downloadJsonFile has returned.
 */
package userconfig

import app.cdn.ApiResponse
import app.cdn.ParamErrorRes
import app.prefs.ConfigDownloaderPref
import app.util3.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UserConfigFileManager {
    interface FileManagerListener {
        fun <T>onSuccess(res: T)
        fun onError(msg: String)
    }

    @JvmStatic
    fun <T>downloadJsonFile(type: Class<T>, fileUrl: String?, keyName: String, fileManagerListener: FileManagerListener) {
        try {
            // Reported synchronously, before any coroutine starts.
            if (fileUrl === null || fileUrl.length == 0) {
                fileManagerListener.onError("empty or null file url")
                return;
            }

            CoroutineScope(Dispatchers.IO).launch {
                var convertData: ApiResponse<T, ParamErrorRes>;
                var fileUri: String = "";
                val prevMapper = ConfigDownloaderPref.getInstance().fileUrlToUriMapping?.get(keyName);
                // With no previous mapping the nullable equals yields false, so this branch runs
                // with a null uri, which deleteFile ignores.
                if (!prevMapper?.fileUrl.equals(fileUrl)) {
                    // file url changed: delete the previously stored config file
                    ConfigFileLoader().deleteFile(prevMapper?.fileUri)
                }
                if (prevMapper?.fileUri != null) {
                    if (FileUtils.pathExists(prevMapper.fileUri)) {
                        fileUri = prevMapper.fileUri;
                    }
                }
                // An empty fileUri means no usable stored file was found.
                if (fileUri.length != 0) {
                    convertData = ConfigFileLoader().loadFromFile(fileUri, type)
                } else {
                    convertData = ConfigFileLoader().downloadAndLoad(fileUrl, type, keyName);
                }

                if (convertData.status == ApiResponse.ApiStatus.ERROR) {
                    fileManagerListener.onError(convertData.errorData?.message ?: "error")
                }

                if (convertData.status == ApiResponse.ApiStatus.SUCCESS) {
                    fileManagerListener.onSuccess(convertData.data)
                }
            }
        } catch (e: Exception) {
            // Only catches failures raised before launch returns; exceptions inside the coroutine
            // do not reach here.
            fileManagerListener.onError(e.message ?: "error");
            e.printStackTrace()
        }
    }
}
