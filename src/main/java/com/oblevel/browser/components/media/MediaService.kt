/*
 * Media playback service built on AbstractMediaService, whose store is looked up from the
 * components only on first access.
 */
package com.oblevel.browser.components.media

import mozilla.components.feature.media.service.AbstractMediaService
import com.oblevel.browser.ext.components

/**
 * [AbstractMediaService] implementation.
 */
class MediaService : AbstractMediaService() {
    private val store by lazy { components.store }
}
