package com.lorlemex.keyboard.content.gifs;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;

/**
 * Downloads one url into <filesDir>/<folder>/<fileName>.<extension>. The file name defaults to
 * the last path segment of the url.
 */
public class FileDownloader {

    private final String url;
    private final String dirPath;
    private final String extension;
    private String fileName;

    public FileDownloader(Context context, String url, String folder, String extension) {
        this.url = url;
        this.dirPath = context.getFilesDir() + File.separator + folder;
        this.extension = extension;
        this.fileName = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    public FileDownloader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FileDownloader build() {
        new File(dirPath).mkdirs();
        return this;
    }

    public void startDownload(DownloadListener listener) {
        AndroidNetworking.download(url, dirPath, fileName + "." + extension).build().startDownload(listener);
    }
}
