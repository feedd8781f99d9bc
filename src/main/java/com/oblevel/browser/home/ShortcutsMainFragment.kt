/*
 * Shows the user's shortcuts in a list they can reorder by dragging and delete through a per-item
 * button, above a two-tab pager of other shortcut pages. Data comes from an activity-scoped
 * ShortcutsViewModel: its flow is observed as LiveData and pushed into ShortcutsAdapter unless
 * editMode is set. Each drag reorders the adapter's items in place and saves the whole list back,
 * with every item's index as its new position. A long press puts the adapter into edit mode and
 * shows the complete button, and the complete button clears both flags and navigates up.
 */
package com.oblevel.browser.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.browser.common.EventTracker
import com.app.browser.common.ShortcutsPagerAdapter
import com.app.browser.shortcuts.BookmarkFragment
import com.app.browser.shortcuts.CommonShortcutsFragment
import com.app.browser.shortcuts.ShortcutsViewModel
import com.app.browser.shortcuts.adapter.ShortcutsAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.oblevel.browser.R
import com.oblevel.browser.data.bean.ShortcutsEntity
import java.util.ArrayList
import java.util.Collections

class ShortcutsMainFragment : Fragment() {

    private lateinit var shortcutsRecyclerView: RecyclerView
    private lateinit var addShortcutButton: AppCompatImageView
    private lateinit var completeButton: TextView
    // Set while items are being dragged; updates from the view model are ignored meanwhile
    private var editMode: Boolean = false
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var tipView: TextView
    private val tabTitles = ArrayList<String>().apply {
        add("常用名站")
        add("网址收藏")
    }
    private val pageFragments = ArrayList<Fragment>()

    private val shortcutsAdapter = ShortcutsAdapter()
    /**
     * Scoped to the activity, so other fragments in the same activity get this same instance;
     * lazy, so requireActivity runs only on first use, after the fragment is attached.
     */
    private val viewModel: ShortcutsViewModel by lazy {
        ViewModelProvider(requireActivity())[ShortcutsViewModel::class.java]
    }

    /**
     * Drag-only callback: the swipe flags are 0, so onSwiped is never reached.
     */
    private val touchCallback = object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // All four directions are allowed, so items can move across rows as well as along
            // them.
            return makeMovementFlags(
                ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        }

