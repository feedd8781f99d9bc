/*
 * Turns typed address-bar text into at most one app-download suggestion, read from the remote
 * config, and then carries a click through to a queued APK download. onInputChanged builds the
 * suggestion, and its click handler runs getSearchApk off the main thread. getSearchApk picks
 * either a WashAppManager package or the config entry and shows a confirm dialog for it.
 * Confirming stores the choice in selectedWashApp or selectedAppSearch and asks the host to
 * request storage permission. The host must then call onPermissionsResult, which clears the stored
 * choice and hands a DownloadState to the download manager on the main thread.
 */
package com.oblevel.browser.components.provider

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.Gravity
import app.dialog.DialogClickListener
import com.oblevel.browser.AppInstance
import com.oblevel.browser.R
import com.oblevel.browser.components.downloads.OblevelDownloadManager
import com.oblevel.browser.data.model.AppSearchBean
import com.oblevel.browser.utils.ThirdPartyInstance
import com.oblevel.browser.utils.WashAppManager
import com.oblevel.browser.utils.data.bean.WashAppBean
import com.oblevel.browser.view.CommonDialog
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import java.text.DecimalFormat
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mozilla.components.browser.state.state.content.DownloadState
import mozilla.components.concept.awesomebar.AwesomeBar

/**
 * 包搜相关
 *
 */
