/*
 * Copies the incoming intent and clears its task flags, then gives any intent that does not use
 * the youliaobrowser scheme to the app's intent processor. Routing follows: if HomeActivity is the
 * base of a running task, an open_news link with a detailUrl opens the article in
 * BrowserWebViewActivity, and other links or schemes go to HomeActivity. If HomeActivity is not
 * running, the intent goes to Activity_Splash instead. Every path ends in finish(), either
 * directly or through launchTarget.
 */
package com.oblevel.browser

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import com.oblevel.browser.ext.components
import com.oblevel.browser.settings.BrowserWebViewActivity
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import java.util.UUID

/**
 * Processes incoming intents and forwards them to the home or splash activity.
 */
class IntentReceiverActivity : Activity() {


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Works on a copy so the activity's own intent stays untouched, and uses an empty intent
        // when there is none.
        var unsafeIntent = if (intent != null) Intent(intent) else Intent()

        // Each flag is removed by ANDing with its inverted mask, so the other bits are kept and
        // the forwarded start does not inherit these task behaviours.
        unsafeIntent.flags = unsafeIntent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
        unsafeIntent.flags = unsafeIntent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK.inv()
        unsafeIntent.flags = unsafeIntent.flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.inv()

        val scheme = unsafeIntent.data?.scheme
        // This comparison is exact and case-sensitive, while the later scheme check ignores case.
        if (scheme != "youliaobrowser") {
            unsafeIntent.putExtra("private_browsing_mode", false)
            // The result of any is discarded, so the routing below runs whether or not a processor
            // handled the intent.
            val processors = listOf(components.intentProcessors.intentProcessor)
            // Hand the intent to the processors until one of them handles it
            processors.any { it.a(unsafeIntent) }
        }


        if (activeAppIsActivityManager()) {
            unsafeIntent.extras

            // equals on a null scheme yields null, which falls to the else branch along with any
            // false result.
            when (unsafeIntent.scheme?.equals("youliaobrowser", true)) {

                true -> {
                    unsafeIntent.data?.run {
                        when (host) {
                            "open_news" -> {
                                // Without detailUrl nothing is launched, though finish() still
                                // runs below.
                                if (getQueryParameter("detailUrl") != null) {

                                    var id = "";
                                    var title = "";
                                    var brief = "";
                                    var detailUrl = "";

                                    // Missing parameters default to empty strings, an empty id
                                    // becomes a random UUID, shareUrl falls back to detailUrl, and
                                    // images holds at most one entry; for example
                                    // ?detailUrl=u&title=t gives a random id, abstract "",
                                    // shareUrl "u" and no images.
                                    var id_ = getQueryParameter("id")
                                    var title_ = getQueryParameter("title")
                                    var brief_ = getQueryParameter("abstract")
                                    var url_ = getQueryParameter("detailUrl")
                                    var previewUrl_ = getQueryParameter("shareUrl")
                                    var mImage_ = getQueryParameter("images")

                                    if (id_ != null) {
                                        id = id_
                                    }

                                    if (title_ != null) {
                                        title = title_
                                    }
                                    if (brief_ != null) {
                                        brief = brief_
                                    }
                                    if (url_ != null) {
                                        detailUrl = url_
                                    }

                                    var simpleNewsBean = SimpleNewsBean(
                                        id = if (id.isNotEmpty()) id else UUID.randomUUID()
                                            .toString(),
                                        title = title,
                                        abstract = brief,
                                        source = "推送",
                                        detailUrl = detailUrl,
                                        shareUrl = previewUrl_ ?: detailUrl,
                                        images = if (mImage_ != null) listOf(mImage_) else emptyList(),
                                    )
                                    BrowserWebViewActivity.launch(
                                        this@IntentReceiverActivity,
                                        simpleNewsBean
                                    )
                                }
                            }

                            else -> {
                                launchTarget(
                                    unsafeIntent,
                                    HomeActivity::class.java.name
                                )
                            }
                        }
                    }
                    // Runs for every youliaobrowser branch, including a null data URI, and also
                    // after launchTarget has already called finish().
                    finish()
                }

                else -> launchTarget(unsafeIntent, HomeActivity::class.java.name)
            }
        } else {
            launchTarget(unsafeIntent, Activity_Splash::class.java.name)
        }
    }

    /**
     * Resolves the component for HomeActivity and reports true only if it is the base activity of
     * one of up to ten running tasks; an unresolvable component gives false.
     */
    private fun activeAppIsActivityManager(): Boolean {
        val targetApp = Intent(this, HomeActivity::class.java)
        val resolveInfo: ComponentName? = targetApp.resolveActivity(packageManager)

        if (resolveInfo != null) {
            val packageManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val list = packageManager.getRunningTasks(10)

            return list.any {
                it.baseActivity == resolveInfo
            }
        }
        return false
    }


    /**
     * Points the intent at a class in this app and sets open_to_browser only when it is absent, so
     * a value the caller supplied is kept.
     */
    private fun launchTarget(unsafeIntent: Intent, targetClassName: String) {
        unsafeIntent.setClassName(
            applicationContext, targetClassName
        )

        if (!unsafeIntent.hasExtra("open_to_browser")) {
            unsafeIntent.putExtra("open_to_browser", true)
        }
        startActivity(unsafeIntent)
        finish()
    }
}
