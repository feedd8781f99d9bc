package com.app.update

import app.update.UpdateManager

/**
 * Update state that the settings screen reads: whether the update download was started so that
 * its install is shown (set by the update service on UpdateManager).
 */
object UpdateStatus {
    val installVisible: Boolean
        get() = UpdateManager.isInstallVisible
}
