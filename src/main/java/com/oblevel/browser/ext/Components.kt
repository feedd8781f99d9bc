package com.oblevel.browser.ext

import android.content.Context
import androidx.fragment.app.Fragment
import app.browser.AppComponents
import com.oblevel.browser.BrowserApplication

/** The app's components. */
val Context.components: AppComponents
    get() = (applicationContext as BrowserApplication).components

/** The app's components, from a fragment attached to its context. */
val Fragment.requireComponents: AppComponents
    get() = requireContext().components

/** The sessions of one browsing mode, private or normal. */
fun r.a.a.h.c.sessionsByMode(private: Boolean): Sequence<r.a.a.h.b> = sessions.asSequence().filter(SessionsOfTypeFilter(private))
