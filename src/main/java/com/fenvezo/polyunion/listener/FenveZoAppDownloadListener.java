package com.fenvezo.polyunion.listener;

/** Download progress of the app behind a native ad. */
public interface FenveZoAppDownloadListener {
    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onInstalled();

    void onDownloadFailed();

    void onDownloadPaused();
}
