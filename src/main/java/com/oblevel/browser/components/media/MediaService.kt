package com.oblevel.browser.components.media

import mozilla.components.feature.media.service.AbstractMediaService
import p.k.a.c.u.a.h

/**
 * [AbstractMediaService] implementation.
 */
class MediaService : AbstractMediaService() {
    /**
     * Resolved on first use rather than at construction, because it is built from this service
     * instance.
     */
    private val store by lazy { h.a0(this).j() }
}
