/*
 * Reports the download progress of a TOUTIAO splash ad that downloads an app. Each callback
 * compares the loader's shared downloadState with its own phase and reports only on a change, so
 * repeated callbacks for one phase, such as steady progress updates, give a single event, while
 * leaving a phase and coming back reports again. Reports carry the app name and ttSplashAd's JSON.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.HashMap;

public class TtDownloadListener implements TTAppDownloadListener {
	public final SplashAdLoader owner;
    /**
     * Ad whose JSON goes with every report.
     */
    public final TTSplashAd ttSplashAd;

    public TtDownloadListener(SplashAdLoader splashAdLoader, TTSplashAd ttSplashAd) {
        this.owner = splashAdLoader;
        this.ttSplashAd = ttSplashAd;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes,
                                 String fileName, String appName) {

        // Only the first active callback after another phase reports APP_DOWNLOAD_START, with the
        // progress of that moment.
        if (owner.downloadState != AdConstants.MODE_1) {
        	owner.downloadState = AdConstants.MODE_1;
            HashMap<String, String> reportParams = new HashMap<String, String>();
            if (totalBytes > 0) {
                // Progress is a whole percent computed in long arithmetic and truncated, so 2500
                // of 10000 bytes gives 25; a zero or negative total omits the key rather than
                // dividing by it.
                reportParams.put("app_progress", String.valueOf((int) (100 * currBytes / totalBytes)));
            }
            reportParams.put("app_name", appName);
            AdReportJson.reportAdEvent(owner.context, owner.adTracker, "APP_DOWNLOAD_START", reportParams, AdReportJson.buildTtSplashJson(ttSplashAd));
        }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                if (owner.downloadState != AdConstants.MODE_4) {
                	owner.downloadState = AdConstants.MODE_4;
                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    if (totalBytes > 0) {
                        reportParams.put("app_progress", String.valueOf((int) (100 * currBytes / totalBytes)));
                    }
                    reportParams.put("app_name", appName);
                    // Failure and finish share APP_DOWNLOAD_RESULT and differ only in the success
                    // flag and in the progress that finish leaves out.
                    reportParams.put("success", AdConstants.DISABLED_VALUE);
                    AdReportJson.reportAdEvent(owner.context, owner.adTracker, "APP_DOWNLOAD_RESULT", reportParams, AdReportJson.buildTtSplashJson(ttSplashAd));
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes,
                                         String fileName, String appName) {
                // Pause records its own phase, so resuming afterwards reports APP_DOWNLOAD_START
                // again.
                if (owner.downloadState != AdConstants.MODE_2) {
                	owner.downloadState = AdConstants.MODE_2;
                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    if (totalBytes > 0) {
                        reportParams.put("app_progress", String.valueOf((int) (100 * currBytes / totalBytes)));
                    }
                    reportParams.put("app_name", appName);
                    AdReportJson.reportAdEvent(owner.context, owner.adTracker, "APP_DOWNLOAD_PAUSE", reportParams, AdReportJson.buildTtSplashJson(ttSplashAd));
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName,
                                           String appName) {
                // Finished carries no progress, only the app name and success.
                if (owner.downloadState != AdConstants.MODE_3) {
                	owner.downloadState = AdConstants.MODE_3;

                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    reportParams.put("app_name", appName);
                    reportParams.put("success", AdConstants.ENABLED_VALUE);

                    AdReportJson.reportAdEvent(owner.context, owner.adTracker, "APP_DOWNLOAD_RESULT", reportParams, AdReportJson.buildTtSplashJson(ttSplashAd));
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                // Install success reports once per change to this phase.
                if (owner.downloadState != AdConstants.MODE_5) {
                	owner.downloadState = AdConstants.MODE_5;
                    HashMap<String, String> reportParams = new HashMap<String, String>();
                    reportParams.put("app_name", appName);

                    AdReportJson.reportAdEvent(owner.context, owner.adTracker, "APP_INSTALL_SUCCESS", reportParams, AdReportJson.buildTtSplashJson(ttSplashAd));
                }
        }
}
