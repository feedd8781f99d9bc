package com.oblevel.browser.download;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.oblevel.browser.response.wash.WashAppBean;

/**
 * Starts the older app's downloads with okdownload into the public Downloads folder, recording each
 * in DownloadManager. A finished download of a "washed" app (one with WashAppBean data) is marked
 * downloaded (wash state 1), so that its install gets reported once.
 */
public final class DownloadStarter {
    private static DownloadStarter instance;

    private DownloadStarter() {
    }

    public static synchronized DownloadStarter getInstance() {
        if (instance == null) {
            instance = new DownloadStarter();
        }
        return instance;
    }

    /**
     * Downloads url as filename (the server's name when null); washPkgData is the app's
     * WashAppBean as JSON, or empty for a plain file. Starting a URL again replaces its record.
     */
    public void start(String url, String filename, String washPkgData) {
        final DownloadModel model = new DownloadModel();
        model.setId(url);
        model.setUrl(url);
        model.setFilename(filename);
        model.setDownloadDate(System.currentTimeMillis());
        model.setWashPkgData(washPkgData);
        WashAppBean appBean = TextUtils.isEmpty(washPkgData) ? null : new Gson().fromJson(washPkgData, WashAppBean.class);
        if (appBean != null && appBean.getData() != null) {
            model.setWashPkg(appBean.getData().getPName());
        }
        DownloadTask task = new DownloadTask.Builder(url,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).setFilename(filename).build();
        model.setPath(task.getParentFile().getPath(), true);
        DownloadManager.getInstance().update(model);
        task.enqueue(new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                if (cause == EndCause.COMPLETED) {
                    long length = task.getInfo() != null ? task.getInfo().getTotalLength() : 0;
                    model.setTotal(length);
                    model.setSofar(length);
                    model.setFilename(task.getFilename());
                    if (!TextUtils.isEmpty(model.getWashPkg())) {
                        model.setWashPkgState(1);
                    }
                } else {
                    model.setErrMsg(realCause != null ? realCause.toString() : cause.name());
                }
                DownloadManager.getInstance().update(model);
            }
        });
    }
}
