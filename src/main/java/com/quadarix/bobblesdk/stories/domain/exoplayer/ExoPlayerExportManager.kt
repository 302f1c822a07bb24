/*
 * Copies a media URL to a local file and reports progress as a Flow of percentages. exportToFile
 * reads through a CacheDataSource over the shared ExoPlayerCacheManager cache, so cached bytes
 * come from disk and fetched bytes are also written into the cache. A transfer listener counts
 * bytes and sends percentages while a loop copies the stream into the file. The work runs on
 * Dispatchers.IO, and the flow either completes after the copy or fails with the IO error.
 */
package com.quadarix.bobblesdk.stories.domain.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.quadarix.bobblesdk.stories.cache.ExoPlayerCacheManager
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

internal class ExoPlayerExportManager {

    fun exportToFile(url: String, exportPath: String): Flow<Int> =
        channelFlow {
            // Reads are served from the cache first and fall back to the HTTP source.
            // FileDataSource reads cached data, and CacheDataSink writes fetched data back in
            // 20480-byte fragments, with flags 0 and no event listener.
            val dataSource = CacheDataSource(
                ExoPlayerCacheManager.cache,
                ExoPlayerCacheManager.httpDataSourceFactory.createDataSource(),
                FileDataSource(),
                CacheDataSink(ExoPlayerCacheManager.cache, 20480L),
                0,
                null,
            )
            var totalBytesRead = 0
            // This stays -1 until open returns the resolved length. If open reports an unknown
            // length (-1), no progress is ever sent.
            var size = -1L
            val transferListener = object : TransferListener {
                override fun onTransferInitializing(
                    source: DataSource,
                    dataSpec: DataSpec,
                    isNetwork: Boolean
                ) {

                }

                override fun onTransferStart(
                    source: DataSource,
                    dataSpec: DataSpec,
                    isNetwork: Boolean
                ) {

                }

                override fun onBytesTransferred(
                    source: DataSource,
                    dataSpec: DataSpec,
                    isNetwork: Boolean,
                    bytesTransferred: Int
                ) {
                    totalBytesRead += bytesTransferred
                    // For example, 5120 of 20480 bytes gives 25. The division runs even when size
                    // is not positive, but the result is sent only when size > 0.
                    val progress = (totalBytesRead.toFloat() / size.toFloat()) * 100
                    if (size > 0) {
                        // trySendBlocking blocks the reading thread while the channel buffer is
                        // full, so a slow collector slows the copy.
                        trySendBlocking(progress.toInt())
                    }
                }

                override fun onTransferEnd(
                    source: DataSource,
                    dataSpec: DataSpec,
                    isNetwork: Boolean
                ) {

                }

            }
            dataSource.addTransferListener(transferListener)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(exportPath)
                // The output file is created before open, so an unwritable path fails before any
                // network access.
                size = dataSource.open(
                    DataSpec(Uri.parse(url))
                )
                val buffer = ByteArray(20480)
                var data = 0
                // Reads up to 20480 bytes at a time until read returns -1 for end of input.
                while (data != -1) {
                    data = dataSource.read(buffer, 0, 20480)
                    if (data != -1) {
                        fos.write(buffer, 0, data)
                    }
                }
            } catch (e: IOException) {
                // An IO failure is rethrown so the flow fails with e; the finally block still
                // runs.
                throw e
            } finally {
                // The nested finally flushes and closes the file stream even if closing the data
                // source throws.
                try {
                    dataSource.close()
                } finally {
                    fos?.flush()
                    fos?.close()
                }
            }
            // This ends the progress stream once the copy has succeeded; on failure, the exception
            // propagates instead.
            channel.close()
        }.flowOn(Dispatchers.IO)
}
