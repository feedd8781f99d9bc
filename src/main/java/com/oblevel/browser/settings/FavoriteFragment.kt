/*
 * Shows the saved favorites list, with a manage mode for selecting and deleting entries and
 * drag-and-drop reordering. onCreateView binds the views, creates the adapter on the first load,
 * asks FavoriteViewModel for bookmarks and observes its state through FavoriteObserver. Each row's
 * state drives behaviour: a callback on a row in state 1 loads its URL, state 2 marks an
 * unselected row in manage mode and state 3 a selected one. selectedFavorites, keyed by adapter
 * position, is shared by the row callback, the select-all button and the delete button, while the
 * manage and select-all labels record which mode is active. Drags swap rows and send the affected
 * entities, with their exchanged position values, to the view model.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.state.FavoriteDeleteListener
import app.browser.state.FavoriteObserver
import app.dialog.ItemTouchCallback
import app.ui.list.FavoriteAdapter
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.data.bean.BookmarksEntity
import com.oblevel.browser.settings.bean.FavoriteBean
import com.oblevel.browser.view.CommonDialog
import com.oblevel.browser.view.HintView
import java.util.Collections
import q.a.l2.s_2

class FavoriteFragment : Fragment(), View.OnClickListener, FavoriteAdapter.FavoriteListener,
    ItemTouchCallback.ItemTouchListener {

    interface StarHistoryListener {
        fun onStarHistoryClick()
    }

    var starHistoryListener: StarHistoryListener? = null
    /**
     * Exposed as a plain field to Java callers; true only between entering manage mode in onClick
     * and exitManageMode.
     */
    @JvmField
    var managing: Boolean = false
    /**
     * Scoped to this fragment rather than to its view, so the same view model and its loaded data
     * outlive view recreation.
     */
    val viewModel by lazy { ViewModelProvider(this).get(FavoriteViewModel::class.java) }
    lateinit var newStarHistoryView: ConstraintLayout
    lateinit var managerView: TextView
    lateinit var deleteView: TextView
    lateinit var selectAllView: TextView
    lateinit var favoriteList: RecyclerView
    lateinit var emptyView: HintView
    lateinit var adapter: FavoriteAdapter
    lateinit var itemTouchCallback: ItemTouchCallback
    /**
     * These getters are extra names for the same lateinit views and adapter, so reading any of
     * them before onCreateView throws UninitializedPropertyAccessException.
     */
    val mEmptyView get() = emptyView
    val manager get() = managerView
    val mManager get() = managerView
    val delete get() = deleteView
    val mDelete get() = deleteView
    val mSelectAll get() = selectAllView
    val mAdapter get() = adapter
    val mNewStarHistory get() = newStarHistoryView
    val selectedBookmarks get() = selectedFavorites
    var initialLoad = true
    /**
     * Keys are adapter positions at the time of selection and values their entities; the
     * insertion-ordered map's size drives the delete count and the select-all label.
     */
    val selectedFavorites: MutableMap<Int, BookmarksEntity> = LinkedHashMap()

    override fun onDragStart(position: Int) {
        // Stays set until clearView, which the item touch helper calls when the drag ends.
        itemTouchCallback.isDragged = true
    }

    /**
     * Moves the dragged row one neighbour at a time, exchanging position values so they stay in
     * list order. From 0 to 2 with A(0), B(1), C(2): the first step gives B(0), A(1), C(2) and the
     * second B(0), C(1), A(2).
     */
    override fun onMove(fromPosition: Int, targetPosition: Int) {
        adapter.apply {
            if (items.isNotEmpty()) {
                // Swap neighbouring entries one by one, exchanging their stored positions as well
                if (fromPosition < targetPosition) {
                    for (position in fromPosition until targetPosition) {
                        val current = items[position]
                        val target = items[position + 1]

                        val currentPosition = current.bookmarksEntity.position
                        val nextPosition = target.bookmarksEntity.position

                        current.bookmarksEntity = current.bookmarksEntity.copy(position = nextPosition)
                        target.bookmarksEntity = target.bookmarksEntity.copy(position = currentPosition)

                        items[position] = current
                        items[position + 1] = target

                        Collections.swap(items, position, position + 1)
                    }
                } else {
                    for (position in fromPosition - 1 downTo targetPosition) {
                        val current = items[position]
                        val target = items[position + 1]

                        val currentPosition = current.bookmarksEntity.position
                        val nextPosition = target.bookmarksEntity.position

                        current.bookmarksEntity = current.bookmarksEntity.copy(position = nextPosition)
                        target.bookmarksEntity = target.bookmarksEntity.copy(position = currentPosition)

                        items[position] = current
                        items[position + 1] = target

                        Collections.swap(items, position, position + 1)
                    }
                }
                // Only one move is reported for the whole range, after all adjacent swaps are
                // done.
                notifyItemMoved(fromPosition, targetPosition)
            }

            // Every entity between the two positions inclusive has a new position value, so the
            // whole span is sent for storage, not just the dragged row.
            val favoriteList = arrayListOf<BookmarksEntity>()
            if (fromPosition < targetPosition) {
                for (index in fromPosition..targetPosition) {
                    val entity = items[index].bookmarksEntity
                    favoriteList.add(entity)
                }
            } else {
                for (index in targetPosition..fromPosition) {
                    val entity = items[index].bookmarksEntity
                    favoriteList.add(entity)
                }
            }
            viewModel.updateBookmarkList(favoriteList)
        }
    }

    /**
     * Ends the drag and undoes the enlargement applied in onSelectedChanged.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        itemTouchCallback.isDragged = false
        viewHolder.itemView.alpha = 1f
        viewHolder.itemView.scaleX = 1f
        viewHolder.itemView.scaleY = 1f
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
        viewHolder.itemView.alpha = 1f
        // The held row is enlarged by 20% until clearView restores its scale to 1.
        viewHolder.itemView.scaleX = 1.2f
        viewHolder.itemView.scaleY = 1.2f
    }

    /**
     * Outside manage mode a row in state 1 opens its URL instead of toggling selection; the
     * isChecked flag is ignored there.
     */
    override fun onItemChecked(isChecked: Boolean, bean: FavoriteBean, position: Int) {
        if (bean.state == 1) {
            (requireActivity() as HomeActivity).loadSearchOrUrl(
                bean.bookmarksEntity.url ?: "",
                false,
                BrowserDirection.FromGlobal
            )
        } else {
            // The first selection enables the delete button; once every row is in the map the
            // label offers to deselect all.
            if (isChecked) {
                if (!deleteView.isEnabled) {
                    deleteView.isEnabled = true
                    deleteView.setTextColor(s_2.R(requireContext(), R.attr.hScreenPlaceHolderColor))
                }
                selectedFavorites[position] = bean.bookmarksEntity
                if (selectedFavorites.size == adapter.itemCount) {
                    selectAllView.setText(R.string.un_select_all)
                }
            } else {
                // Unchecking returns the row to the unselected manage state and always resets the
                // label, since not every row can still be selected.
                adapter.items[position].state = 2
                selectedFavorites.keys.remove(position)
                selectAllView.setText(R.string.select_all)
                // The delete button is disabled again only when the last selection is removed.
                if (selectedFavorites.isEmpty()) {
                    deleteView.isEnabled = false
                    deleteView.setTextColor(s_2.R(requireContext(), R.attr.shareTopBackground))
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.news_starhistory -> {
                starHistoryListener?.onStarHistoryClick()
            }
            R.id.manage -> {
                // With an empty list, manage mode cannot be entered and the label stays unchanged.
                if (adapter.itemCount <= 0) {
                    return
                }
                // Entering manage mode starts with an empty selection, a disabled delete button
                // and every row unselected, and dims and disables the star-history entry so it
                // cannot be opened meanwhile.
                if (managerView.text == getString(R.string.manager)) {
                    selectedFavorites.clear()
                    deleteView.isEnabled = false
                    deleteView.setTextColor(s_2.R(requireContext(), R.attr.shareTopBackground))
                    deleteView.visibility = View.VISIBLE
                    selectAllView.visibility = View.VISIBLE
                    managerView.text = getString(R.string.manager_close)
                    adapter.items.map {
                        it.state = 2
                    }
                    adapter.notifyDataSetChanged()
                    newStarHistoryView.alpha = 0.5f
                    newStarHistoryView.isEnabled = false
                    managing = true
                } else {
                    exitManageMode()
                }
                adapter.notifyDataSetChanged()
            }
            R.id.delete -> {
                // Nothing happens without a selection; the dialog title is formatted with the
                // selected count, and confirmation is handled by FavoriteDeleteListener, which
                // receives this fragment.
                if (selectedFavorites.isNotEmpty()) {
                    val dialog = CommonDialog(requireContext(), R.style.BrowserHomeDialog)
                    dialog.applyTitle(String.format(resources.getString(R.string.star_delete_msg), selectedFavorites.size))
                    dialog.setNegativeButton(dialog.context.getString(R.string.cancel))
                    dialog.setPositiveButton(dialog.context.getString(R.string.confirm))
                    dialog.setListener(FavoriteDeleteListener(this))
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.setCancelable(true)
                    dialog.show()
                    // Applied after show, once the dialog is displayed.
                    dialog.setTextGravity(Gravity.START)
                }
            }
            R.id.select_all -> {
                if (adapter.itemCount <= 0) {
                    return
                }
                selectedFavorites.clear()
                // The label text decides the action: select_all selects every row, anything
                // else clears the selection.
                if (selectAllView.text == getString(R.string.select_all)) {
                    // With three rows this marks positions 0, 1 and 2 as state 3 and stores all
                    // three entities, matching the map that single selections build.
                    for (position in 0 until adapter.itemCount) {
                        adapter.items[position].state = 3
                        selectedFavorites[position] = adapter.items[position].bookmarksEntity
                    }
                    selectAllView.setText(R.string.un_select_all)
                    if (!deleteView.isEnabled) {
                        deleteView.isEnabled = true
                        deleteView.setTextColor(s_2.R(requireContext(), R.attr.hScreenPlaceHolderColor))
                    }
                } else {
                    adapter.items.map {
                        it.state = 2
                    }
                    selectAllView.setText(R.string.select_all)
                }
                // The deselect branch always leaves the map empty after the clear above, so delete
                // is disabled; the select branch leaves it non-empty because itemCount is positive
                // here.
                if (selectedFavorites.isEmpty()) {
                    deleteView.isEnabled = false
                    deleteView.setTextColor(s_2.R(requireContext(), R.attr.shareTopBackground))
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.share_favorite_view, container, false)
        newStarHistoryView = view.findViewById(R.id.news_starhistory)
        managerView = view.findViewById(R.id.manage)
        deleteView = view.findViewById(R.id.delete)
        selectAllView = view.findViewById(R.id.select_all)
        favoriteList = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.empty)
        emptyView.changeErrorView(R.string.default_play_like_empty, R.mipmap.default_play_like_empty, null, null)
        // All four views share this fragment as click listener and are told apart by id in
        // onClick.
        managerView.setOnClickListener(this@FavoriteFragment)
        deleteView.setOnClickListener(this@FavoriteFragment)
        selectAllView.setOnClickListener(this@FavoriteFragment)
        newStarHistoryView.setOnClickListener(this)
        // adapter is lateinit, so the first view creation must run with initialLoad true; later
        // recreations reattach the existing adapter and its items instead of fetching again.
        if (initialLoad) {
            adapter = FavoriteAdapter(requireContext(), arrayListOf())
            viewModel.getBookmark()
        }
        favoriteList.layoutManager = LinearLayoutManager(requireContext())
        favoriteList.adapter = adapter
        adapter.listener = this

        // A new callback and helper are attached on every view creation because the RecyclerView
        // is new each time.
        itemTouchCallback = ItemTouchCallback(this)
        val itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper.attachToRecyclerView(favoriteList)

        // Bound to the view lifecycle, so the observer stops with the view and is registered again
        // on recreation.
        viewModel.state.observe(viewLifecycleOwner, FavoriteObserver(this))
        return view
    }

    /**
     * Returns rows to state 1 so callbacks open URLs again and hides the selection controls;
     * selectedFavorites is not cleared here but is emptied the next time manage mode is entered.
     */
    fun exitManageMode() {
        deleteView.visibility = View.GONE
        selectAllView.visibility = View.GONE
        managerView.text = getString(R.string.manager)
        adapter.items.map {
            it.state = 1
        }
        adapter.notifyDataSetChanged()
        newStarHistoryView.alpha = 1f
        newStarHistoryView.isEnabled = true
        managing = false
    }
}
