/*
 * Declares paired start and end notifications for a task, both without arguments.
 */
package com.lorlemex.keyboard.interfaces;

public interface TaskCallback {

    void onTaskStart();

    void onTaskEnd();
}
