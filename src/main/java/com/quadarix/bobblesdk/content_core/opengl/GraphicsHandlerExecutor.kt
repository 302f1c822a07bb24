/*
 * Schedules graphics work across a fixed set of handler threads, each of which builds a child
 * graphics context from the shared context once its looper is ready, plus a single-thread
 * coroutine dispatcher that runs work against the shared context itself. start() must be called
 * first, because it spawns the threads and blocks until each has its handler and context. Work is
 * tagged with a token so clear() can drop pending handler messages and cancel coroutine jobs
 * registered under it. quitSafelyAndWait() stops the loopers, cancels the scope and blocks until
 * every thread has disposed of its child context.
 */
package com.quadarix.bobblesdk.content_core.opengl

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs graphics work on a pool of handler threads, each owning a child graphics context,
 * and shared-context work on a single coroutine thread.
 */
class GraphicsHandlerExecutor(
    val name: String,
    private val noOfThreads: Int,
    val sharedContext: IBobbleGraphicsContext
) {

    private val threads = ArrayList<CountdownHandlerThread>()
    /**
     * Counted down once per thread in onLooperPrepared, so start() returns only after every
     * handler exists.
     */
    private val countDown = CountDownLatch(noOfThreads)
    /**
     * Counted down after each thread's loop ends and its child context is disposed.
     */
    private val closeCountDownLatch = CountDownLatch(noOfThreads)
    private val customDispatcher = Executors.newSingleThreadExecutor { r -> Thread(r, "$name-init") }
        .asCoroutineDispatcher()
    private val customScope = CoroutineScope(customDispatcher)
    /**
     * synchronizedMap guards single calls only, so the getOrPut-then-add sequences also lock on
     * jobMap.
     */
    private val jobMap: MutableMap<Any, MutableList<Job>> =
        Collections.synchronizedMap(LinkedHashMap<Any, MutableList<Job>>())

    private var lastAllocatedThreadIndex = 0

    /**
     * A matching context reuses the thread that created it. Otherwise threads are picked
     * round-robin: with 3 threads the counter yields 0, 1, 2, then wraps to 0. With no threads
     * started, the modulo divides by zero.
     */
    private fun findThread(token: IBobbleGraphicsContext? = null): CountdownHandlerThread {
        token?.let { context ->
            threads.find { it.graphicsContext == context }?.let { return it }
        }
        // TODO Should look use only free threads and use Thread pool very very bad implementation
        val index = lastAllocatedThreadIndex++ % threads.size
        // Keeps the counter below threads.size so it cannot grow without bound.
        lastAllocatedThreadIndex %= threads.size
        return threads[index]
    }

    fun clear(token: Any) {
        threads.forEach {
            it.removeCallbacksAndMessages(token)
        }
        // Cancelling a job that has already completed has no effect.
        jobMap.remove(token)?.forEach { it.cancel() }
    }

    fun execute(
        token: Any,
        context: IBobbleGraphicsContext? = null,
        command: IBobbleGraphicsContext.() -> Unit
    ) {
        try {
            findThread(context).apply {
                // Posting at the current uptime queues the work in time order, with the token as
                // the message object so clear(token) can match it.
                postAtTime(
                    runnable = ContextRunnable(
                        command = command,
                        graphicsContext = this.graphicsContext ?: throw Exception("graphicsContext hasn't bene initialised")
                    ),
                    token = token
                )
            }
        } catch (e: Throwable) {
            // Only scheduling failures land here. The command runs later on the handler thread,
            // outside this catch.
            BLog.printStackTrace(e)
        }
    }

    fun executeShared(
        token: Any,
        block: suspend CoroutineScope.(IBobbleGraphicsContext) -> Unit
    ): Job {
        val job = customScope.launch {
            block(sharedContext)
        }
        synchronized(jobMap) {
            jobMap.getOrPut(token) { mutableListOf() }.add(job)
        }
        return job
    }

    suspend fun <T> executeSharedForResult(
        token: Any,
        block: suspend CoroutineScope.(IBobbleGraphicsContext) -> T
    ): T {
        val deferred = customScope.async {
            block(sharedContext)
        }
        synchronized(jobMap) {
            // The deferred stays registered after it completes, until clear(token) removes it.
            jobMap.getOrPut(token) { mutableListOf() }.add(deferred)
        }
        return deferred.await()
    }

    fun quitSafelyAndWait() {
        threads.forEach {
            it.quitSafely()
        }
        // The scope is cancelled before the dispatcher's executor is closed.
        customScope.cancel()
        customDispatcher.close()
        // Blocks until each thread's run() has returned.
        closeCountDownLatch.await()
    }

    fun start() {
        repeat(noOfThreads) {
            CountdownHandlerThread(
                name = "$name-$it",
                countDown = countDown,
                closeCountDownLatch = closeCountDownLatch,
                sharedContext = sharedContext
            ).apply {
                threads.add(this)
                start()
            }
        }
        countDown.await()
    }

    private inner class ContextRunnable(
        private val command: IBobbleGraphicsContext.() -> Unit,
        private val graphicsContext: IBobbleGraphicsContext
    ) : Runnable {
        override fun run() {
            command(graphicsContext)
        }
    }

    class CountdownHandlerThread(
        name: String,
        private val countDown: CountDownLatch,
        private val closeCountDownLatch: CountDownLatch,
        private val sharedContext: IBobbleGraphicsContext,
    ) : HandlerThread(name) {
        private lateinit var handler: Handler
        var graphicsContext: IBobbleGraphicsContext? = null

        override fun onLooperPrepared() {
            super.onLooperPrepared()
            handler = Handler(looper)
            // If creation fails, the context stays null, and execute on this thread logs an
            // exception instead of posting.
            graphicsContext = runCatching { BobbleGraphicsUtil.createChildGraphicsContext(sharedContext) }.getOrNull()
            countDown.countDown()
        }

        fun postAtTime(
            runnable: Runnable,
            token: Any,
        ): Boolean = handler.postAtTime(runnable, token, SystemClock.uptimeMillis())

        fun removeCallbacksAndMessages(token: Any) {
            handler.removeCallbacksAndMessages(token)
        }

        override fun run() {
            super.run()
            // Runs after the looper exits, so disposal happens on the thread that created the
            // context.
            graphicsContext?.let { it.dispose() }
            closeCountDownLatch.countDown()
        }
    }
}
