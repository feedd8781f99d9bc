/*
 * Receives callbacks from the WeChat open SDK. Each created or re-delivered intent goes to
 * handleIntent, which dispatches to onReq or onResp, and the activity then finishes. Only
 * show-message requests lead anywhere, by opening the splash screen.
 */
package com.oblevel.browser.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.oblevel.browser.Activity_Splash

class WXEntryActivity : Activity(), IWXAPIEventHandler{
    private lateinit var wxApi: IWXAPI
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API object is built first because both onCreate and onNewIntent dispatch through it;
        // the false argument turns off signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        try {
            val data = intent
            wxApi.handleIntent(data, this)
            finish()
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
        // 4: show-message request coming from WeChat
        if (req.type == 4 && req is ShowMessageFromWX.Req) {
            val messageExt = req.message.messageExt
            val startIntent = Intent(this, Activity_Splash::class.java)
            startActivity(startIntent)
        }
    }

    override fun onResp(p0: BaseResp?) {

    }
}
