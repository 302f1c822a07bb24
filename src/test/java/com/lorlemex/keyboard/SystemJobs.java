package com.lorlemex.keyboard;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Binder;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's job scheduler, which runs queued work: the host's records a job and drops the work
 * queued for it, and runs nothing. This one keeps the work, and runQueued runs it as the system
 * does: it binds each job's service and starts the job, which takes its work item by item.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class SystemJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final Map<JobInfo, Queue<JobWorkItem>> queued = new ConcurrentHashMap<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        queued.computeIfAbsent(job, info -> new ConcurrentLinkedQueue<>()).add(work);
        return super.enqueue(job, work);
    }

    /** Runs each job that has work queued until its service has done the work. */
    public static void runQueued() throws Exception {
        for (JobInfo job : queued.keySet()) {
            Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class))
                    .create().get();
            Work work = new Work(queued.remove(job));
            Binder callback = new Binder();
            callback.attachInterface(ReflectionHelpers.createDelegatingProxy(IJobCallback.class, work), IJobCallback.class.getName());
            IJobService.Stub.asInterface(service.onBind(new Intent().setComponent(job.getService()))).startJob(new JobParameters(
                    callback, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
            BackgroundWork.await(() -> work.left.get() == 0);
        }
    }

    /** What the system hands a running job: its queued work, item by item, counting those done. */
    public static class Work {
        private final Queue<JobWorkItem> items;
        private final AtomicInteger left;

        Work(Queue<JobWorkItem> items) {
            this.items = items;
            left = new AtomicInteger(items.size());
        }

        public JobWorkItem dequeueWork(int jobId) {
            return items.poll();
        }

        public boolean completeWork(int jobId, int workId) {
            left.decrementAndGet();
            return true;
        }
    }
}
