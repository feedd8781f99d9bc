/*
 * Push registration callback that logs the outcome. Only a successful registration stores the
 * returned device token in the shared UrlBuilder state.
 */
package app.push

import android.util.Log
import com.umeng.message.IUmengRegisterCallback

class PushTokenLogger : IUmengRegisterCallback {
	override fun onSuccess(deviceToken: String) {
		Log.e("Umeng", "注册成功：deviceToken：-------->  " + deviceToken)
		// Other code reads the stored token from UrlBuilder.deviceToken.
		deviceToken.let { UrlBuilder.deviceToken = it }
	}

	override fun onFailure(errorCode: String, errorMessage: String) {
		Log.e("Umeng", "注册失败：-------->  " + "s:" + errorCode + ",s1:" + errorMessage)
	}
}
