/*
 * Sets up a BrowserToolbar for search input once, in the constructor. Committing calls s_2.e0 on
 * the toolbar and passes the text and hint to the interactor. Background, hint, text and
 * autocomplete colours come from theme attributes, and private mode is applied. Edits and cancels
 * go through a ToolbarEditListener that reaches the interactor via this object.
 */
package com.oblevel.browser.search

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.oblevel.browser.R
import mozilla.components.browser.toolbar.BrowserToolbar
import mozilla.components.browser.toolbar.edit.EditToolbar
import q.a.l2.s_2
import app.search.SelectionListener

class ToolbarView(
    val context: Context,
    val interactor: SelectionListener,
    private val privateMode: Boolean,
    val view: BrowserToolbar,
    private val hint: String?
) {
    private var hasFocus = false

    init {
        view.d()
        view.setOnUrlCommitListener {
            s_2.e0(view)
            interactor.onUrlCommitted(it, hint)
            false
        }
        val typedValue = TypedValue()
        // With resolveRefs true, this yields the resource id that layer1 points to, which becomes
        // the background drawable.
        view.context.theme.resolveAttribute(R.attr.layer1, typedValue, true)
        view.setBackground(AppCompatResources.getDrawable(view.context, typedValue.resourceId))

        // A null or blank hint shows search_hint instead, but the original hint, even a blank one,
        // is still what gets passed on commit.
        val hintText = if (hint.isNullOrBlank()) view.context.getString(R.string.search_hint) else hint
        view.edit.e.e.setHint(hintText)

        val edit = view.edit
        val oldColors = view.edit.f
        val textColor = s_2.R(view.context, R.attr.primaryText)
        val hintColor = s_2.R(view.context, R.attr.secondaryText)
        val autoCompleteColor = ContextCompat.getColor(view.context, R.color.autocomplete_highlight)
        // The first, second and sixth entries are kept from the old colours, and the middle three
        // are replaced with the themed hint, text and autocomplete colours.
        val colors = EditToolbar.c(
            oldColors.a_4,
            oldColors.b,
            hintColor,
            textColor,
            autoCompleteColor,
            oldColors.f
        )
        edit.f = colors
        val clearColor = colors.a_4
        if (clearColor != null) {
            edit.e.d.setColorFilter(clearColor)
        }
        val iconColor = colors.b
        if (iconColor != null) {
            edit.e.b.setColorFilter(iconColor)
        }
        edit.e.e.setHintTextColor(colors.c)
        edit.e.e.setTextColor(colors.d)
        edit.e.e.setAutoCompleteBackgroundColor(colors.e)
        edit.e.e.setAutoCompleteForegroundColor(colors.f)

        view.edit.e.a.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.search_toolbar_background))

        view.setPrivate(privateMode)

        view.setOnEditListener(ToolbarEditListener(view, this))
    }
}
