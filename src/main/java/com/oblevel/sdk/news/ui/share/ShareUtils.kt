/*
 * Shares news content to WeChat, QQ and Qzone through the Tencent SDKs, or through the system
 * share sheet. The public shareToApp turns a ShareWebsiteInfo into a ShareInfo. It then uses
 * getBitmapAndFilePath to fetch the image as a thumbnail bitmap and, when storage permissions are
 * granted, to save a share.jpg on disk. Finally it hands the result to the internal shareToApp,
 * which picks a WeChat or QQ sender by ShareType and content type. initWX and initQQ must run
 * first, because they fill the shared mIWXAPI and mTencent; while these are null, QQ senders send
 * nothing and WeChat senders show an error toast.
 */
package com.oblevel.sdk.news.ui.share

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.log.SdkLogger
import app.lib.core.image.GlideRequestListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

@Keep
object ShareUtils {

    @JvmField
    var mIWXAPI: IWXAPI? = null
    /**
     * Set only by initQQ when a QQ app id is configured. Every QQ and Qzone sender calls it
     * through a safe call, so nothing is sent while it is null.
     */
    @JvmField
    var mTencent: Tencent? = null
    /**
     * Requested width and height in pixels for the loaded bitmap, passed both to override and to
     * submit.
     */
    const val THUMB_SIZE = 150

    /**
     * Suspends until the image load reports, then returns (null, null) when no bitmap arrives,
     * (bitmap, null) when permissions are missing or saving fails, and (bitmap, path of share.jpg)
     * otherwise.
     */
    suspend fun getBitmapAndFilePath(activity: Activity, imageUrl: String): Pair<Bitmap?, String?> {
        return suspendCoroutine { coroutine ->
            val isResume = AtomicBoolean(false)
            // Loads the image as a thumbnail bitmap; the listener resumes the coroutine once
            val request = Glide.with(activity)
                .asBitmap()
                .load(imageUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(THUMB_SIZE, THUMB_SIZE)
                .listener(GlideRequestListener { bitmap: Bitmap? ->
                    if (bitmap == null) {
                        // Resuming a suspendCoroutine continuation twice throws
                        // IllegalStateException, so every resume goes through getAndSet: the first
                        // callback wins and any later one returns without resuming.
                        if (!isResume.getAndSet(true)) {
                            coroutine.resume(Pair(null, null))
                        }
                        return@GlideRequestListener
                    }
                    var filePath: String? = null
                    // Both read and write storage permissions must be granted; if either is
                    // denied, no file is written and the caller gets only the bitmap.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // getFilesPath may return null, in which case saveBitmapToSDCard also
                        // returns null and the result is (bitmap, null).
                        val filesPath = getFilesPath(activity.applicationContext)
                        filePath = saveBitmapToSDCard(bitmap, filesPath)
                        // The file is written before this check, so a late callback still
                        // overwrites share.jpg even though its result is dropped.
                        if (isResume.getAndSet(true)) {
                            return@GlideRequestListener
                        }
                        coroutine.resume(Pair(bitmap, filePath))
                    } else {
                        if (isResume.getAndSet(true)) {
                            return@GlideRequestListener
                        }
                        coroutine.resume(Pair(bitmap, null))
                    }
                })
            // The returned future is not kept, so the listener above is the only path back to the
            // coroutine.
            request.submit(THUMB_SIZE, THUMB_SIZE)
        }
    }

