// Stand-in for the zxing capture library's scan settings: the one the app sets.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean fullScreenScan = true;

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }
}
