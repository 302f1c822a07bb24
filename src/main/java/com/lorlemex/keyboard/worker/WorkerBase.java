/*
 * Base for workers whose job finishes asynchronously. doWork hands the input data and a latch with
 * a count of one to the subclass's runWork, blocks on that latch, then turns outputData into the
 * WorkManager Result.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;

public abstract class WorkerBase extends Worker {

    /**
     * The subclass must set this before counting the latch down; if it is still null, doWork
     * reports failure.
     */
    Data outputData;

    public WorkerBase(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        CountDownLatch countDownLatch = new CountDownLatch(1);

        try {
            runWork(getInputData(), countDownLatch);
            // Waits with no timeout, so runWork or its callback must call countDown on every path,
            // or the worker never returns.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Result.failure();
        }


        if (outputData != null) {
            return Result.success(outputData);
        }
        return Result.failure();
    }

    // Starts the work; doWork blocks until the latch is counted down.
    public abstract void runWork(Data inputData, CountDownLatch countDownLatch);
}
