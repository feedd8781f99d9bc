/*
 * Shows a child fragment obtained from b.b() once the shared SDK config has loaded, and shows a
 * hint view until then. onCreateView observes the app-wide config LiveData and switches the hint
 * between a retry prompt, a processing message and hidden. On SUCCESS it calls setupNews, which
 * also needs the fragment to be user-visible and attached. Hidden, resume, destroy and
 * visible-hint calls are forwarded by hand to the child, and the child is removed from the
 * container when this view is destroyed.
 */
package com.oblevel.sdk.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.view.HintView

import i.e.h.c.b

class BytedanceNovelFragment : Fragment() {
    /**
     * Created on the first successful setup and reused after that, so the same instance keeps
     * getting the forwarded lifecycle calls.
     */
    private var mFragment: Fragment? = null
    private lateinit var mHintView: HintView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.oblevel_sdk_fragment_bytedance_novel_sub_news, container, false)
        mHintView = view.findViewById(R.id.hint_view)
        // 根据sdkConfig的获取状态切换提示视图
        SdkAppInstance.getAppViewModel().getSdkConfigLiveData().observe(viewLifecycleOwner, object : Observer<SdkConfig?> {
            override fun onChanged(config: SdkConfig?) {
                // Runs on every config change while this view is alive; a null config or status
                // leaves the hint unchanged.
                val getConfigStatus = config?.getConfigStatus
                if (getConfigStatus != null) {
                    when (getConfigStatus) {
                        // Both the never-started and the failed states show a network error, and a
                        // click on it restarts the config fetch.
                        SdkConfig.GetConfigStatus.INIT, SdkConfig.GetConfigStatus.FAILED -> mHintView.changeToNetworkErrorView(
                            View.OnClickListener { SdkConfig.initSdkConfig() }
                        )

                        SdkConfig.GetConfigStatus.PROCESSING -> mHintView.changeErrorView(
                            R.string.oblevel_processing,
                            R.mipmap.oblevel_sdk_config,
                            null,
                            null
                        )

                        SdkConfig.GetConfigStatus.SUCCESS -> {
                            mHintView.visibility = View.GONE
                            setupNews()
                        }
                    }
                }
            }
        })
        // The observer only reacts to changes, so this check starts a fetch when the status is
        // INIT or FAILED; a null config gives a null status and starts nothing.
        val getConfigStatus = SdkAppInstance.getAppViewModel().getSdkConfigLiveData().value?.getConfigStatus
        if ((getConfigStatus == SdkConfig.GetConfigStatus.FAILED) || (getConfigStatus == SdkConfig.GetConfigStatus.INIT)) {
            SdkConfig.initSdkConfig();
        }
        return view
    }

    private fun setupNews() {
        // sdkConfig获取成功后才展示
        val config = SdkAppInstance.getAppViewModel().getSdkConfigLiveData().value
        val getConfigStatus = config?.getConfigStatus
        // Rechecked here because setUserVisibleHint can call this before the config has arrived.
        if (getConfigStatus != SdkConfig.GetConfigStatus.SUCCESS) return
        if (userVisibleHint && (activity != null)) {
            if (mFragment == null) {
                mFragment = b.b()
            }
            mFragment?.let {
                val childFragmentManager = childFragmentManager
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.container, it)
                // Allowing state loss lets the swap run even when it is triggered after the host
                // has saved its state, where a plain commit would throw.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFragment?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFragment?.let {
            val childFragmentManager = childFragmentManager
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        mFragment?.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // 若父Fragment不可见，当前Fragment仍是可见的，则手动置为不可见
        val parentFragment = parentFragment
        // Example: the parent's hint is false while this one is still true; setting false here
        // re-runs setupNews, which then does nothing, and passes false to the child.
        if (parentFragment != null && !parentFragment.userVisibleHint && userVisibleHint) {
            setUserVisibleHint(false)
        }
        mFragment?.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setupNews()
        mFragment?.userVisibleHint = (isVisibleToUser)
    }
}
