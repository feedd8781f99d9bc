// Stand-in for the Baidu ad SDK: SplashLpCloseListener.
package com.baidu.mobads;

public interface SplashLpCloseListener {
    void onADLoaded();
    void onAdFailed(String msg);
    void onAdPresent();
    void onAdClick();
    void onAdDismissed();
    void onLpClosed();
}
