/*
 * Base Runnable whose final run calls the subclass's execute and logs any Throwable, including
 * Errors, under the given tag and message instead of letting it propagate; a null tag or message
 * becomes an empty string.
 */
package com.xiaomi.utils;

import app.process.Logger;

public abstract class ThrowableCaughtRunnable implements Runnable {

  private String tag;
  private String message;

  public ThrowableCaughtRunnable(String tag, String message) {
    this.tag = orEmpty(tag);
    this.message = orEmpty(message);
  }

  @Override
  public final void run() {
    try {
      execute();
    } catch (Throwable e) {
      String formatMessage = String.format("AD-ThrowableCaughtRunnable message: %s", message);
      Logger.error(tag, formatMessage, e);
    }
  }

  private String orEmpty(String str) {
    return str == null ? "" : str;
  }

  protected abstract void execute();
}