    @Keep
    fun shareToApp(type: ShareType, activity: Activity, shareWebsiteInfo: ShareWebsiteInfo?, shareImageInfo: ShareImageInfo?) {
        // A website share takes precedence: when both infos are given, shareImageInfo is ignored.
        if (shareWebsiteInfo != null) {
            val shareInfo = ShareInfo()
            shareInfo.title = shareWebsiteInfo.title
            shareInfo.description = shareWebsiteInfo.description
            shareInfo.url = shareWebsiteInfo.url
            shareInfo.imgUrl = shareWebsiteInfo.imgUrl
            shareInfo.shareContentType = ShareContentType.WEBSITE
            val imgUrl = shareWebsiteInfo.imgUrl
            // With an image URL, loading runs in a GlobalScope coroutine on Dispatchers.IO, so
            // this method returns before the share is sent; the icon and local path may come back
            // null.
            if (!imgUrl.isNullOrBlank()) {
                GlobalScope.launch(Dispatchers.IO) {
                    val (bitmap, filePath) = getBitmapAndFilePath(activity, imgUrl)
                    shareInfo.icon = bitmap
                    shareInfo.imgLocalUrl = filePath
                    // Three arguments select the internal overload, which does the routing; it
                    // runs inside the IO coroutine once the load has completed.
                    shareToApp(type, activity, shareInfo)
                }
            } else {
                // Without an image URL the share goes out at once with no icon and no local file.
                shareToApp(type, activity, shareInfo)
            }
        } else if (shareImageInfo != null) {
            val shareInfo = ShareInfo()
            shareInfo.imgUrl = shareImageInfo.imgUrl
            shareInfo.imgLocalUrl = shareImageInfo.imgLocalUrl
        }
    }

    /**
     * 处理分享链接
     */
    fun shareUrl(activity: Activity, newsBean: NewsBean?) {
        if (newsBean == null) return
        shareUrl(activity, newsBean.toSimpleNewsBean())
    }

