/*
 * WorkManager job that asks the keyboard session logger to force a sync, passing false.
 */
package com.lorlemex.keyboard.sync;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.analytics3.KbSessionLogger;

public class KBSessionWorkManagerWorker extends Worker {

	public KBSessionWorkManagerWorker(Context cxt, WorkerParameters workerParams) {
		super(cxt, workerParams);
	}

	@Override
	public Result doWork() {
		try {
			KbSessionLogger.getInstance(getApplicationContext()).forceSync(false);
		} catch (Exception e) {
			// Both paths return success, so an exception here never makes WorkManager retry the
			// job.
			return Result.success();
		}

		return Result.success();
	}
}
