/*
 * Shows the saved shortcuts in an editable, drag-sortable grid under a toolbar. On view creation
 * it wires the adapter and an ItemTouchHelper to a RecyclerView, then observes the view model's
 * shortcut list and asks it to load. Drags reorder the adapter's own list in place, swap the
 * stored position values, and persist only the rows between the two drag ends. Removals delete by
 * schema, and a single edit flag on the adapter, toggled through setEditMode, controls both row
 * rendering and the Done button.
 */
package com.oblevel.browser.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.home.ShortcutsBackClickListener
import app.home.ShortcutsDragCallback
import app.home.ShortcutsDragCallback.ShortcutsDragCallbackListener
import app.home.ShortcutsListObserver
import app.home.adapter.ShortcutAdapter
import app.home.adapter.ShortcutAdapter.OnShortcutActionListener as ShortcutsAdapterListener
import app.data.model.ShortcutBean
import com.oblevel.browser.AppInstance
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.data.bean.ShortcutsEntity
import mozilla.components.support.base.feature.UserInteractionHandler
import java.util.Collections

/**
 * Both UserInteractionHandler callbacks return false, so home and back presses are never consumed
 * here.
 */
class ShortcutsFragment : Fragment(), UserInteractionHandler, View.OnClickListener {

    private lateinit var titleView: TextView
    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ShortcutAdapter
    private lateinit var dragCallback: ShortcutsDragCallback
    /**
     * Scoped to this fragment and created on first access.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(ShortcutsViewModel::class.java)
    }
    private lateinit var toolbar: Toolbar
    private lateinit var doneView: TextView
    var shortcutItems = mutableListOf<ShortcutBean>()

    /**
     * Exposes the private adapter to code outside the fragment.
     */
    fun adapterOf() = adapter

    override fun onHomePressed(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.done -> {
                // Done only ever leaves edit mode; entering it happens through the adapter's edit
                // toggle.
                if (adapter.editable) {
                    setEditMode(false)
                }

            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_shortcuts, container, false)
        this.toolbar = view.findViewById(R.id.toolbar)
        this.titleView = view.findViewById(R.id.toolbar_title)
        this.titleView.setText(R.string.shortcuts_edit_title)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        setHasOptionsMenu(true)
        toolbar.setNavigationOnClickListener(ShortcutsBackClickListener(this))
        this.doneView = view.findViewById(R.id.done)
        this.doneView.setOnClickListener(this)
        this.recyclerView = view.findViewById(R.id.recycler_view)
        // Starts empty; rows arrive later through the observed LiveData.
        this.adapter = ShortcutAdapter(requireContext(), mutableListOf())
        this.adapter.listener = itemClickListener
        recyclerView.adapter = adapter
        // The callback is handed the adapter's items list itself, so the adapter must exist first.
        this.dragCallback = ShortcutsDragCallback(adapter.items, moveListener)
        val touchHelper = ItemTouchHelper(this.dragCallback)
        touchHelper.attachToRecyclerView(this.recyclerView)

        // Observing before requesting the list means the loaded result reaches the observer.
        this.viewModel.shortcutsLiveData.observe(viewLifecycleOwner, ShortcutsListObserver(this))
        this.viewModel.getShortcutsList()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any hot-word setting observers registered with this fragment as owner.
        AppInstance.appViewModel.getHotWordSetting().removeObservers(this)
    }

    /**
     * 移动 监听器
     */
    private val moveListener = object : ShortcutsDragCallbackListener {
        override fun onMove(fromPosition: Int, toPosition: Int) {
            //移动动画
            val items = adapter.items
            if (items.isNotEmpty()) {
                // Bubbles the dragged item one step at a time, e.g. from 1 to 3 swaps (1,2) then
                // (2,3); from 3 to 1 swaps (2,3) then (1,2).
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        swapWithNext(items, i)
                    }
                } else {
                    for (i in fromPosition - 1 downTo toPosition) {
                        swapWithNext(items, i)
                    }
                }
                // One move notification covers the whole bubble, matching where the item ended up.
                adapter.notifyItemMoved(fromPosition, toPosition)
            }
            //保存快捷键
            val shortcuts = mutableListOf<ShortcutsEntity>()

            // Only rows between the two ends, inclusive, have changed positions, so only they are
            // saved.
            if (fromPosition < toPosition) {
                for (i in fromPosition..toPosition) {
                    val item = adapter.items[i]
                    // guid is forced non-null here; a row without one throws.
                    val shortcutItem = ShortcutsEntity(
                        item.guid!!,
                        item.schema,
                        item.title,
                        item.position
                    )
                    shortcuts.add(shortcutItem)
                }
            } else {
                for (i in toPosition..fromPosition) {
                    val item = adapter.items[i]
                    val shortcutItem = ShortcutsEntity(
                        item.guid!!,
                        item.schema,
                        item.title,
                        item.position
                    )
                    shortcuts.add(shortcutItem)
                }
            }

            viewModel.updateShortcutsList(shortcuts)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, i: Int) {
            viewHolder.itemView.alpha = 1.0f
            viewHolder.itemView.scaleX = 1.2f
            viewHolder.itemView.scaleY = 1.2f
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            viewHolder.itemView.alpha = 1.0f
            viewHolder.itemView.scaleX = 1.0f
            viewHolder.itemView.scaleY = 1.0f
        }

    }

    /**
     * 条目 监听器
     */
    private val itemClickListener = object : ShortcutsAdapterListener {
        override fun onItemRemoved(position: Int, data: ShortcutBean) {
            adapter.items.removeAt(position)
            adapter.notifyItemRemoved(position)
            // Rows after the removed one are rebound so their shown positions stay current.
            adapter.notifyItemRangeChanged(position, adapter.items.size - position)
            // Deletion is keyed by schema, not by guid or position.
            viewModel.deleteShortcut(data.schema)
        }

        override fun onItemClicked(position: Int, data: ShortcutBean) {
            (requireActivity() as HomeActivity).loadSearchOrUrl(data.schema, false, BrowserDirection.FromGlobal)
        }

        override fun onEditToggled(isEditable: Boolean, data: ShortcutBean) {
            // Entering edit mode only when the adapter reports it is not already editable.
            if (!isEditable) {
                setEditMode(true)
            }
        }
    }

    //交换相邻两项，并互换它们的位置值
    private fun swapWithNext(items: MutableList<ShortcutBean>, index: Int) {
        // Example: A(position 5), B(position 7) at index 0 and 1 become B(position 5), A(position
        // 7), so position values stay attached to slots rather than items.
        val current = items[index]
        val next = items[index + 1]
        val position = current.position
        items[index] = current.copy(position = next.position)
        items[index + 1] = next.copy(position = position)
        // Swap after the copies, so each slot keeps its original position value while the items
        // trade places.
        Collections.swap(items, index, index + 1)
    }

    fun setEditMode(editMode: Boolean) {
        adapter.editable = editMode
        // Every row must rebind because the edit flag changes how each one is drawn.
        adapter.notifyDataSetChanged()
        // Done is visible only while editing.
        doneView.visibility = if (editMode) View.VISIBLE else View.GONE
    }

}
