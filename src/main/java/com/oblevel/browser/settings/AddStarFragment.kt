/*
 * Presents a bottom sheet for the current page with three actions: bookmark it, add it as a
 * shortcut, or ask for bookmark editing. onCreateView resolves session, styles the dialog window,
 * binds the lateinit views and asks the fragment-scoped EditStarViewModel to check the value of
 * s() against bookmarks and shortcuts. The view model's state is then passed to an
 * AddStarStateObserver built from this fragment. A tap on any button runs onClick, which does at
 * most one action and then closes the sheet.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.data.model.ShortcutBean
import app.browser.state.AddStarStateObserver
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.oblevel.browser.R
import com.oblevel.browser.components.storage.OblevelBookmarksStorage
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.ext.requireComponents
import com.oblevel.browser.ext.settings
import r.a.a.h.b
import r.a.e.a.d.c

class AddStarFragment() : BottomSheetDialogFragment(), c,
    View.OnClickListener {

    /**
     * Opens the sheet for a known session. The no-argument constructor stays for system
     * recreation, where onCreateView fills session instead.
     */
    constructor(session: b) : this() {
        this.session = session
    }

    lateinit var editButton: TextView
    lateinit var addIconButton: ImageView
    lateinit var addStarButton: ImageView
    lateinit var titleView: TextView

    lateinit var starSelLayout: RelativeLayout
    lateinit var iconSelLayout: RelativeLayout

    /**
     * onClick adds a bookmark or shortcut only while the matching flag is false.
     */
    var bookmarkAdded = false
    var shortcutAdded = false

    lateinit var session: b

    lateinit var bookmarksStorage: OblevelBookmarksStorage

    override fun o(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Recreated by the system, the sheet is for the selected page again; without one it closes.
        if (!::session.isInitialized) session = requireComponents.sessionManager.s() ?: return null.also { dismiss() }
        val root = inflater.inflate(R.layout.fragment_add_star, container,
            false).also{
            // Show the dialog as a full-width panel at the bottom of the screen
            dialog?.window?.apply {
                setBackgroundDrawableResource(R.drawable.bg_floating_panel)
                decorView.setPadding(0, 0, 0, 0)
                // Assigning attributes back makes the window apply the new gravity and size.
                attributes = attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }
            }
            bookmarksStorage = requireComponents.bookmarksStorage
            addStarButton = it.findViewById(R.id.add_star)
            addIconButton = it.findViewById(R.id.add_icon)
            editButton = it.findViewById(R.id.star_edit)
            starSelLayout = it.findViewById(R.id.star_sel)
            iconSelLayout = it.findViewById(R.id.icon_sel)
            // Both selection layouts start hidden here.
            iconSelLayout.visibility = View.GONE
            starSelLayout.visibility = View.GONE

            editButton.setOnClickListener(this)
            addStarButton.setOnClickListener(this)
            addIconButton.setOnClickListener(this)

            titleView = it.findViewById(R.id.title)
            // The title uses r() and falls back to s() when r() is null or blank.
            titleView.text = if(session.r().isNullOrBlank())
                session.s()
            else session.r()

            viewModel.apply {
                checkFavorite(bookmarksStorage, session.s())
                getShortcutByUrl(session.s())
                // Observation is tied to viewLifecycleOwner, so updates stop when the view is
                // destroyed and a recreated view registers a fresh observer.
                state.observe(
                    viewLifecycleOwner,
                    AddStarStateObserver(this@AddStarFragment)
                )
            }

        }


        return root
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.add_icon -> {
                // The toast and the analytics event run on every tap. Only the add itself depends
                // on shortcutAdded.
                ToastUtils.showToast(R.string.shortcut_added)
                if(!shortcutAdded)
                    viewModel.addShortcut(
                        ShortcutBean(null, session.r(), session.s(), null, null)
                    ).also {
                        // The guide value moves from 0 to 1 only, and any other stored value is
                        // left as it is.
                        if(requireContext().settings().collectGuideTip2 == 0) {
                            requireContext().settings().collectGuideTip2 = 1
                        }
                    }
                AnalyticsUtils.onEventObject("user_star", mapOf("position" to "shortcut"))
            }
            R.id.add_star -> {
                ToastUtils.showToast(R.string.bookmark_added)
                if(!bookmarkAdded)
                    viewModel.addBookmark(bookmarksStorage, session.r(), session.s())
                AnalyticsUtils.onEventObject("user_star", mapOf("position" to "bookmark"))
            }
            R.id.star_edit -> {
                // With no listener set, this tap only closes the sheet.
                editRequestListener?.onEditRequested()
            }
            else -> {}
        }
        // Every branch, unknown ids included, reaches this call, so the sheet closes after a
        // single action.
        dismiss()
    }

    interface EditRequestListener {
        fun onEditRequested()
    }

    var editRequestListener: EditRequestListener? = null

    /**
     * Created on first use in onCreateView and scoped to this fragment's ViewModelStore, so it
     * outlives configuration changes while the fragment does.
     */
    val viewModel : EditStarViewModel by lazy {
        ViewModelProvider(this).get(EditStarViewModel::class.java)
    }
}
