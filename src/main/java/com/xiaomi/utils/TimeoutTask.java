/*
 * One-shot timeout: start schedules this task on its own new Timer after delay milliseconds. If
 * stop comes first, it cancels both the timer and the task, so the timeout never fires. Otherwise
 * run marks the task finished, cancels its timer, and runs the wrapped task on the timer thread.
 * Scheduling the same instance twice throws; that error is logged, and the new timer is cancelled.
 */
package com.xiaomi.utils;

import app.process.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTask extends TimerTask {

  private Runnable task;
  private String taskName;
  private Timer timer;
  private boolean finished;

  public TimeoutTask(Runnable task, String taskName) {
    this.task = task;
    this.taskName = taskName;
  }

  public void start(int delay) {
    Timer newTimer = null;
    try {
      newTimer = new Timer();
      newTimer.schedule(this, delay);
      timer = newTimer;
    } catch (Exception e) {
      if (newTimer != null) {
        newTimer.cancel();
      }
      Logger.error("TimeoutTask", "start error:", e);
    }
  }

  public void stop() {
    try {
      // Before start, or after a failed start, stop does nothing and doesn't set finished.
      if (timer != null) {
        finished = true;
        timer.cancel();
        timer = null;
        cancel();
      }
    } catch (Exception e) {
      Logger.error("TimeoutTask", "stop error:", e);
    }
  }

  @Override
  public void run() {
    Logger.info("TimeoutTask", taskName + " timeout, to check this load finish");
    finished = true;
    Timer current = timer;
    if (current != null) {
      current.cancel();
    }
    if (task != null) {
      task.run();
    }
  }

  public boolean isFinished() {
    return finished;
  }
}
