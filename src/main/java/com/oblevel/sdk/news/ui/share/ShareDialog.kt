/*
 * A bottom-sheet dialog that lists share targets in a four-column grid and hands the chosen one to
 * ShareUtils. Every show overload ends in initShareApp, which builds the target list from
 * SdkAppInstance.shareConfig, then in the base show(). News beans are first converted to a
 * ShareWebsiteInfo. Tapping a target checks that its client is installed, calls
 * ShareUtils.shareToApp with whichever of website or image info was given, then dismisses. If the
 * check fails, a toast appears and the dialog stays open.
 */
package com.oblevel.sdk.news.ui.share

import android.app.Activity
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.utils.SdkAppInstance

@Keep
class ShareDialog @JvmOverloads constructor(activity: Activity, theme: Int = R.style.ShareDialog) :
        BottomSheetDialog(activity, theme) {

    /**
     * Kept as an Activity because shareToApp needs one, while the dialog's own context is not
     * typed as Activity.
     */
    private var mActivity: Activity = activity

    /**
     * requestWindowFeature must come before setContentView, and the content view must be set
     * before initListener and initShareApp look up views.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.oblevel_share_dialog)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        initListener()
    }

    private fun getShareApps(): MutableList<ShareUIBean> {
        val shareUIList = mutableListOf<ShareUIBean>()
        var shareUIBean: ShareUIBean

        // Each pair is inserted at index 0, so the last block to run comes first. With both ids
        // set, the QQ block gives [QQ, QZONE] and the WeChat block then makes it [WX, WX_CIRCLE,
        // QQ, QZONE]. With neither id set, the list and the grid are empty.
        if (!SdkAppInstance.shareConfig?.qqAppId.isNullOrBlank()) {
            // QQ
            shareUIBean = ShareUIBean(ShareType.QQ, R.string.oblevel_share_qq, R.mipmap.oblevel_share_qq)

            // QQZone
            shareUIList.add(0, ShareUIBean(ShareType.QZONE, R.string.oblevel_share_qzone, R.mipmap.oblevel_share_qzone))
            shareUIList.add(0, shareUIBean)
        }

        if (!SdkAppInstance.shareConfig?.wxAppId.isNullOrBlank()) {
            // 微信一定要在第一个
            shareUIBean = ShareUIBean(ShareType.WX, R.string.oblevel_share_wx, R.mipmap.oblevel_share_wx)

            // WX_FRIENDS
            shareUIList.add(0, ShareUIBean(ShareType.WX_CIRCLE, R.string.oblevel_share_wx_circle, R.mipmap.oblevel_share_wx_circle))
            shareUIList.add(0, shareUIBean)
        }

        return shareUIList
    }

    private fun initListener() {
        findViewById<TextView>(R.id.share_cancel)?.setOnClickListener {
            dismiss()
        }
    }

    private fun initShareApp(shareWebsiteInfo: ShareWebsiteInfo? = null,
                             shareImageInfo: ShareImageInfo? = null) {
        // Each show call builds a fresh layout manager and adapter here, so the config is read
        // again every time. The !! throws if the layout lacks share_app.
        val recyclerView = findViewById<RecyclerView>(R.id.share_app)!!
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val adapter = ShareAdapter(context, getShareApps())
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : ShareAdapter.OnItemClickListener {
            override fun onItemClick(bean: ShareUIBean, position: Int) {
                // A failed install check returns from onItemClick before dismiss(), keeping the
                // dialog open. A DEFAULT bean does nothing and just dismisses.
                when (bean.type) {
                    ShareType.QQ -> {
                        // 检查QQ客户端版本与SDK版本是否匹配，若不匹配则进行Toast提示
                        if (!ShareUtils.isSupportShareToQQ(context)) {
                            Toast.makeText(context, R.string.oblevel_qq_not_installed, Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Exactly one of shareWebsiteInfo and shareImageInfo is non-null,
                        // depending on which show overload was called.
                        ShareUtils.shareToApp(bean.type, mActivity, shareWebsiteInfo, shareImageInfo)
                    }
                    ShareType.QZONE -> {
                        if (!ShareUtils.isSupportPushToQZone(context)) {
                            Toast.makeText(context, R.string.oblevel_qq_not_installed, Toast.LENGTH_SHORT).show()
                            return
                        }

                        ShareUtils.shareToApp(bean.type, mActivity, shareWebsiteInfo, shareImageInfo)
                    }
                    ShareType.WX -> {
                        if (!ShareUtils.isWxInstalled()) {
                            Toast.makeText(context, R.string.oblevel_wx_not_installed, Toast.LENGTH_SHORT).show()
                            return
                        }

                        ShareUtils.shareToApp(bean.type, mActivity, shareWebsiteInfo, shareImageInfo)

                    }
                    ShareType.WX_CIRCLE -> {
                        if (!ShareUtils.isWxInstalled()) {
                            Toast.makeText(context, R.string.oblevel_wx_not_installed, Toast.LENGTH_SHORT).show()
                            return
                        }

                        ShareUtils.shareToApp(bean.type, mActivity, shareWebsiteInfo, shareImageInfo)

                    }
                    else -> {

                    }
                }
                dismiss()

            }
        })

    }


    @Keep
    fun show(simpleNewsBean: SimpleNewsBean?) {
        if (simpleNewsBean == null) {
            return
        }
        show(ShareUtils.convertNewsBeanToShareWebsiteInfo(simpleNewsBean))
    }

    @Keep
    fun show(newsBean: NewsBean?) {
        if (newsBean == null) {
            return
        }
        // A NewsBean goes through SimpleNewsBean and then into the website-info path.
        show(newsBean.toSimpleNewsBean())
    }

    @Keep
    fun show(shareWebsiteInfo: ShareWebsiteInfo) {
        initShareApp(shareWebsiteInfo, null)
        show()
    }

    @Keep
    fun show(shareImageInfo: ShareImageInfo) {
        // Image sharing passes null website info, so the targets receive only the image.
        initShareApp(null, shareImageInfo)
        show()
    }

}
