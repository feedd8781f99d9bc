// Stand-in for the Kuaishou ad SDK: KsAppDownloadListener.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();
    void onDownloadFailed();
    void onDownloadFinished();
    void onInstalled();
    void onProgressUpdate(int progress);
}
