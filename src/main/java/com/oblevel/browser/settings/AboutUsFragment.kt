/*
 * Shows the about screen in an app-compat toolbar with version text, and keeps a debug panel
 * behind the logo. onCreateView inflates the layout, fills the lateinit view fields and wires the
 * listeners, so those fields can't be read before it runs. Each logo click goes to onClick, which
 * keeps a sliding window of tap times and, on the first fast burst, writes channel, push token and
 * analytics device info into the debug view. Back navigation and long-clicks on the debug view go
 * to separate listener objects that receive this fragment.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.browser.state.AboutUsBackClickListener
import app.browser.state.DebugInfoCopyListener
import app.browser.ui.ad.ChannelUtils
import app.push.UrlBuilder
import com.umeng.commonsdk.UMConfigure
import com.oblevel.browser.R
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import org.json.JSONObject
import r.a.e.a.d.c

class AboutUsFragment : Fragment(), c, View.OnClickListener {

    lateinit var toolbar: Toolbar

    lateinit var titleView: TextView

    lateinit var versionView: TextView
    lateinit var logoView: ImageView
    lateinit var debugInfoView: TextView

    /**
     * Only the shown code sets this, and only to true, so the debug text is built at most once per
     * fragment instance.
     */
    var debugEnabled = false
    /**
     * Uptime of the last five logo taps, oldest first, all zero at the start.
     */
    val tapTimes = LongArray(5)


    override fun o(): Boolean {
        return false
    }
    override fun onBackPressed(): Boolean {
        return false
    }
    override fun onClick(v: View?) {
        if (v?.id == R.id.logo) {
            // Five taps on the logo within one second reveal the debug info once
            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.size - 1)
            tapTimes[tapTimes.size - 1] = SystemClock.uptimeMillis()
            // Example: taps at uptime 10000, 10200, 10400, 10600 and 10900 leave tapTimes[0] at
            // 10000, and 10900 - 10000 = 900 is within 1000, so the panel opens; if the fifth tap
            // came at 11100 it would not.
            if (SystemClock.uptimeMillis() - tapTimes[0] <= 1000) {
                if (!debugEnabled) {
                    debugEnabled = true
                    debugInfoView.text = StringBuilder("channel:")
                        .append(ChannelUtils.getChannel(requireContext()))
                        .append('\n')
                        .append("pushDeviceToken:")
                        .append(UrlBuilder.deviceToken ?: "未获取到")
                        .append('\n')
                        .append("umengDeviceInfo:")
                        .append(UMConfigure.getTestDeviceInfo(UrlBuilder.appContext).let {
                            JSONObject().also { json ->
                                try {
                                    // Reading either entry and putting it both happen inside the
                                    // try, so a null or short array leaves the JSON with fewer
                                    // keys, down to {}.
                                    json.put("device_id", it[0])
                                    json.put("mac", it[1])
                                } catch (_: Exception) {}
                            }.toString()
                        })
                        .toString()
                }
            }
        }
    }
    override
    fun onDestroyView() {
        super.onDestroyView()
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(
            R.layout.fragment_about_us, container,
            false).also{
            // 绑定标题栏
            toolbar = it.findViewById(R.id.toolbar)
            titleView = it.findViewById(R.id.toolbar_title)
            titleView.setText(R.string.about_us)
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            (activity as AppCompatActivity).supportActionBar?.apply {
                setDisplayShowTitleEnabled(false)
            }
            setHasOptionsMenu(true)
            toolbar.setNavigationOnClickListener(AboutUsBackClickListener(this))
            versionView = it.findViewById(R.id.aboutus_version)
            logoView = it.findViewById(R.id.logo)
            debugInfoView = it.findViewById(R.id.debug_info)

            // The version name and version code fill the placeholders of the aboutus_version
            // string.
            versionView.text = resources.getString(R.string.aboutus_version).format(
                DeviceInfoUtils.getVersionName(requireContext()),
                DeviceInfoUtils.getVersionCode(requireContext()),
                "")
            logoView.setOnClickListener(this)
            debugInfoView.setOnLongClickListener(DebugInfoCopyListener(this))
        }


        return root                                                         }

}
