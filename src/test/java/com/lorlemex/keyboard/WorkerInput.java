package com.lorlemex.keyboard;

import androidx.work.Data;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Collections;
import java.util.UUID;

/** The parameters WorkManager hands a worker it starts for a request with this input. */
public final class WorkerInput {

    private WorkerInput() {
    }

    public static WorkerParameters of(Data input) {
        return new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
    }
}
