package com.lorlemex.keyboard;

import android.app.Application;

/**
 * The base of the app's Application class; the app injects nothing through it, so it adds nothing
 * to Application.
 */
public abstract class HiltApplicationBase extends Application {
}
