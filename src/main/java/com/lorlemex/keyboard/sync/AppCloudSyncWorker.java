/*
 * WorkManager job that syncs shortcuts, settings, profile and, when personalization is enabled,
 * the dictionary, in that order. It skips all syncing with a success result unless both Utils gate
 * checks pass. It stops at the first step that throws and reports failure, so the later steps do
 * not run.
 */
package com.lorlemex.keyboard.sync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util3.Utils;

import sync.DictionarySync;
import sync.ProfileSync;
import sync.SettingsSync;
import sync.ShortcutsSync;

public class AppCloudSyncWorker extends Worker {

	private ListenableWorker.Result runSyncTasks() {
		if (!Utils.isCrashlyticsOn()) {
			return ListenableWorker.Result.success();
		}
		if (!Utils.isPersonalizationPromptDue()) {
			return ListenableWorker.Result.success();
		}
		try {
			ShortcutsSync.sync();
		} catch (Exception e) {
			return ListenableWorker.Result.failure();
		}
		try {
			SettingsSync.sync();
		} catch (Exception e) {
			return ListenableWorker.Result.failure();
		}
		try {
			ProfileSync.sync();
		} catch (Exception e) {
			return ListenableWorker.Result.failure();
		}
		try {
			// The personalization check sits inside the try, so an exception from it also yields
			// failure.
			if (Utils.isPersonalizationEnabled()) {
				DictionarySync.sync();
			}
		} catch (Exception e) {
			return ListenableWorker.Result.failure();
		}
		return ListenableWorker.Result.success();
	}

	public AppCloudSyncWorker(Context cxt, WorkerParameters workerParams) {
		super(cxt, workerParams);
	}

	@Override
	public ListenableWorker.Result doWork() {
		return runSyncTasks();
	}
}
