/*
 * Reads a raw Android resource fully into a String by decoding it as UTF-8 through a buffered
 * reader and collecting the chunks in a StringWriter.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

object ResourceUtils {
    fun getResourceString(context: Context, resId: Int): String {
        val inputStream: InputStream = context.getResources().openRawResource(/* id = */ resId)
        val writer: Writer = StringWriter()
        val buffer = CharArray(1024)
        try {
            val reader: Reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var n: Int
            // Reads up to 1024 chars at a time, and n holds the count so only filled chars are
            // written; -1 ends the loop.
            while ((reader.read(buffer).also { n = it }) != -1) {
                writer.write(buffer, 0, n)
            }
        } catch (e: IOException) {
            // A read failure is printed, not thrown, so the caller gets the text read so far,
            // possibly empty.
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return writer.toString()
    }
}