class AppSearchSuggestionProvider(
    private val mContext: Context,
    private val washAppManager: WashAppManager,
    private val oblevelDownloadManager: OblevelDownloadManager,
    private val hideKeyboard: () -> Unit,
    var onNeedToRequestPermissions: (Array<String>) -> Unit = { },
) : AwesomeBar.SuggestionProvider {


    // A new random id is made for each instance, so two providers never share an id.
    override val id: String = UUID.randomUUID().toString()
    var selectedWashApp: WashAppBean? = null
    var selectedAppSearch: AppSearchBean? = null

    override suspend fun onInputChanged(text: String): List<AwesomeBar.Suggestion> {
        val imei = DeviceInfoUtils.getImei(mContext)
        //必须imei有值才可以
        if (text.isNotEmpty() && !imei.isNullOrBlank()) {
            // If remoteConfig is null the block is skipped and the method falls through to an
            // empty list.
            AppInstance.remoteConfig?.let { pkJson ->
                val appSearch = try {
                    // The typed text must match a key of the "pk" object exactly. No match returns
                    // no suggestion, and a missing or malformed "pk" or "detail" entry throws,
                    // which the catch turns into null, so no suggestion is shown.
                    val packageName = pkJson.get("pk").asJsonObject[text]?.asString ?: return emptyList()
                    // The "detail" object is keyed by the package name found under "pk", and its
                    // entry is mapped field by field into AppSearchBean by Gson.
                    ThirdPartyInstance.gson.fromJson(
                        pkJson.get("detail").asJsonObject[packageName].asJsonObject,
                        AppSearchBean::class.java
                    )
                } catch (e: Exception) {
                    null
                }
                if (appSearch != null) {

                    return listOf(
                        AwesomeBar.Suggestion(
                            this,
                            "<@@@app_search@@@>",
                            appSearch.apkName,
                            appSearch.icon,
                            null,
                            null,
                            mutableListOf<AwesomeBar.Suggestion.a>().apply {
                                // Star rating, brief and size are passed as text in this fixed
                                // order.
                                add(AwesomeBar.Suggestion.a((appSearch.star).toString()))
                                add(AwesomeBar.Suggestion.a(appSearch.brief))
                                add(AwesomeBar.Suggestion.a((appSearch.appSize).toString()))
                            },
                            onSuggestionClicked = {
                                hideKeyboard()
                                CoroutineScope(Dispatchers.IO).launch {
                                    // getSearchApk switches to Dispatchers.Main itself before
                                    // building any dialog, so it is safe to start it here on IO.
                                    getSearchApk(appSearch)
                                }
                            },
                            score = Int.MAX_VALUE
                        )
                    )
                }
            }
        }
        return emptyList()
    }

    override fun c(): List<AwesomeBar.Suggestion> = emptyList()
    override fun b() = true

    // It asks WashAppManager for a package by the config's package name. A non-null result is
    // reported and offered with its own file size. A null result falls back to the config entry
    // and its appSize.
    private suspend fun getSearchApk(appSearchBean: AppSearchBean) {
        val wash =
            washAppManager.getSearchApk(appSearchBean.packageName, mContext)
        // In this fallback branch nothing is reported, and confirming stores selectedAppSearch
        // instead of selectedWashApp.
        if (wash == null) {
            withContext(Dispatchers.Main) {
                val commonDialog = CommonDialog(mContext, R.style.BaseCustomDialog)
                commonDialog.applyTitle(mContext.resources.getString(R.string.down_tip))
                commonDialog.setNegativeButton(mContext.resources.getString(R.string.gone))
                commonDialog.setPositiveButton(mContext.resources.getString(R.string.safe_dowm))
                commonDialog.setText(
                    String.format(
                        mContext.resources.getString(R.string.apk_down_content_tip),
                        appSearchBean.apkName,
                        formatSize(appSearchBean.appSize)
                    )
                )
                commonDialog.setListener(object : DialogClickListener {
                    override fun onClick(
                        dialog: Dialog,
                        isPositive: Boolean,
                        name: String
                    ) {
                        if (isPositive) {
                            // The choice is stored before asking for permission because the grant
                            // arrives later, through onPermissionsResult, which reads this field.
                            selectedAppSearch = appSearchBean
                            onNeedToRequestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            dialog.dismiss()
                        }

                    }

                })
                commonDialog.setCanceledOnTouchOutside(true)
                commonDialog.setCancelable(true)
                commonDialog.show()
                commonDialog.setTextGravity(Gravity.START)
            }
            return
        }
        // The exposure is reported as soon as the dialog is about to appear, whether or not the
        // user confirms.
        washAppManager.reportWashAppByUrl(WashAppManager.Event.EXPOSURE, wash.downUrl, mContext)
        withContext(Dispatchers.Main) {
            val commonDialog = CommonDialog(mContext, R.style.BaseCustomDialog)
            commonDialog.applyTitle(mContext.resources.getString(R.string.down_tip))
            commonDialog.setNegativeButton(mContext.resources.getString(R.string.gone))
            commonDialog.setPositiveButton(mContext.resources.getString(R.string.safe_dowm))
            commonDialog.setText(
                String.format(
                    mContext.resources.getString(R.string.apk_down_content_tip),
                    appSearchBean.apkName,
                    formatSize(wash.fileSize)
                )
            )
            commonDialog.setListener(object : DialogClickListener {
                override fun onClick(
                    dialog: Dialog,
                    isPositive: Boolean,
                    name: String
                ) {
                    if (isPositive) {
                        // If both dialogs are confirmed before a grant arrives, both fields stay
                        // set and both downloads are queued by a single grant.
                        selectedWashApp = wash
                        onNeedToRequestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        dialog.dismiss()
                    }

                }

            })
            commonDialog.setCanceledOnTouchOutside(true)
            commonDialog.setCancelable(true)
            commonDialog.show()
            commonDialog.setTextGravity(Gravity.START)
        }

    }

    /**
     * Starts the download chosen in the dialog once the storage permission has been granted.
     */
    fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults array, as from an interrupted request, or any denial leaves the
        // stored choice in place. A later full grant will still queue it. The permissions array
        // itself is not inspected.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // The two selections are checked separately, so each one that is set gets queued once.
            selectedWashApp?.let { washAppBean ->
                selectedWashApp = null
                // The field is cleared before the launch, so a repeated grant callback cannot
                // queue the same app twice.
                CoroutineScope(Dispatchers.IO).launch {
                    enqueueWashApp(washAppBean)
                }
            }
            selectedAppSearch?.let { appSearchBean ->
                selectedAppSearch = null
                CoroutineScope(Dispatchers.IO).launch {
                    enqueueAppSearch(appSearchBean)
                }
            }
        }
    }

    // The file name is the wash name plus ".apk", and the expected length comes from fileSize.
    private suspend fun enqueueWashApp(washAppBean: WashAppBean) {
        val downLoadState = DownloadState(
            washAppBean.downUrl,
            fileName = washAppBean.name + ".apk",
            contentLength = washAppBean.fileSize
        )
        // The hand-off to the download manager is done on the main thread.
        withContext(Dispatchers.Main) {
            oblevelDownloadManager.d(
                downLoadState,
                ""
            )
        }
    }

    // Unlike enqueueWashApp, no contentLength is given, so the download starts without a known
    // size.
    private suspend fun enqueueAppSearch(appSearchBean: AppSearchBean) {
        val downLoadState = DownloadState(
            appSearchBean.downloadUrl,
            fileName = appSearchBean.apkName + ".apk",
        )
        withContext(Dispatchers.Main) {
            oblevelDownloadManager.d(
                downLoadState,
                ""
            )
        }
    }
    // It divides by the largest unit below the value and keeps two decimals. For example, 1536
    // gives 1536/1024 = 1.5, shown as "1.50K", and 500 gives "500.00B". Because "#.00" has no
    // forced integer digit, values under one unit drop the leading zero: 0 gives ".00B", and 512
    // bytes gives "512.00B".
    private fun formatSize(length: Long): String {
        val df = DecimalFormat("#.00")
        return when {
            // The thresholds are 1024, 1024², and 1024³, so every unit step is binary.
            length < 1024 -> df.format(length.toDouble()) + "B"
            length < 1048576 -> df.format(length.toDouble() / 1024) + "K"
            length < 1073741824 -> df.format(length.toDouble() / 1048576) + "M"
            else -> df.format(length.toDouble() / 1073741824) + "G"
        }
    }
}
