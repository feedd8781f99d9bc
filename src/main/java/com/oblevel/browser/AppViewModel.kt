/*
 * Gathers remote app settings (update info, hot search words, a JSON config object and the startup
 * config) and hands them to the UI through LiveData, to global ad-filter lists, and to fields on
 * AppInstance. Each loader runs its network call from the data source singleton in a coroutine and
 * then posts the result. hotWordSetting is shared state: getStartupConfig replaces it whole, while
 * setHotWordList copies the current value and swaps only the list. lastHotWordFetchTime and two
 * AtomicBoolean flags let repeated calls to refreshHotWordList and getPkJson return early instead
 * of starting duplicate requests.
 */
package com.oblevel.browser

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.browser.UpdateUiModel
import app.storage.Result2 as Result
import app.browser.ui.ad.AdRegistry
import app.browser.ui.ad.WebPageHelper
import app.browser.web.data.Event
import com.google.gson.JsonParser
import com.oblevel.browser.data.OblevelBrowserDataSource
import com.oblevel.browser.data.model.StartupConfigResponse
import com.oblevel.browser.utils.ThirdPartyInstance
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.update.UpdateBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean

class AppViewModel(application: Application):AndroidViewModel(application) {


    /**
     * Created on first use under a lock, so coroutines on different threads share one instance.
     */
    private val dataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OblevelBrowserDataSource.getInstance()
    }

    /**
     * 版本更新数据结果
     */
    val updateResult   =  MutableLiveData<UpdateUiModel>()
    /**
     * Carries the same bean as updateResult, but is set with postValue instead of a direct
     * assignment.
     */
    val updateBean = MutableLiveData<UpdateBean>()

    /**
     * Starts at zero, so the first refresh always passes the 60-second check. Only setHotWordList
     * updates it, and only for a non-empty list.
     */
    private var lastHotWordFetchTime: Long = 0

    private var hotWordLoading = AtomicBoolean(false)

    /**
     * Starts non-null so the copy in setHotWordList works before any startup config has arrived.
     */
    private val hotWordSetting = MutableLiveData<HotWordSetting?>(
        HotWordSetting(emptyList(), false, null)
    )

    fun getHotWordSetting() = hotWordSetting
    fun getShortcuts() = shortcuts

    private val shortcuts = MutableLiveData<StartupConfigResponse.Shortcuts>()
    val searchUrl = MutableLiveData<String>()
    val startupConfig = MutableLiveData<StartupConfigResponse>()

    /**
     * Only tag 2 produces failure toasts. Every tag is passed into the UpdateBean.
     */
    fun getUpdateInfo(tag: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = dataSource.getUpdateInfo()
            // Switches to Main so toasts can show and updateResult can be assigned directly.
            withContext(Dispatchers.Main) {
                when (result) {
                    is Result.Success -> {

                        //检查更新地址
                        val data = result.data

                        // For tag 2, a code-0 reply with a blank fileUrl shows errcode and stops.
                        // Without this branch, the generic check_update_error toast below would be
                        // shown instead.
                        if (tag == 2) {
                            if (data.code == 0) {
                                if (data.fileUrl.isNullOrBlank()) {
                                    ToastUtils.showToast(R.string.errcode)
                                    return@withContext
                                }
                            }
                        }
                        // All four strings must be non-blank. For example, code 0 with a blank
                        // fileMd5 publishes nothing and shows a toast only for tag 2.
                        if (data.code == 0  && !data.version.isNullOrBlank() && !data.fileUrl.isNullOrBlank() && !data.fileMd5.isNullOrBlank() && !data.message.isNullOrBlank()) {
                            val bean =    UpdateBean(
                                data.code,
                                data.msg,
                                data.version,
                                data.fileUrl,
                                data.fileMd5,
                                data.message,
                                data.type,
                                data.silentMobileNet==1,

                                data.silent,
                                tag
                            )
                            updateBean.postValue(bean)
                            updateResult.value = UpdateUiModel(Event(bean))

                        } else {
                            if (tag == 2) {
                                ToastUtils.showToast(R.string.check_update_error)
                            }
                        }
                    }
                    else -> {
                        if (tag == 2) {
                            ToastUtils.showToast(R.string.check_update_error)
                        }
                    }
                }
            }
        }
    }

    private var pkJsonLoading = AtomicBoolean(false)
    suspend fun getPkJson() {
        withContext(Dispatchers.IO) {
            // getAndSet marks the load as running and reports whether another call already holds
            // it. This return happens before the try, so the finally block never clears a flag
            // owned by someone else.
            if (AppInstance.remoteConfig != null || pkJsonLoading.getAndSet(true)) return@withContext
            try {
                val request = Request.Builder().url(ServerConfig.url("config-host") + "/config/pk.json").get()
                    .build()
                val call = ThirdPartyInstance.okHttpClient.newCall(request)
                // An IOException becomes null, so nothing is stored and the finally block clears
                // the flag. A later call will try again.
                val response: Response? = try {
                    call.execute()
                } catch (e: IOException) {
                    null
                }
                response?.use {
                    if (it.isSuccessful) {
                        val jsonParser = JsonParser()
                        // A parse failure or a non-object root throws into the outer catch and is
                        // dropped, leaving remoteConfig null.
                        val jsonArray = jsonParser.parse(it.body()?.string())
                        AppInstance.remoteConfig = jsonArray.asJsonObject
                    }
                }
            } catch (e: Exception) {
            } finally {
                pkJsonLoading.set(false)
            }
        }
    }

    suspend fun refreshHotWordList() {
        // 60-second interval and single-in-flight protection
        if (System.currentTimeMillis() - lastHotWordFetchTime <= 60 * 1000 || hotWordLoading.getAndSet(true)) return
        try {
            val result = dataSource.getHotWordList()
            if (result is Result.Success && result.data.code == 0) {
                val list = result.data.wordList
                if (!list.isNullOrEmpty()) {
                    setHotWordList(list)
                }
            }
        } finally {
            // Clears the flag even if the data source throws, so later refreshes are not blocked.
            hotWordLoading.set(false)
        }
    }

    /**
     * Lists set from outside also restart the 60-second window. A null or empty list changes
     * nothing.
     */
    fun setHotWordList(list: List<String>?) {
        if (list.isNullOrEmpty()) return
        lastHotWordFetchTime = System.currentTimeMillis()
        val old = hotWordSetting.value
        // Keeps hotWordHome and hotWordDefault. If the current value is null, null is posted.
        val new = old?.copy(hotWordList = list)
        hotWordSetting.postValue(new)
    }

    private fun saveStartupConfig(response: StartupConfigResponse) {
        val json = ThirdPartyInstance.gson.toJson(response)
        // Uses the same key that getStartupConfig reads back as its cache. apply writes
        // asynchronously.
        AppInstance.configSharedPreferences.edit().putString("startup_config_v2", json).apply()
    }

    private fun getStartupConfigToSave() {
        // Runs in GlobalScope, so the cache refresh can outlive this ViewModel. It changes only
        // the stored copy, not the current LiveData.
        GlobalScope.launch(Dispatchers.IO) {
            val result = dataSource.getStartupConfig()
            if (result is Result.Success) {
                saveStartupConfig(result.data)
            }
        }
    }

    /**
     * Loads the remote startup config; on failure or timeout falls back to the cached copy,
     * then to the bundled asset, while refreshing the cache in the background.
     */
    fun getStartupConfig() {
        viewModelScope.launch {
            // A timeout yields null, which is not a Success, so the code takes the fallback path.
            val result = withTimeoutOrNull(1500) {
                dataSource.getStartupConfig()
            }
            var useRemote = false
            var startupConfig: StartupConfigResponse? = null
            if (result is Result.Success) {
                useRemote = true
                saveStartupConfig(result.data)
                startupConfig = result.data
            }
            if (useRemote.not()) {
                // Refreshes the cache in the background for a later call while this call falls
                // back.
                getStartupConfigToSave()
                val value =
                    AppInstance.configSharedPreferences.getString("startup_config_v2", "")
                // If the cached JSON fails to parse or gives null, the elvis below falls back to
                // the bundled asset.
                startupConfig = try {
                    ThirdPartyInstance.gson.fromJson(
                        value, StartupConfigResponse::class.java
                    )
                } catch (e: Exception) {
                    null
                } ?: let {
                    val context = AppInstance.appContext
                    val builder = StringBuilder()
                    try {
                        val inputStream = context.assets.open("startup_config.json")
                        val inputStreamReader = InputStreamReader(inputStream)
                        // readLine strips line breaks, so the asset lines are joined with no
                        // separators.
                        BufferedReader(inputStreamReader).use { bufferedReader ->
                            var line: String? = null
                            while (bufferedReader.readLine().also { line = it } != null) {
                                builder.append(line)
                            }
                        }
                    } catch (e: IOException) {
                        // An IO error leaves the builder partly filled or empty. Parsing it below
                        // then gives null or throws, and the throw is caught and turned into null.
                        e.printStackTrace()
                    }
                    try {
                        ThirdPartyInstance.gson.fromJson(builder.toString(), StartupConfigResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            startupConfig.also {
                // Posted even when null, so observers of startupConfig also learn that every
                // source failed.
                this@AppViewModel.startupConfig.postValue(it)
                it?.let { config ->
                    searchUrl.postValue(config.searchUrl)
                    config.shortcuts?.let { value -> shortcuts.postValue(value) }
                    // The global lists are replaced in place. A list missing from the config
                    // leaves its global list empty.
                    AdRegistry.entries.clear()
                    AdRegistry.entries.addAll(0, config.schemaWhite?: emptyList())
                    WebPageHelper.adClassNames.clear()
                    WebPageHelper.adClassNames.addAll(0, config.classBlack?: emptyList())
                    WebPageHelper.adDivIds.clear()
                    WebPageHelper.adDivIds.addAll(0, config.jsBlack?: emptyList())
                    // hot words only come from a freshly fetched remote config
                    val hotWordList = if (useRemote) config.hotWordList else emptyList()
                    // A whole new HotWordSetting is posted, replacing any list set earlier through
                    // setHotWordList. Cached and bundled configs still supply hotWordHome and
                    // hotWordDefault.
                    hotWordSetting.postValue(
                        HotWordSetting(hotWordList?: emptyList(), config.hotWordHome, config.hotWordDefault)
                    )
                }
            }
        }
    }

    /**
     * A data class, so setHotWordList can use copy to change one field.
     */
    data class HotWordSetting(
        val hotWordList: List<String>,
        val hotWordHome: Boolean,
        val hotWordDefault: String?
    )


}
