/*
 * Records analytics events. Each call can store the event as JSON in the local "analytics_event"
 * table on an IO coroutine and, separately, forward it to MobclickAgent. Unless told not to send,
 * storing also starts one upload pass guarded by an atomic flag. A pass reads the top stored
 * events, sends them as one batch through the data source's report, and deletes those rows by id
 * only on Success, repeating while uploads succeed.
 */
package com.oblevel.browser.utils

import android.content.ContentValues
import base.browser.common.app.AppContextHolder
import app.common.analytics.AnalyticsEventStore
import app.storage.Result2 as ApiResult
import com.google.gson.JsonObject
import com.umeng.analytics.MobclickAgent
import com.oblevel.browser.AppInstance
import com.oblevel.browser.data.OblevelBrowserDataSource
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

// 统计工具类
object AnalyticsUtils {

    private val oblevelBrowserDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OblevelBrowserDataSource.getInstance()
    }

    /**
     * Reuses or creates the shared AnalyticsEventStore; the second null check inside synchronized
     * keeps two threads from each storing a new instance.
     */
    private val manager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val context = AppInstance.appContext
        // 双重检查创建单例
        AnalyticsEventStore.instance ?: synchronized(AnalyticsEventStore) {
            AnalyticsEventStore.instance ?: AnalyticsEventStore(context).also { AnalyticsEventStore.instance = it }
        }
    }
    /**
     * True while a pass runs; getAndSet lets only one caller start a pass, and events added
     * meanwhile wait in the table for a later pass.
     */
    private val uploading = AtomicBoolean(false)

    val instance get() = this

    /**
     * 上报事件
     */
    fun onEventObject(
        eventId: String,
        map: Map<String, String>? = null,
        priority: Boolean = false,
        save: Boolean = true,
        noSend: Boolean = false,
        umeng: Boolean = true
    ) {
        if (save) {
            // 保存到数据库
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val contentValues = ContentValues()
                    val json = JSONObject()
                    json.put("eventId", eventId)
                    // With a null map the "map" key is left out, since org.json put with null
                    // removes the key.
                    json.put("map", map?.let { JSONObject(it) })
                    // Seconds, not milliseconds: 12345 ms is stored as 12.
                    json.put("ts", System.currentTimeMillis() / 1000)
                    contentValues.put("data", json.toString())
                    contentValues.put("priority", priority)
                    manager.writeDatabase.insert("analytics_event", null, contentValues)
                } catch (e: Exception) {
                    // 写入数据库异常
                }
                // 是否立即上报数据
                if (!noSend) {
                    if (!uploading.getAndSet(true)) {
                        synchronized(this@AnalyticsUtils) {
                            CoroutineScope(Dispatchers.IO).launch {
                                checkAndUpload(1, priority)
                                uploading.set(false)
                            }

                        }
                    }
                }
            }
        }
        // 是否友盟统计
        if (umeng) {
            // An empty map uses the id-only call.
            if (map == null || map.isEmpty()) {
                MobclickAgent.onEvent(AppContextHolder.context, eventId)
            } else {
                MobclickAgent.onEventObject(AppContextHolder.context, eventId, map)
            }
        }
    }

    private suspend fun checkAndUpload(tryCount: Int, priority: Boolean) {
        // 失败3次后放弃
        if (tryCount >= 3) {
            return
        }
        val events = manager.getTopEvents()
        // Sends when 10 or more rows wait, when priority is set, or when more than one row waits
        // and the first row's third field is 1; three ordinary rows without priority send nothing.
        if (events.size >= 10 || (priority) || (events.size > 1 && events[0].third == 1)) {
            if (doUploadData()) {
                // 继续上报剩余数据
                checkAndUpload(1, false)
            } else {
                // 上传失败
                checkAndUpload(tryCount + 1, true)
            }
        }
    }

    private suspend fun doUploadData(): Boolean {
        val events = manager.getTopEvents()
        // An empty table counts as a failure, so a priority pass with no rows retries once, then
        // stops.
        if (events.isEmpty()) {
            return false
        }
        val maps = ArrayList<JsonObject>()
        events.forEach {
            var map: JsonObject? = null
            try {
                // Rows that fail to parse are left out of the batch, but their ids remain in
                // eventIds.
                map = ThirdPartyInstance.gson.fromJson(it.second, JsonObject::class.java)
            } catch (e: Exception) {
            }
            map?.let { m ->
                maps.add(m)
            }
        }
        // Ids joined as "4,7,9" fill the IN clause of the delete.
        val eventIds = events.map { it.first }.joinToString(separator = ",")
        if (oblevelBrowserDataSource.report(maps) is ApiResult.Success) {
            try {
                manager.writeDatabase.delete("analytics_event", "id IN ($eventIds)", null)
            } catch (e: Exception) {
                // 删除数据库异常
            }
            return true
        }
        return false
    }
}
