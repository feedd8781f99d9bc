package app.push

import android.util.Log
import com.umeng.message.IUmengCallback

class PushEnableCallback : IUmengCallback {
	override fun onSuccess() {
		Log.e("Umeng", "开启推送成功")
	}

	override fun onFailure(errorCode: String, errorMessage: String) {
		Log.e("Umeng", "开启推送失败：-------->  " + "s:" + errorCode + ",s1:" + errorMessage)
	}
}
