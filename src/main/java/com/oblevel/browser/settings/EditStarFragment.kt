/*
 * Screen for editing a saved bookmark. It reads a BookMarkBean from the fragment arguments, shows
 * its title and URL, and lets the user toggle two check marks. On view creation it asks the view
 * model for the page's favorite and shortcut status by URL and sends state changes to an
 * EditStarStateObserver. Toolbar navigation and menu clicks go to separate listener objects built
 * with this fragment.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.browser.state.EditStarBackClickListener
import app.browser.state.EditStarMenuListener
import app.browser.state.EditStarStateObserver
import com.oblevel.browser.ext.requireComponents
import com.oblevel.browser.R
import com.oblevel.browser.components.storage.OblevelBookmarksStorage
import com.oblevel.browser.settings.bean.BookMarkBean
import r.a.e.a.d.c as BackPressHandler

class EditStarFragment : Fragment(), BackPressHandler, View.OnClickListener {

    lateinit var mToolbar: Toolbar

    lateinit var mTitle: TextView

    lateinit var mEditTitle: TextView
    lateinit var mEditUrl: TextView
    lateinit var mStarSel: RelativeLayout
    lateinit var mIconSel: RelativeLayout
    lateinit var mSatrCheck: ImageView
    lateinit var mIconCheck: ImageView

    var starChecked = false
    var iconChecked = false
    /**
     * Set to true on a row's first tap and never reset here. They record whether the user touched
     * an option, not whether it is checked; the visible check image holds that.
     */
    var starTapped = false
    var iconTapped = false


    lateinit var mBookMarkBean: BookMarkBean

    lateinit var bookmarksStorage: OblevelBookmarksStorage

    /**
     * An alias of mViewModel, so both names give the same lazily created instance.
     */
    val viewModel get() = mViewModel
    /**
     * ViewModelProvider(this) scopes the instance to this fragment, so later calls return the same
     * object.
     */
    val mViewModel: EditStarViewModel by lazy {
        ViewModelProvider(this).get(EditStarViewModel::class.java)
    }

    override fun o(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_edit_star, container, false)

        // requireArguments throws if no arguments were set. The cast throws if "mSession" is
        // missing or is not a BookMarkBean, so callers must always supply it.
        mBookMarkBean = requireArguments().getParcelable<Parcelable>("mSession") as BookMarkBean
        bookmarksStorage = requireComponents.bookmarksStorage

        mToolbar = view.findViewById(R.id.add_toolbar)
        mTitle = view.findViewById(R.id.toolbar_title)
        mTitle.text = getString(R.string.edit_star_title)

        mEditTitle =  view.findViewById(R.id.edit_title)
        mEditUrl = view.findViewById(R.id.edit_url)
        // Falls back to the URL when the title is blank; for example, a title of "  " shows the
        // URL instead.
        mEditTitle.text = if (mBookMarkBean.title.isNotBlank()) mBookMarkBean.title else mBookMarkBean.url
        mEditUrl.text = mBookMarkBean.url
        mSatrCheck = view.findViewById(R.id.star_check)
        mIconCheck = view.findViewById(R.id.icon_check)
        mStarSel = view.findViewById(R.id.star_sel)
        mIconSel = view.findViewById(R.id.icon_sel)

        // The fragment handles both rows itself, and onClick tells them apart by view id.
        mStarSel.setOnClickListener(this)
        mIconSel.setOnClickListener(this)


        // Both lookups use the bookmark URL, and their results reach the UI only through the state
        // observer registered below.
        mViewModel.checkFavorite(bookmarksStorage = bookmarksStorage,url = mBookMarkBean.url)
        mViewModel.getShortcutByUrl(mBookMarkBean.url)

        // Bound to the view lifecycle rather than the fragment's, so it matches the lifetime of
        // the views it updates.
        mViewModel.state.observe(viewLifecycleOwner, EditStarStateObserver(this))


        (activity as AppCompatActivity).setSupportActionBar(mToolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        // Needed so that onCreateOptionsMenu is called to inflate the edit menu.
        setHasOptionsMenu(true)

        mToolbar.setNavigationOnClickListener(EditStarBackClickListener(this))
        mToolbar.setOnMenuItemClickListener(EditStarMenuListener(this))

        return view
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.star_sel -> {
                starTapped = true
                // isShown is false if the image or any ancestor is hidden, so the toggle follows
                // what is on screen. INVISIBLE keeps the image's layout space, so the row does not
                // shift.
                if (mSatrCheck.isShown){
                    mSatrCheck.visibility = View.INVISIBLE
                }else{
                    mSatrCheck.visibility = View.VISIBLE
                }
            }
            R.id.icon_sel -> {
                iconTapped = true
                if (mIconCheck.isShown){
                    mIconCheck.visibility = View.INVISIBLE
                }else{
                    mIconCheck.visibility = View.VISIBLE
                }
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes earlier toolbar items before inflating, so rebuilding the menu does not
        // duplicate entries.
        mToolbar.menu.clear()
        inflater.inflate(R.menu.edit_menu, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
