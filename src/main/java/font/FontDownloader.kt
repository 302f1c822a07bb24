/*
 * Queues font downloads through WorkManager and finds downloaded or bundled fonts by the last path
 * segment of a URL. enqueueDownload builds the resources/font directory under the app's private
 * directory and passes the URL and that directory to a FontDownloadWorker as input data.
 * getFontFile and isFontCached rebuild the same path from the URL's file name without creating
 * directories. getFontAssetPath maps a few known file names to bundled asset paths.
 */
package font

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import app.prefs.AppPrefs
import download.DownloadKeys
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.worker.FontDownloadWorker
import java.io.File

class FontDownloader {

    /**
     * Each read creates resources and then resources/font. The mkdirs results are ignored, so the
     * path comes back even if a directory could not be made.
     */
    private val fontDirectoryPath: String
        get() {
            val fontDirPath = AppPrefs.getInstance().appPrivateDirectory + File.separator + "resources"
            File(fontDirPath).mkdirs()

            val fontDirPath1 = fontDirPath + File.separator + "font"
            File(fontDirPath1).mkdirs()

            return fontDirPath1
        }

    fun enqueueDownload(url: String) {
        try {
            val fontPath = fontDirectoryPath
            val inputData = Data.Builder()
                .putString(DownloadKeys.url, url)
                .putString(DownloadKeys.directory, fontPath)
                .build()
            val downloadWorker = OneTimeWorkRequest.Builder(FontDownloadWorker::class.java)
                .setInputData(inputData)
                .build()
            BobbleApp.getWorkManager().apply {
                enqueue(downloadWorker)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFontFile(url: String): File? {
        val urlTokens = url.split("/")
        if (urlTokens.isNotEmpty()) {
            val fontName = urlTokens[urlTokens.size - 1]
            val fileName =
                AppPrefs.getInstance().appPrivateDirectory + File.separator + "resources" + File.separator + "font" + File.separator + fontName
            return File(fileName)
        }
        return null
    }

    fun isFontCached(url: String): Boolean {
        val urlTokens = url.split("/")
        if (urlTokens.isNotEmpty()) {
            val fontName = urlTokens[urlTokens.size - 1]
            val fileName =
                AppPrefs.getInstance().appPrivateDirectory + File.separator + "resources" + File.separator + "font" + File.separator + fontName
            val file = File(fileName)
            return file.exists()
        }
        return false
    }

    fun getFontAssetPath(url: String): String {
        val urlTokens = url.split("/")
        if (urlTokens.isNotEmpty()) {
            val fontName = urlTokens[urlTokens.size - 1]
            if ("bd_cartoon_shout.ttf" == fontName) {
                return "fonts/bd_cartoon_shout.ttf"
            } else if ("boom_happy.ttf" == fontName) {
                return "fonts/boom_happy.ttf"
            } else if ("olivier_demo.ttf" == fontName) {
                return "fonts/olivier_demo.ttf"
            } else if ("flashl.ttf" == fontName) {
                return "fonts/bd_cartoon_shout.ttf"
            } else if ("obelix.ttf" == fontName) {
                return "fonts/obelix.ttf"
            }
        }
        // Names not listed above get an empty string, not null.
        return ""
    }
}
