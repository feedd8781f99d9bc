package com.oblevel.browser.components.toolbar

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageButton
import com.oblevel.browser.R
import mozilla.components.concept.toolbar.Toolbar
import java.lang.ref.WeakReference

/**
 * A toolbar button of two states: the primary image while [isInPrimaryState] holds, else the
 * secondary one, disabled then if [disableInSecondaryState]. A click runs [listener]; [update]
 * redraws the button for the present state.
 */
class RefreshAction(
    private val primaryImage: Int,
    private val primaryContentDescription: String,
    private val secondaryImage: Int,
    private val secondaryContentDescription: String,
    private val isInPrimaryState: () -> Boolean,
    private val disableInSecondaryState: Boolean,
    private val listener: () -> Unit
) : Toolbar.Action {

    private var view: WeakReference<View>? = null

    override fun createView(parent: ViewGroup): View = AppCompatImageButton(parent.context).apply {
        id = R.id.toolbar_refresh
        background = null
        setOnClickListener { listener() }
        view = WeakReference(this)
    }

    override fun bind(view: View) {
        val primary = isInPrimaryState()
        (view as ImageButton).setImageResource(if (primary) primaryImage else secondaryImage)
        view.contentDescription = if (primary) primaryContentDescription else secondaryContentDescription
        view.isEnabled = primary || !disableInSecondaryState
    }

    fun update() {
        view?.get()?.let { bind(it) }
    }
}
