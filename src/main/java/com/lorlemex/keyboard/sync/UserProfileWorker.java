/*
 * WorkManager job that runs one profile sync and reports success, or failure if the sync throws.
 */
package com.lorlemex.keyboard.sync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import sync.ProfileSync;

public class UserProfileWorker extends Worker {


	private ListenableWorker.Result refreshUserProfile() {
		try {
			ProfileSync.sync();
		} catch (Exception e) {
			// Any exception becomes failure, which WorkManager does not retry, unlike
			// Result.retry().
			return ListenableWorker.Result.failure();
		}
		return ListenableWorker.Result.success();
	}

	public UserProfileWorker(Context cxt, WorkerParameters workerParams) {
		super(cxt, workerParams);
	}

	@Override
	public ListenableWorker.Result doWork() {
		return refreshUserProfile();
	}
}
