/*
 * Binds one tab to a tabs-tray row. It fills the title, URL, favicon and thumbnail, colors the row
 * by selection, and forwards row and close clicks to the observers. Each call of a rebinds the row
 * from the given tab, selection flag and styling. The shared blankThumbnail is read at bind time
 * for blank pages. Other thumbnails come from the tab's own bitmap or, when it has none and a
 * loader exists, from a request made through the loader.
 */
package com.oblevel.browser.components

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import mozilla.components.browser.tabstray.R
import mozilla.components.browser.tabstray.thumbnail.TabThumbnailView
import mozilla.components.support.ktx.kotlin.h
import q.a.l2.s_2

class OblevelTabViewHolder(itemView: View, private val imageLoader: r.a.e.b.e.a?) : r.a.a.j.a(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.mozac_browser_tabstray_title)
    private val faviconView: ImageView? = itemView.findViewById(R.id.mozac_browser_tabstray_favicon)
    private val closeButton: AppCompatImageButton = itemView.findViewById(R.id.mozac_browser_tabstray_close)
    private val thumbnailView: TabThumbnailView = itemView.findViewById(R.id.mozac_browser_tabstray_thumbnail)
    private val urlView: TextView? = itemView.findViewById(R.id.mozac_browser_tabstray_url)

    override fun a(
        tab: r.a.b.f.a,
        isSelected: Boolean,
        styling: r.a.a.j.c,
        observable: r.a.e.a.g.b<r.a.b.f.c.a>,
    ) {
        // Falls back to tab.b when tab.c is empty, so c = "" and b = "x" gives "x".
        val title = if (tab.c.length > 0) tab.c else tab.b

        // Blank pages are shown as the home page.
        val showName = if(tab.b == "about:blank" || tab.b=="") {
            "首页"
        } else{
            title
        }

        titleView.text = showName
        urlView?.text = tab.b.h()

        // Assigned once in either branch below, so the close icon gets the same tint as the title
        // text.
        val color: Int

        // Listeners are replaced on every bind, so a recycled row reports its current tab and not
        // an earlier one.
        itemView.setOnClickListener {
            observable.c { a(tab) }
        }

        closeButton.setOnClickListener {
            observable.c { b(tab) }
        }

        if (isSelected) {
            titleView.setTextColor(styling.d)
            itemView.setBackgroundColor(styling.b)
            color = styling.d
        } else {
            titleView.setTextColor(styling.c)
            itemView.setBackgroundColor(styling.a_4)
            color = styling.c
        }

        closeButton.imageTintList = ColorStateList.valueOf(color)

        // Uses the same blank test as the title, and such rows show the shared blankThumbnail,
        // which may still be null.
        if (tab.b == "about:blank" || tab.b == "") {
            thumbnailView.setImageBitmap(blankThumbnail)
        } else {
            // The loader is used only when tab.e is null; otherwise tab.e is drawn directly, and
            // nothing is set when both the loader and tab.e are missing.
            if (imageLoader != null && tab.e == null) {
                val context: Context = thumbnailView.getContext()
                val resources: Resources = context.getResources()
                val displayMetrics = resources.displayMetrics

                val size = s_2.D(100, displayMetrics)

                val request = r.a.e.b.c(tab.a_4, size)

                s_2.q0(imageLoader, thumbnailView, request)
            } else {
                tab.e?.also {
                    thumbnailView.setImageBitmap(it)
                }
            }
        }

        // The favicon view may be absent from the layout, so it is only set when it was found.
        faviconView?.also {
            it.setImageBitmap(tab.d)
        }
    }

    companion object {
        /**
         * Shared by every holder and read on each blank-page bind, so a later assignment affects
         * rows bound after it.
         */
        var blankThumbnail: Bitmap? = null
    }
}