    /**
     * 处理分享链接
     */
    fun shareUrl(activity: Activity, simpleNewsBean: SimpleNewsBean?) {
        if (simpleNewsBean == null) return
        // Only when the manufacturer and the brand both differ from the two names checked here
        // does the plain ACTION_SEND run, with text "title shareUrl"; for example, title A and URL
        // u give "A u". Any other device takes the branch below.
        if ("LeMobile" != DeviceInfoUtils.getManufacturer() && "LeEco" != DeviceInfoUtils.getBrand()) {
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "${simpleNewsBean.title} ${simpleNewsBean.shareUrl}")
            }
            activity.startActivity(intent)
        } else {
            // The first image, or an empty string when there are none, is loaded so that the saved
            // file path can travel with the intent.
            val imgUrl = if (simpleNewsBean.images.isNullOrEmpty()) "" else simpleNewsBean.images?.get(0)
            GlobalScope.launch(Dispatchers.IO) {
                val (_, filePath) = getBitmapAndFilePath(activity, imgUrl!!)
                // The intent is built and started on the main dispatcher after the load; filePath
                // is null when loading or saving failed.
                withContext(Dispatchers.Main) {
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        type = "text/plain"
                        // A custom extra carries the link on its own, while EXTRA_TEXT holds the
                        // abstract, or an empty string when that is null.
                        putExtra("leshareWebLinkUrl", simpleNewsBean.shareUrl)
                        putExtra(Intent.EXTRA_TITLE, simpleNewsBean.title)
                        putExtra(Intent.EXTRA_TEXT, simpleNewsBean.`abstract` ?: "")
                        putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, filePath)
                    }
                    activity.startActivity(intent)
                }
            }
        }
    }

    @Keep
    fun initWX(context: Context) { // 注册微信
        // Without a configured WeChat app id nothing happens and mIWXAPI stays null.
        if (SdkAppInstance.shareConfig?.wxAppId != null) {
            mIWXAPI = WXAPIFactory.createWXAPI(context, SdkAppInstance.shareConfig?.wxAppId, false)
            mIWXAPI?.registerApp(SdkAppInstance.shareConfig?.wxAppId) // 将该app注册到微信
        }
    }

    @Keep
    fun initQQ(context: Context) {
        if (SdkAppInstance.shareConfig?.qqAppId != null) {
            // The Tencent instance is created with the application context rather than the passed
            // context.
            mTencent = Tencent.createInstance(SdkAppInstance.shareConfig?.qqAppId, context.applicationContext)
        }

    }

    /**
     * Returns false while mIWXAPI is null, that is, before a successful initWX.
     */
    @Keep
    fun isWxInstalled() = mIWXAPI?.isWXAppInstalled ?: false

    /**
     * Returns false while mTencent is null, that is, before a successful initQQ.
     */
    @Keep
    fun isQQInstalled(context: Context) = mTencent?.isQQInstalled(context.applicationContext) ?: false

    /**
     * 检测达到移动到分享qq空间的sdk是否支持
     *
     * @param context context
     * @return Boolean
     */
    @Keep
    fun isSupportPushToQZone(context: Context?) = Tencent.isSupportPushToQZone(context)

    /**
     * 检测达到移动到qq的sdk是否支持
     *
     * @param context context
     * @return Boolean
     */
    @Keep
    fun isSupportShareToQQ(context: Context?) = Tencent.isSupportShareToQQ(context)

    /**
     * Releases the Tencent instance and detaches the WeChat API. The fields are not cleared, so
     * they still hold these objects afterwards.
     */
    @Keep
    fun releaseResource() {
        mTencent?.releaseResource()
        mIWXAPI?.detach()
    }

    /**
     * Appends the current time in milliseconds to the type tag; for example, "img" at 123 ms gives
     * "img123".
     */
    private fun buildTransaction(type: String): String =
        type + System.currentTimeMillis()

    /**
     * A null abstract becomes an empty description and an empty or missing image list an empty
     * image URL; otherwise the first image is used.
     */
    fun convertNewsBeanToShareWebsiteInfo(simpleNewsBean: SimpleNewsBean): ShareWebsiteInfo {
        return ShareWebsiteInfo(
            simpleNewsBean.title, simpleNewsBean.`abstract` ?: "", simpleNewsBean.shareUrl,
            if (simpleNewsBean.images.isNullOrEmpty()) "" else simpleNewsBean.images?.get(0)
        )
    }

    /**
     * Each call builds a new listener that shows a short toast for cancel (share cancelled),
     * completion (share succeeded) or error (share failed); errors also log the SDK's message.
     */
    fun getQQShareListener(context: Context) = object : IUiListener {
        override fun onCancel() {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show()
        }

        override fun onComplete(response: Any) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onError(error: UiError) {
            SdkLogger.logError("qq err= ${error.errorMessage}")
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
        }

    }

    internal fun getFilesPath(context: Context): String? {
        // Uses the external files directory plus images/, with a trailing separator, when external
        // storage is mounted or not removable. Returns null otherwise, and also when
        // getExternalFilesDir returns null.
        val filesPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            context.getExternalFilesDir(null)?.path?.let { it + File.separator + "images" + File.separator }
        } else {
            null
        }
        return filesPath
    }

    /**
     * Every save goes to the same share.jpg and replaces the previous one. Returns null if no
     * directory was given or if writing throws.
     */
    internal fun saveBitmapToSDCard(bitmap: Bitmap, filePath: String?): String? {
        if (filePath == null) return null
        val fileDir = File(filePath)
        if (!fileDir.exists()) {
            // The result of mkdirs is not checked; if the directory is still missing, opening the
            // stream throws and the method returns null.
            fileDir.mkdirs()
        }
        val file = File(fileDir, "share.jpg")
        return try {
            val bos = FileOutputStream(file)
            // Written as JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.close()
            file.path
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * Shows an error toast (an error occurred while sharing) for a null ShareInfo; otherwise the
     * request goes through mTencent and is not sent while it is null.
     */
    private fun shareQQFriend(activity: Activity, shareInfo: ShareInfo?) {
        if (shareInfo == null) {
            Toast.makeText(activity, "分享时发生错误", Toast.LENGTH_SHORT).show()
            return
        }
        val params = Bundle()
        // req_type is 1 for website content and 5 for any other content type.
        params.putInt("req_type", if (shareInfo.shareContentType == ShareContentType.WEBSITE) 1 else 5)
        params.putString("title", shareInfo.title)
        params.putString("summary", shareInfo.description)
        params.putString("targetUrl", shareInfo.url)
        val imgLocalUrl = shareInfo.imgLocalUrl
        // A local file wins over the remote URL: imageUrl is sent only when imgLocalUrl is null or
        // blank.
        if (imgLocalUrl.isNullOrBlank()) {
            params.putString("imageUrl", shareInfo.imgUrl)
        } else {
            params.putString("imageLocalUrl", shareInfo.imgLocalUrl)
        }
        params.putString("appName", shareInfo.appName)
        mTencent?.shareToQQ(activity, params, getQQShareListener(activity.applicationContext))
    }

    private fun shareQZone(activity: Activity, shareInfo: ShareInfo) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", shareInfo.title)
        params.putString("summary", shareInfo.description)
        params.putString("targetUrl", shareInfo.url)
        val imgLocalUrl = shareInfo.imgLocalUrl
        val imgUrl = shareInfo.imgUrl
        // The order is reversed from shareQQFriend: a non-blank remote URL is sent, and the local
        // path only when there is no remote URL; either one goes as a one-element list.
        if (!imgUrl.isNullOrBlank()) {
            val imgsUrlArray = ArrayList<String>()
            imgsUrlArray.add(imgUrl)
            params.putStringArrayList("imageUrl", imgsUrlArray)
        } else if (!imgLocalUrl.isNullOrBlank()) {
            val localArray = ArrayList<String>()
            localArray.add(imgLocalUrl)
            params.putStringArrayList("imageLocalUrl", localArray)
        }
        mTencent?.shareToQzone(activity, params, getQQShareListener(activity))
    }

    /**
     * Sends only the local image path, so imgLocalUrl must be set; title, description and target
     * URL are not passed.
     */
    private fun shareImgQZone(activity: Activity, shareInfo: ShareInfo) {
        val params = Bundle()
        params.putInt("req_type", 5)
        params.putString("imageLocalUrl", shareInfo.imgLocalUrl)
        params.putInt("cflag", 1)
        mTencent?.shareToQQ(activity, params, getQQShareListener(activity.applicationContext))
    }

    /**
     * Shows an error toast for a null ShareInfo. WX goes to the chat scene and WX_CIRCLE to the
     * timeline scene, each with the image or web page sender chosen by content type. QZONE picks
     * between the two Qzone senders, QQ always goes to shareQQFriend, and any other type does
     * nothing.
     */
    internal fun shareToApp(type: ShareType, mActivity: Activity, shareInfo: ShareInfo?) {
        if (shareInfo == null) {
            Toast.makeText(mActivity, "分享时发生错误", Toast.LENGTH_SHORT).show()
            return
        }
        when (type) {
            ShareType.WX -> {
                if (shareInfo.shareContentType == ShareContentType.IMAGE) {
                    shareImgWX(mActivity, SendMessageToWX.Req.WXSceneSession, shareInfo)
                } else {
                    shareWebPageWX(mActivity, SendMessageToWX.Req.WXSceneSession, shareInfo)
                }
            }
            ShareType.WX_CIRCLE -> {
                if (shareInfo.shareContentType == ShareContentType.IMAGE) {
                    shareImgWX(mActivity, SendMessageToWX.Req.WXSceneTimeline, shareInfo)
                } else {
                    shareWebPageWX(mActivity, SendMessageToWX.Req.WXSceneTimeline, shareInfo)
                }
            }
            ShareType.QZONE -> {
                if (shareInfo.shareContentType == ShareContentType.IMAGE) {
                    shareImgQZone(mActivity, shareInfo)
                } else {
                    shareQZone(mActivity, shareInfo)
                }
            }
            ShareType.QQ -> shareQQFriend(mActivity, shareInfo)
            else -> {}
        }
    }

    private fun shareImgWX(context: Context, scene: Int, shareInfo: ShareInfo?) {
        val bitmap = shareInfo?.icon
        // An image share needs the loaded bitmap; if the load gave none, only an error toast is
        // shown.
        if (bitmap == null) {
            Toast.makeText(context, "分享时发生错误", Toast.LENGTH_SHORT).show()
            return
        }
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        msg.thumbData = bmpToByteArray(bitmap, true)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = scene
        // An error toast appears when sendReq returns false, and also when mIWXAPI is null, since
        // null != true.
        if (mIWXAPI?.sendReq(req) != true) {
            Toast.makeText(context, "分享时发生错误", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareWebPageWX(context: Context, scene: Int, shareInfo: ShareInfo?) {
        if (shareInfo == null) {
            Toast.makeText(context, "分享时发生错误", Toast.LENGTH_SHORT).show()
            return
        }
        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareInfo.url
        val msg = WXMediaMessage(webPage)
        msg.title = shareInfo.title
        msg.description = shareInfo.description
        val icon = shareInfo.icon
        // The thumbnail is optional for a web page; without an icon the link is sent with no
        // image.
        if (icon != null) {
            msg.setThumbImage(icon)
        }

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = scene
        if (mIWXAPI?.sendReq(req) != true) {
            Toast.makeText(context, "分享时发生错误", Toast.LENGTH_SHORT).show()
        }
    }
}
