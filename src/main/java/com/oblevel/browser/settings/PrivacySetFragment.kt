/*
 * Lists the app's location, camera, microphone and storage permissions, each with a label saying
 * whether it is open or still to be set, and sends a tap on any of them to the system's details
 * page for this app. Labels are filled in onResume rather than onViewCreated, so coming back from
 * that settings page shows any change made there. Clicks pass through a per-view throttle.
 */
package com.oblevel.browser.settings

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import android.os.SystemClock
import com.oblevel.browser.AppInstance
import com.oblevel.browser.R

/**
 * Each view keeps its own last-accepted time, and a click less than 500 ms after the previous
 * accepted one is dropped. Example: clicks at 10000, 10300 and 10600 ms since boot run the action
 * at 10000 and 10600, since 300 is below 500 but 600 is not.
 */
private fun View.setThrottledClick(action: () -> Unit) { var last = 0L; setOnClickListener { val now = SystemClock.elapsedRealtime(); if (now - last >= 500) { last = now; action() } } }

class PrivacySetFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_privacy, container, false)
    }

    override fun onResume() {
        super.onResume()

        requireView().findViewById<TextView>(R.id.tvLocationPrivacy).text = getPermissionStatus(ACCESS_FINE_LOCATION)
        requireView().findViewById<TextView>(R.id.tvCameraPrivacy).text = getPermissionStatus(CAMERA)
        requireView().findViewById<TextView>(R.id.tvMicrophonePrivacy).text = getPermissionStatus(RECORD_AUDIO)
        requireView().findViewById<TextView>(R.id.tvStockpilePrivacy).text = getPermissionStatus(READ_EXTERNAL_STORAGE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val title = requireView().findViewById<TextView>(R.id.toolbar_title)
        title.text = getString(R.string.privacy_set_title)
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.tvLocationPrivacy).apply {
            setThrottledClick {
                openAppSettings()
            }
        }
        requireView().findViewById<TextView>(R.id.tvCameraPrivacy).apply {
            setThrottledClick {
                openAppSettings()
            }
        }
        requireView().findViewById<TextView>(R.id.tvMicrophonePrivacy).apply {
            setThrottledClick {
                openAppSettings()
            }
        }
        requireView().findViewById<TextView>(R.id.tvStockpilePrivacy).apply {
            setThrottledClick {
                openAppSettings()
            }
        }
    }

    private fun getPermissionStatus(permission: String): String {
        // Only PERMISSION_DENIED gives the privacy_set text, and granted gives privacy_open; the
        // check runs against the application context rather than the fragment's.
        return if (ContextCompat.checkSelfPermission(AppInstance.appContext, permission) == PackageManager.PERMISSION_DENIED) {
            getString(R.string.privacy_set)
        } else {
            getString(R.string.privacy_open)
        }
    }

    private fun openAppSettings(): Unit {
        val intent = Intent()
        // This string is the system action for an app's details screen, and the package: URI picks
        // this app, so the user lands where each permission can be changed.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:${requireContext().packageName}")
        startActivity(intent)
    }
}
