/*
 * Supplies a location string to a ResultCallback: getLocationInfo builds a client of an external
 * type for the context, attaches a LocationListener2 holding the client and callback, then calls
 * the client. The listener reports to the callback each time a result arrives.
 */
package app.location

import android.content.Context
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.ResultCallback
import p.b.a.a.c

class AmapLocationProvider(private val context: Context) : LocationProvider {

    override fun getLocationInfo(callback: ResultCallback) {
        //创建定位类
        var mLocationClient: p.b.a.a.b = p.b.a.a.b(context)
        //设置定位信息回调监听
        mLocationClient.a(LocationListener2(mLocationClient, callback))
        //开启定位:
        mLocationClient.b()
    }

    class LocationListener2(private val mLocationClient: p.b.a.a.b, private val callback: ResultCallback) : c {
        override fun a(amapLocation: p.b.a.a.a?) {
            mLocationClient.c()
            if (amapLocation!!.m == 0) {
                //定位成功回调信息，设置相关消息
                callback.onResult(amapLocation.b);
            } else {
                // Any nonzero m sends an empty string, so callers get "" instead of an error.
                callback.onResult("")
            }
        }

    }

}
