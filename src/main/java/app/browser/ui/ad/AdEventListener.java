/*
 * Handles callbacks from a native ad and logs each one through SdkLogger.logError with the event
 * name and any message. Show and click events also report an analytics event when adTag is not
 * null. On close, the ad response is destroyed first, and then the close type goes to the optional
 * callback.
 */
package app.browser.ui.ad;

import android.view.View;

import app.log.SdkLogger;
import app.text.StringHelper;

import com.fenvezo.polyunion.view.NativeAdsResponse;
import com.oblevel.browser.utils.AnalyticsUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class AdEventListener implements NativeAdsResponse.NativeActionListener {

    public final String adTag;

    public final NativeAdsResponse adResponse;

    public final Function1 closeCallback;


    @Override
    public void onError(@Nullable String error) {
        SdkLogger.logError("onError:" + error);
    }

    @Override
    public void onAdShow() {
        SdkLogger.logError("onAdShow");
        String adTag = this.adTag;
        if (adTag != null) {
            // The event name comes from StringHelper.appendTwoStrings with adTag and the "_show"
            // suffix; for example, a tag of "home" gives arguments "home" and "_show".
            AnalyticsUtils.INSTANCE.onEventObject(
                    StringHelper.appendTwoStrings(new StringBuilder(), adTag, "_show"), null, false, true,
                    false, true);
        }
    }

    @Override
    public void onAdClose(@Nullable String closeType) {
        SdkLogger.logError("onAdClose:" + closeType);
        // The ad is released before the callback runs, so the callback must not use adResponse.
        this.adResponse.onDestroy();
        Function1 closeCallback = this.closeCallback;
        if (closeCallback != null) {
            // The callback's return value is not used.
            Unit unit = (Unit) closeCallback.invoke(closeType);
        }
    }

    @Override
    public void onAdClick() {
        SdkLogger.logError("onAdClick");
        String adTag = this.adTag;
        if (adTag != null) {
            // Built the same way as the show event, with the "_click" suffix in place of "_show".
            AnalyticsUtils.INSTANCE.onEventObject(
                    StringHelper.appendTwoStrings(new StringBuilder(), adTag, "_click"), null, false, true,
                    false, true);
        }
    }


    @Override
    public void onExpressRenderSuccess(@Nullable View adBriefView, float width, float height) {
        SdkLogger.logError("onExpressRenderSuccess");
    }

    @Override
    public void onExpressRenderTimeout() {
        SdkLogger.logError("onExpressRenderTimeout");
    }

    @Override
    public void onExpressRenderFail(@Nullable String error) {
        SdkLogger.logError("onExpressRenderFail:" + error);
    }


    public AdEventListener(String adTag, NativeAdsResponse adResponse, Function1 closeCallback) {
        this.adTag = adTag;
        this.adResponse = adResponse;
        this.closeCallback = closeCallback;
    }
}
