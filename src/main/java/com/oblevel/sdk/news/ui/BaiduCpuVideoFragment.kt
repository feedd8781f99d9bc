/*
 * Shows a Baidu CpuAdView content feed for one tab and builds it lazily. newInstance stores the
 * TabBean and type in the arguments, and onCreate reads them back. The view is then created by
 * onCreateView or setUserVisibleHint, whichever runs first while the fragment is visible, attached
 * and has config loaded. Lifecycle and visibility changes pass onResume, onPause and onDestroy on
 * to the CpuAdView, and each setUserVisibleHint call also tries to report the tab change.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.baidu.mobads.CpuAdView
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.SdkAppInstance

class BaiduCpuVideoFragment : SubNewsFragment() {

    private lateinit var mType: String
    private lateinit var mRootView: View
    private var mCpuView: CpuAdView? = null
    private var mTabBean: TabBean? = null

    companion object {
        fun newInstance(tabBean: TabBean, type: String): BaiduCpuVideoFragment {
            val bundle = Bundle()
            val fragment = BaiduCpuVideoFragment()
            bundle.putParcelable("tabBean", tabBean)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    // 可见且尚未创建时，以当前Tab的channel创建CpuAdView
    private fun fetchCPUVideo() {
        // The mCpuView == null check means the view is created at most once. Nothing is created
        // while the config LiveData has no value.
        if (userVisibleHint && activity != null && mCpuView == null) {
            SdkAppInstance.appViewModel.sdkConfigLiveData.value
                ?.baiduNewsSdkConfig?.apply {
                    // A channel of "12" becomes 12. A null or non-numeric channel skips creation
                    // entirely.
                    mTabBean?.channel?.toIntOrNull()?.let { channel ->
                        mCpuView = CpuAdView(requireContext(), appSid, channel)
                        mRootView.findViewById<LinearLayout>(R.id.container).addView(mCpuView)
                    }
                }
        }
    }

    // 统计Tab变化
    private fun onTabChange() {
        if (userVisibleHint && activity != null) {
            mTabBean?.apply {
                title?.apply {
                    AnalyticsUtil.onTabChange(mType, this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTabBean = arguments?.getParcelable("tabBean")
        // Defaults to "news" when no type argument was given. This value is passed first to
        // AnalyticsUtil.onTabChange.
        mType = arguments?.getString("type") ?: "news"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(
            R.layout.oblevel_sdk_fragment_baidu_cpu_video,
            container,
            false
        )
        fetchCPUVideo()
        return mRootView
    }

    override fun onResume() {
        super.onResume()
        // 当前TAB页已经隐藏
        if ((null == parentFragment || !parentFragment!!.userVisibleHint) && userVisibleHint) {
            // Marks this child hidden when the parent is missing or not visible, which pauses the
            // view. The tab-change report is then skipped because the hint is now false.
            setUserVisibleHint(false)
        }
        // 当前TAB页正在显示
        if (null != parentFragment && parentFragment!!.userVisibleHint && userVisibleHint) {
            // Resumes only when both the parent and this fragment are visible. Any exception from
            // the view's onResume is swallowed.
            try {
                mCpuView?.onResume()
            } catch (e: Exception) {
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            fetchCPUVideo()
            try {
                mCpuView?.onResume()
            } catch (e: Exception) {
            }
        } else {
            mCpuView?.onPause()
        }
        onTabChange()
    }

    override fun onPause() {
        super.onPause()
        mCpuView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCpuView?.onDestroy()
    }
}
