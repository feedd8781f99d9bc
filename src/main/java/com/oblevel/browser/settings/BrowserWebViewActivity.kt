/*
 * Shows one news article full-screen by hosting a WebViewFragment and wiring back, share and star
 * buttons around it. Article data arrives as intent extras, and the browsing mode comes from an
 * explicit extra or the shared mode holder. That mode then picks the theme and whether reading
 * history is written. Favorite and history changes go through BrowserWebViewViewModel, and its
 * favoriteStatus LiveData drives the star through an observer. The open article's id is kept in a
 * preference and cleared on every exit path shown here.
 */
package com.oblevel.browser.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oblevel.browser.R
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.utils.Preference
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.ui.WebViewFragment
import com.oblevel.sdk.news.ui.share.ShareDialog
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import mozilla.components.support.utils.SafeIntent
import app.common.ext.browsingModeHolder
import app.common.ext.toReadFavoriteEntity
import app.common.ext.toReadHistoryEntity
import app.browser.mode.BrowsingModeHolder
import app.browser.mode.DefaultBrowsingModeHolder
import app.browser.state.BrowserWebViewActivityStarObserver
import app.browser.theme.ActivityThemeController
import app.browser.theme.ThemeController

class BrowserWebViewActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Only the simple bean is passed, so newsBean stays null and the fragment is built from
         * it. No private-mode extra is sent either, so the mode falls back to the shared holder.
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
         */
        fun launch(context: Context, simpleNewsBean: SimpleNewsBean) {
            val intent = Intent(context, BrowserWebViewActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("simpleNewsBean", simpleNewsBean)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var webViewFragment: WebViewFragment

    lateinit var themeManager: ThemeController


    lateinit var browsingModeManager: BrowsingModeHolder

    var detailUrl: String? = null

    /**
     * Backs webViewFragmentContentId, so every assignment is persisted, and an empty string marks
     * that no article is open.
     */
    private val contentIdPreference =
        Preference("webViewFragmentContentId", "")

    private val viewModel: BrowserWebViewViewModel by lazy {
        ViewModelProvider(this).get(BrowserWebViewViewModel::class.java)
    }

    var webViewFragmentContentId: String by contentIdPreference

    private lateinit var fragmentContainer: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var shareButton: ImageView
    internal lateinit var starButton: ImageView
    lateinit var shareDialog: ShareDialog

    var newsBean: NewsBean? = null
    var simpleNews: SimpleNewsBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        shareDialog = ShareDialog(this@BrowserWebViewActivity)

        newsBean = intent.getParcelableExtra("newsBean")
        // An explicit simpleNewsBean extra wins over converting newsBean. If both are absent,
        // simpleNews and detailUrl are null, and the whole setup block below is skipped.
        simpleNews = intent.getParcelableExtra("simpleNewsBean") ?: newsBean?.toSimpleNewsBean()
        detailUrl = simpleNews?.detailUrl

        // The stored id is left unchanged when the article has no id.
        simpleNews?.id?.let { webViewFragmentContentId = it }

        detailUrl?.let {
            val safeIntent = intent?.let { SafeIntent(it) }
            // A private_browsing_mode extra overrides the shared holder. The chosen mode is then
            // written back to that holder, so it also becomes the app-wide current mode.
            val mode = if (safeIntent != null && safeIntent.hasExtra("private_browsing_mode")) {

                BrowsingMode.fromBoolean(
                    safeIntent.getBooleanExtra(
                        "private_browsing_mode",
                        false
                    )
                )
            } else {
                browsingModeHolder(this).browsingMode
            }

            browsingModeHolder(this).setCurrentBrowsingMode(
                mode
            )
            // The callback reads themeManager, which is only assigned on the next statement.
            browsingModeManager =
                DefaultBrowsingModeHolder(mode) { newMode -> themeManager.setBrowsingMode(newMode) }

            themeManager =
                ActivityThemeController(browsingModeManager.browsingMode, this)
            themeManager.applyActivityTheme(this)
            themeManager.updateStatusBar(this)

            fragmentContainer = findViewById(R.id.fragment_container)
            backButton = findViewById(R.id.backIv)
            shareButton = findViewById(R.id.share)
            starButton = findViewById(R.id.star)

            backButton.setOnClickListener(this)
            shareButton.setOnClickListener(this)
            starButton.setOnClickListener(this)

            //查询该新闻是否收藏
            viewModel.getReadFavorite(simpleNews!!.id)
            //插入阅读历史
            if (!browsingModeManager.browsingMode.isPrivate) {
                // Private mode reads leave no history entry, while the favorite lookup above runs
                // in both modes.
                viewModel.insertOrUpdateReadHistory(simpleNews!!.toReadHistoryEntity())

            }
            //监听收藏状态的变化
            viewModel.favoriteStatus.observe(this, BrowserWebViewActivityStarObserver(this))


            //设置分享控件以及收藏控件的显示
            shareButton.visibility = if (simpleNews?.isAd == true) View.GONE else View.VISIBLE
            // Ads get neither sharing nor favoriting.
            starButton.visibility = if (simpleNews?.isAd == true) View.GONE else View.VISIBLE

            val ft = supportFragmentManager.beginTransaction()
            //newsBean 不为 null 时优先用它创建页面
            webViewFragment = if (newsBean != null) {
                // When the full NewsBean is present it is preferred, so the fragment gets the
                // richer data.
                WebViewFragment.newInstance(newsBean!!, null)
            } else {
                WebViewFragment.newInstance(simpleNews!!, null)
            }
            ft.replace(R.id.fragment_container, webViewFragment)
            ft.commit()
        }
        // Runs even when detailUrl is null. It warns about video on a metered connection, judged
        // by DeviceInfoUtils.isConnectionExpensive.
        if (simpleNews?.isVideo == true && DeviceInfoUtils.isConnectionExpensive(this)) {
            Toast.makeText(this@BrowserWebViewActivity, R.string.article_lte, Toast.LENGTH_LONG)
                .show()
        }

        // The views are only looked up when detailUrl was non-null, hence the isInitialized guard.
        // Display type 5 hides share and star even for non-ad articles.
        if (::shareButton.isInitialized && newsBean?.displayType?.value == 5) {// 此类型隐藏分享和收藏
            shareButton.visibility = View.GONE
            starButton.visibility = View.GONE
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The fragment first gets to consume back, for example to go back inside the page.
                // Otherwise the callback removes itself, reports stay time, clears the stored id
                // and finishes.
                if (!::webViewFragment.isInitialized || !webViewFragment.onBackPressed()) {
                    remove()
                    if (::webViewFragment.isInitialized) webViewFragment.stayReport()
                    webViewFragmentContentId = ""
                    finish()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // shareDialog is created before any early branch in onCreate, so it always exists here.
        shareDialog.cancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.star -> {//收藏

                // A null LiveData value, such as before the favorite query answers, is treated as
                // not favorited, so a tap then inserts.
                if (viewModel.favoriteStatus.value?.isFavorite == true) {//文章已收藏
                    ToastUtils.showToast(R.string.favorite_cancel_success_hint_text)
                    viewModel.deleteReadFavorite(simpleNews!!.id)
                } else {//文章未收藏
                    ToastUtils.showToast(R.string.favorite_success_hint_text)
                    val readFavoriteEntity = simpleNews!!.toReadFavoriteEntity()
                    viewModel.insertReadFavorite(readFavoriteEntity)

                }
            }
            R.id.share -> {//分享
                shareDialog.show(simpleNews)
            }
            R.id.backIv -> {
                // Unlike system back, the toolbar back button skips the fragment's stayReport and
                // its in-page back handling.
                webViewFragmentContentId = ""
                finish()
            }
        }
    }
}
