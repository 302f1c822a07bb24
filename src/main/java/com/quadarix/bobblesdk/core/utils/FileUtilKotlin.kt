/*
 * Reads a text file into a string and picks the source from the name: a bare name is opened from
 * the app's assets and decoded as UTF-8, while a path containing a slash is memory-mapped from
 * disk and decoded with the platform default charset. Both readers print the stack trace on
 * failure and return null, so callers of loadJson get either the text or null.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.charset.Charset

public class FileUtilKotlin {
    companion object {
        private fun loadJsonFromAsset(context: Context, assetName: String): String? {
            return try {
                val stream = context.assets.open(assetName)
                val buffer = ByteArray(stream.available())
                stream.read(buffer)
                stream.close()
                String(buffer, Charsets.UTF_8)
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
        }

        private fun loadJsonFromFile(fileName: String): String? {
            return try {
                val file = File(fileName)
                val inputStream = FileInputStream(file)
                val fileChannel = inputStream.channel
                // Maps the whole file read-only from offset 0 to its current size, so no read loop
                // is needed; an empty file decodes to an empty string.
                val buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size())
                val str = Charset.defaultCharset().decode(buffer).toString()
                inputStream.close()
                str
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }

        public fun loadJson(fileName: String, context: Context): String? {
            // A name without a path separator is read from the assets
            return if (!fileName.contains("/")) {
                loadJsonFromAsset(context, fileName)
            } else {
                loadJsonFromFile(fileName)
            }
        }
    }
}
