/*
 * Enforces request-rate limits backed by a captcha: setup stores the server's rules and seeds one
 * database row per rule interval, isExceedLimit checks and advances each row's window counter, and
 * the clear methods reset rows after a captcha step. A separate failure count in shared
 * preferences decides when refreshing is blocked. Every limit check is skipped when the captcha
 * module cannot be loaded. The rules, intervals and failCount are shared state that setup fills
 * before the database methods have anything to match. The DAO calls run on the caller's thread,
 * except the reset launched by clearBlockRefresh.
 */
package com.oblevel.sdk.news.utils

import android.content.Context

import com.oblevel.sdk.captcha.CaptchaUtil
import com.oblevel.sdk.news.data.db.LimitEntity
import com.oblevel.sdk.news.data.db.OblevelLimitDatabase
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LimitUtils {
    // Whether the optional captcha module is available, checked once
    val captchaAdded: Boolean = try {
        CaptchaUtil.confirm()
        true
    } catch (e: Error) {
        false
    }
    private val limitDao by lazy {
        OblevelLimitDatabase.getInstance(SdkAppInstance.applicationContext)
            .limitDao()
    }
    private val sharedPreference by lazy {
        SdkAppInstance.applicationContext.getSharedPreferences(
            "oblevel_limit",
            Context.MODE_PRIVATE
        )
    }
    private val sharedPreferenceEditor by lazy { sharedPreference.edit() }

    var ruleList: List<OblevelNewsConfigResponse.Rule>? = emptyList()
    @get:JvmName("getCaptchaType_2")
    var captchaType: List<String>? = emptyList()
    var timeIntervals: List<Int> = emptyList()
    const val FAIL_COUNT_KEY = "failCount"
    var failCount = 3
    /**
     * With failCount 3, this turns true after the third increaseBlockRefresh call without a clear
     * in between.
     */
    fun needBlockRefresh(): Boolean {
        return captchaAdded && sharedPreference.getInt(FAIL_COUNT_KEY, 0) >= failCount
    }

    fun clearBlockRefresh() {
        GlobalScope.launch(Dispatchers.IO) {
            clearExceedLimit()
        }
        // commit writes synchronously, so needBlockRefresh sees zero at once, while the row reset
        // runs later on the IO dispatcher.
        sharedPreferenceEditor.putInt(FAIL_COUNT_KEY, 0).commit()
    }

    fun increaseBlockRefresh() {
        sharedPreferenceEditor.putInt(
            FAIL_COUNT_KEY,
            sharedPreference.getInt(FAIL_COUNT_KEY, 0) + 1
        ).commit()
    }

    fun setupDatabase() {
        if (captchaAdded) {
            // Times are epoch seconds, the same unit as each rule's seconds interval.
            val currentTime = System.currentTimeMillis() / 1000
            ruleList?.map {
                LimitEntity(
                    timeInterval = it.seconds,
                    startTime = currentTime,
                    count = 0
                )
            }?.run {
                limitDao.insertLimits(this)
            }
        }
    }

    fun setup(limitRules: OblevelNewsConfigResponse.LimitRules?) {
        ruleList = limitRules?.rules
        // A missing config yields 0 here.
        failCount = limitRules?.failCount ?: 0
        timeIntervals = ruleList?.map { it.seconds } ?: emptyList()
        captchaType = limitRules?.captchaType
        setupDatabase()
    }

    fun getCaptchaType(): String {
        val types = captchaType
        // A single configured type is used directly. With several types, one is picked at random.
        // An empty or null list falls back to the two built-in names.
        return types?.let {
            if (it.size == 1) {
                it[0]
            } else {
                null
            }
        } ?: (if (types.isNullOrEmpty()) {
            listOf("blockPuzzle", "clickWord")
        } else {
            types
        }).run {
            get(indices.random())
        }
    }

    fun isExceedLimit(): Pair<Boolean, List<Int>> {
        val currentTime = System.currentTimeMillis() / 1000

        if (!captchaAdded) {
            return Pair(false, emptyList())
        }

        val oldLimits = limitDao.getLimits(timeIntervals)
        val exceedRuleList = mutableListOf<Int>()
        val updateList = mutableListOf<LimitEntity>()

        oldLimits.forEach {
            val relatedRule = ruleList?.findLast { rule ->
                rule.seconds == it.timeInterval
            }
            // Inside the window, a row is over its limit once count equals the limit; after the
            // window ends, only once count exceeds it. For example, with limit 5, interval 60 and
            // start 1000, count 5 is over at time 1030 but not at 1070.
            if (relatedRule != null && ((it.startTime + it.timeInterval > currentTime && it.count >= relatedRule.limit) || (it.startTime + it.timeInterval < currentTime && it.count > relatedRule.limit))) {
                exceedRuleList.add(it.timeInterval)
                updateList.add(
                    LimitEntity(
                        timeInterval = it.timeInterval,
                        startTime = it.startTime,
                        count = relatedRule.limit + 1
                    )
                )
            }
        }
        // When any rule is exceeded, the request is not counted, and only the exceeded rows are
        // rewritten.
        if (exceedRuleList.size > 0) {
            limitDao.updateLimits(updateList)
            return Pair(true, exceedRuleList)
        }

        oldLimits.map {
            // An expired window restarts at now, with this request as count 1; a live window adds
            // one.
            if (it.startTime + it.timeInterval < currentTime) {
                LimitEntity(it.timeInterval, currentTime, 1)
            } else {
                LimitEntity(it.timeInterval, it.startTime, it.count + 1)
            }
        }.run {
            limitDao.updateLimits(this)
        }
        return Pair(false, emptyList())
    }

    private fun clearExceedLimit() {
        val currentTime = System.currentTimeMillis() / 1000
        val oldLimits = limitDao.getLimits(timeIntervals)
        val newLimits = oldLimits.map {
            val relatedRule = ruleList?.findLast { rule ->
                rule.seconds == it.timeInterval
            }
            // Rows at or over their limit, and expired rows, restart at count 0; other rows are
            // left unchanged. A row with no matching rule compares against 0, so it is always
            // reset.
            if (it.count >= (relatedRule?.limit ?: 0) || it.startTime + it.timeInterval < currentTime) {
                LimitEntity(it.timeInterval, currentTime, 0)
            } else {
                null
            }
        }.filterNotNull()
        limitDao.updateLimits(newLimits)
    }

    /**
     * Restarts the given intervals and any expired rows at count 1, which counts the current
     * request, and adds one to every other row.
     */
    fun clearExceedLimit(intervals: List<Int>) {
        val currentTime = System.currentTimeMillis() / 1000
        limitDao.getLimits(timeIntervals).map {
            if (intervals.contains(it.timeInterval) || it.startTime + it.timeInterval < currentTime) {
                LimitEntity(it.timeInterval, currentTime, 1)
            } else {
                LimitEntity(it.timeInterval, it.startTime, it.count + 1)
            }
        }.run {
            limitDao.updateLimits(this)
        }
    }
}
