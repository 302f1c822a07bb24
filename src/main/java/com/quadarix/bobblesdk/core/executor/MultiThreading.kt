/*
 * Picks a thread count for parallel computation from the number of cores and the device's total
 * RAM, and never returns fewer than two.
 */
package com.quadarix.bobblesdk.core.executor

import android.app.ActivityManager
import android.content.Context
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import kotlin.math.ceil
import kotlin.ranges.coerceAtLeast

fun optimalThreadCountForComputationalParallelism(): Int {
    val availableProcessors = Runtime.getRuntime().availableProcessors()
    BLog.d("Multithreading", "No of cores: $availableProcessors")
    var optimalMaxThreadCount = availableProcessors / 2
    val activityManager =
        BobbleCoreSDK.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    // Total RAM in bytes, rounded up to whole GB, so 5.6 GB becomes 6.
    val memorySizeInGB = ceil(memoryInfo.totalMem / 1024f / 1024f / 1024f)
    BLog.d("Multithreading", "RAM size: ${memorySizeInGB}GB")
    // Halve the thread count on devices with less RAM (in GB) than threads
    if (optimalMaxThreadCount > memorySizeInGB) {
        // For example, 8 cores give 4 threads, and 4 is above 3 GB of RAM, so this halves it to 2.
        optimalMaxThreadCount = kotlin.math.ceil((optimalMaxThreadCount / 2.0f)).toInt()
    }
    // This floor matters on single-core devices, where the halving gives 0.
    return optimalMaxThreadCount.coerceAtLeast(2)
}
