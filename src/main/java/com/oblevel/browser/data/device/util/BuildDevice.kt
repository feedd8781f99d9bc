package com.oblevel.browser.data.device.util

import app.browser.ui.ad.ChannelUtils
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.model.Device
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.UUIDUtils

/**
 * The request's device block for the time [ts] (seconds), from the news SDK's device info. The
 * city is the one held in AppInstance.appChannel and the oaid the one held in AppInstance.appUserId.
 */
fun buildDevice(ts: Long): Device {
    val context = AppInstance.appContext
    val uuidPair = UUIDUtils.getUUIDPair()
    val displayMetrics = DeviceInfoUtils.getDisplayMetrics(context)
    return Device(
        androidId = DeviceInfoUtils.getAndroidId(context),
        brand = DeviceInfoUtils.getBrand(),
        channel = ChannelUtils.getChannel(context),
        city = AppInstance.appChannel,
        deviceId = uuidPair.first,
        imei = DeviceInfoUtils.getImei(context),
        model = DeviceInfoUtils.getModel(),
        network = DeviceInfoUtils.getNetWorkState(context),
        oaid = AppInstance.appUserId,
        operator = DeviceInfoUtils.getOperatorType(),
        osVersion = DeviceInfoUtils.getOsVersion(),
        screenHeight = displayMetrics.heightPixels,
        screenWidth = displayMetrics.widthPixels,
        ts = ts,
        uuid = uuidPair.second,
        versionCode = DeviceInfoUtils.getVersionCode(context),
        versionName = DeviceInfoUtils.getVersionName(context)
    )
}