        // Bubbles the dragged item one slot at a time, so the items in between shift by one
        // instead of trading places with it. For example, moving from 1 to 4 swaps (1,2), (2,3)
        // and (3,4): the item ends at 4 and the old items 2 to 4 end at 1 to 3.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            editMode = false
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(shortcutsAdapter.items, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(shortcutsAdapter.items, i, i - 1)
                }
            }
            shortcutsAdapter.notifyItemMoved(fromPosition, toPosition)
            // Raised before saving, so the flow emission caused by saveShortcuts is ignored by the
            // observer and does not replace the list during the drag.
            editMode = true
            if (editMode) {
                val shortcutItems = shortcutsAdapter.items
                // Copies each item with its list index as the last argument, so the stored order
                // follows the on-screen order; the !! throws NullPointerException if any item's
                // url is null.
                val newItems = shortcutItems.mapIndexed { index, it ->
                    ShortcutsEntity(
                        it.url!!,
                        it.title,
                        it.icon,
                        it.category,
                        index,
                    )
                }
                viewModel.saveShortcuts(newItems)
            }
            return true
        }

        // Left empty because the movement flags allow no swipe.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, including a return from the back stack.
        EventTracker.track("enter_shortcut_manager")
        return inflater.inflate(R.layout.fragment_shortcuts_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipView = view.findViewById(R.id.tip)
        view.findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }
        view.findViewById<TextView>(R.id.toolbar_title).setText(R.string.shortcuts)
        shortcutsRecyclerView = view.findViewById(R.id.rv_shortcuts)
        (shortcutsRecyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        // Registers the delete button as a child view, so taps on it reach ItemChildClickListener.
        shortcutsAdapter.addChildClickViewIds(R.id.delete_button)
        shortcutsAdapter.setOnItemLongClickListener(ItemLongClickListener(shortcutsAdapter, this))
        shortcutsAdapter.setOnItemChildClickListener(ItemChildClickListener(shortcutsAdapter, this))
        shortcutsRecyclerView.adapter = shortcutsAdapter
        itemTouchHelper = ItemTouchHelper(touchCallback)
        itemTouchHelper.attachToRecyclerView(shortcutsRecyclerView)

        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        val pager = view.findViewById<ViewPager2>(R.id.view_pager)
        completeButton = view.findViewById<TextView>(R.id.complete_button).apply {
            setOnClickListener(CompleteClickListener(this, this@ShortcutsMainFragment))
        }
        addShortcutButton = view.findViewById(R.id.ivMainShortcutsAdd)

        // pageFragments is a field that outlives the view, so it is cleared first; without this, a
        // second onViewCreated would leave four pages.
        pageFragments.clear()
        pageFragments.add(CommonShortcutsFragment())
        pageFragments.add(BookmarkFragment())
        (pager.getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        pager.adapter = ShortcutsPagerAdapter(this, pageFragments)

        // Titles are looked up by page position, so tabTitles must stay the same length and order
        // as pageFragments.
        TabLayoutMediator(
            tabs, pager,
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // Called last because the observer writes to views that are only assigned above.
        observeShortcuts()
    }

    /**
     * Bound to viewLifecycleOwner, so updates stop when the view is destroyed. A null or empty
     * list shows the add button and hides both the list and the tip; otherwise the reverse.
     */
    private fun observeShortcuts() {
        viewModel.shortcutsFlow()
            .asLiveData()
            .observe(viewLifecycleOwner) {
            if (editMode) {
                return@observe
            }
            val empty = it == null || it.isEmpty()
            addShortcutButton.visibility = if (empty) {
                View.VISIBLE
            } else {
                View.GONE
            }
            shortcutsRecyclerView.visibility = if (empty) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tipView.visibility = if (empty) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // An empty list is still passed on, so the adapter is cleared; only null skips the
            // update.
            if (it != null) {
            shortcutsAdapter.updateItems(it)
            }
        }
    }

    /**
     * Only the first long press acts; once the adapter is in edit mode it returns false, leaving
     * the event unconsumed.
     */
    private class ItemLongClickListener(private val shortcutsAdapter: ShortcutsAdapter, private val fragment: ShortcutsMainFragment) : OnItemLongClickListener {
        override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
            if (shortcutsAdapter.isEditMode) {
                return false
            }
            fragment.onItemLongPress(position)
            shortcutsAdapter.isEditMode = true
            // Rebinds every row so each one is redrawn under the new edit mode.
            shortcutsAdapter.notifyDataSetChanged()
            // The check always yields VISIBLE here, since edit mode was set just above.
            fragment.completeButton.visibility = if (shortcutsAdapter.isEditMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
            return true
        }
    }

    private class  ItemChildClickListener(private val shortcutsAdapter: ShortcutsAdapter, private val fragment: ShortcutsMainFragment) : OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Reads the item straight from the adapter by position, and the view model is given
            // only that item's title.
            val shortcutsEntity = shortcutsAdapter.items[position]
            fragment.viewModel.removeShortcut(shortcutsEntity.title)
        }
    }

    /**
     * Leaves edit mode, hides the button, then leaves the screen.
     */
    private class CompleteClickListener(private val button: TextView, private val fragment: ShortcutsMainFragment) : View.OnClickListener{
        override fun onClick(view: View) {
            fragment.shortcutsAdapter.isEditMode = false
            button.visibility = View.GONE
            // Clearing the drag flag lets the observer apply updates from the view model again.
            fragment.editMode = false
            fragment.shortcutsAdapter.notifyDataSetChanged()
            fragment.findNavController().navigateUp()
        }
    }

    private fun onItemLongPress(position: Int) {
    }
}
