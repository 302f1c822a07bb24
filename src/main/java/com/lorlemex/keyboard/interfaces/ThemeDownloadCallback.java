/*
 * Declares outcome callbacks for a theme download, passing the networking library's error on
 * failure.
 */
package com.lorlemex.keyboard.interfaces;

import com.androidnetworking.error.ANError;
import com.lorlemex.keyboard.model.Theme;

public interface ThemeDownloadCallback {

    void onThemeDownloaded(Theme theme);

    void onThemeDownloadFailed(Theme theme, ANError error);

}
