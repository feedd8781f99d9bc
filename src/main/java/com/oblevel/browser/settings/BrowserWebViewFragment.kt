/*
 * Shows one news article in a child web view fragment, with back, share and favorite controls
 * above it. The article comes from the "newsBean" or "simpleNewsBean" argument; its id is stored
 * on HomeActivity while the page is open and cleared again on every way out (back button, system
 * back, onBackPressed). The star's selected state follows the view model's favoriteStatus
 * LiveData, and a tap on it inserts or deletes the favorite through the same view model. System
 * back is offered to the web page first and only leaves the screen once the page cannot go back
 * any further.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.ui.WebViewFragment
import com.oblevel.sdk.news.ui.share.ShareDialog
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import app.common.ext.toReadFavoriteEntity
import app.common.ext.toReadHistoryEntity
import r.a.e.a.d.c

class BrowserWebViewFragment : Fragment(), c, View.OnClickListener {
    lateinit var viewModel: BrowserWebViewViewModel
    lateinit var shareDialog: ShareDialog
    var detailUrl: String? = null
    var simpleNews: SimpleNewsBean? = null
    var newsBean: NewsBean? = null

    lateinit var fragmentContainer: FrameLayout
    lateinit var backView: ImageView
    lateinit var shareView: ImageView
    lateinit var starView: ImageView

    lateinit var webViewFragment: WebViewFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_browser_webview, container, false)

        viewModel = ViewModelProvider(this)[BrowserWebViewViewModel::class.java]
        shareDialog = ShareDialog(requireActivity())

        // A null newsBean is allowed here; it only serves as the fallback source for simpleNews on
        // the next line.
        newsBean = requireArguments().getParcelable("newsBean")
        // An explicit "simpleNewsBean" argument takes priority over one converted from newsBean.
        // If both are missing, simpleNews is null and all article setup below is skipped.
        simpleNews = requireArguments().getParcelable("simpleNewsBean") ?: newsBean?.toSimpleNewsBean()
        simpleNews?.id?.let {
            (activity as HomeActivity).webViewFragmentContentId = it
        }
        detailUrl = simpleNews?.detailUrl

        // Views, listeners, the favorite lookup, the history entry and the child fragment are only
        // set up when a detail URL exists. Otherwise the lateinit fields stay unset, which is why
        // the back handler checks isInitialized.
        detailUrl?.let {
            fragmentContainer = root.findViewById(R.id.fragment_container)
            backView = root.findViewById(R.id.backIv)
            shareView = root.findViewById(R.id.share)
            starView = root.findViewById(R.id.star)

            backView.setOnClickListener(this)
            shareView.setOnClickListener(this)
            starView.setOnClickListener(this)

            // Starts the favorite lookup for this id; its result arrives through favoriteStatus,
            // which is observed below.
            viewModel.getReadFavorite(simpleNews!!.id)

            // Private browsing leaves no reading history
            if ((activity as HomeActivity).browsingModeManager.mode.isPrivate.not()) {
                viewModel.insertOrUpdateReadHistory(simpleNews!!.toReadHistoryEntity())
            }

            // A null status shows the star as unselected.
            viewModel.favoriteStatus.observe(viewLifecycleOwner) { status ->
                starView.isSelected = status?.isFavorite == true
            }

            // Ads get no share or favorite actions.
            if (simpleNews?.isAd == true) {
                shareView.visibility = View.GONE
                starView.visibility = View.GONE
            } else {
                shareView.visibility = View.VISIBLE
                starView.visibility = View.VISIBLE
            }
            val transaction = childFragmentManager.beginTransaction()
            // The full newsBean is preferred when creating the child page; simpleNews is used only
            // when newsBean is absent.
            webViewFragment = newsBean?.let { WebViewFragment.newInstance(it, null) } ?: WebViewFragment.newInstance(
                simpleNews!!, null
            )
            transaction.replace(R.id.fragment_container, webViewFragment)
            transaction.commit()
        }

        // Shows the warning even when there is no detail URL, as long as the item is a video and
        // DeviceInfoUtils reports the connection as expensive.
        if (simpleNews?.isVideo == true && DeviceInfoUtils.isConnectionExpensive(requireContext())) {
            Toast.makeText(requireContext(), R.string.video_play_traffic, Toast.LENGTH_LONG).show()
        }

        // Let the web page go back first; leave the screen once it has no history left
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back is handed to the page first. It leaves the screen only when no page exists
                // or the page reports it had nothing to go back to.
                if (!this@BrowserWebViewFragment::webViewFragment.isInitialized || !webViewFragment.onBackPressed()) {
                    // The callback is removed before navigating up so that later back presses no
                    // longer come back here.
                    remove()
                    if (this@BrowserWebViewFragment::webViewFragment.isInitialized) webViewFragment.stayReport()
                    (activity as HomeActivity).webViewFragmentContentId = ""
                    findNavController().navigateUp()
                }
            }
        })

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the share dialog so it does not outlive this fragment's view.
        shareDialog.cancel()
    }

    override fun o(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        (activity as HomeActivity).webViewFragmentContentId = ""
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backIv -> {
                (activity as HomeActivity).webViewFragmentContentId = ""
                findNavController().navigateUp()
            }
            R.id.share -> shareDialog.show(simpleNews)
            R.id.star -> {
                // The current LiveData value decides the toggle. A null value counts as not
                // favorite, so the tap inserts the article.
                if (viewModel.favoriteStatus.value?.isFavorite == true) {
                    viewModel.deleteReadFavorite(simpleNews!!.id)
                } else {
                    viewModel.insertReadFavorite(simpleNews!!.toReadFavoriteEntity())
                }
            }
        }
    }

}
