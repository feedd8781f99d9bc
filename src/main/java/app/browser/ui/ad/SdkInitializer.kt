package app.browser.ui.ad

import android.app.Application
import app.location.AmapLocationProvider
import app.push.DeepLinkClickHandler
import app.push.PushRegisterLogger
import com.oblevel.browser.AppInstance
import com.oblevel.browser.R
import com.oblevel.sdk.news.OblevelNewsSdk
import com.umeng.message.PushAgent

/**
 * Starts the outside SDKs once the user has accepted the agreement: the news SDK with the app's
 * providers and its config, the ad layer, and Umeng push; then asks for the startup config, whose
 * request carries the device info the news SDK provides.
 */
object SdkInitializer {
    private const val NEWS_APP_ID = "oblevel-news-app"
    private const val NEWS_API_KEY = "oblevel-news-key"
    private const val AD_APP_ID = "own_app"
    /** The WeChat app id, as wxapi/WXEntryActivity names it; the code names no QQ app id. */
    private const val WX_APP_ID = "YOUR_WX_APP_ID"

    /** Set once initSdks has started; later calls do nothing. */
    @Volatile
    var initialized = false

    /** Set once every SDK, push included, has been initialised for real. */
    @Volatile
    var productionInit = false

    @JvmStatic
    @Synchronized
    fun initSdks(application: Application) {
        if (initialized) return
        initialized = true
        OblevelNewsSdk.init(application, NEWS_APP_ID, NEWS_API_KEY, ChannelUtils.getChannel(application))
            .setLocationProvider(AmapLocationProvider(application))
            .setShareAppId(null, WX_APP_ID)
        OblevelNewsSdk.requestSdkConfig()
        OblevelNewsSdk.initFenvezo(AD_APP_ID, application.getString(R.string.app_name))
        PushAgent.getInstance(application).apply {
            register(PushRegisterLogger())
            setNotificationClickHandler(DeepLinkClickHandler())
        }
        productionInit = true
        AppInstance.appViewModel.getStartupConfig()
    }
}
