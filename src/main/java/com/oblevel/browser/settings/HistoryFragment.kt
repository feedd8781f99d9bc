/*
 * Shows browsing history as a paged list and lets the user select and delete entries. onCreateView
 * wires the views, asks the HistoryViewModel for the first page of 10 visits and hands its state
 * LiveData to a HistoryObserver, and the scroll listener then fetches further pages by advancing
 * offset. Each item's state field sets how it behaves: 1 opens the visit's URL on tap, 2 is
 * unselected in manage mode and 3 is selected. The Edit/Done button switches modes, selectedItems
 * records picks, and the delete button opens a confirmation dialog whose choice goes to a
 * HistoryDeleteListener.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.state.GroupHeaderDecoration
import app.browser.state.HistoryDeleteListener
import app.browser.state.HistoryObserver
import app.ui.list.HistoryAdapter
import com.oblevel.browser.ext.requireComponents
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.components.storage.OblevelHistoryStorage
import com.oblevel.browser.settings.bean.HistoryBean
import com.oblevel.browser.view.CommonDialog
import com.oblevel.browser.view.HintView
import q.a.l2.s_2
import r.a.b.e.j as HistoryVisit

private fun android.content.Context.getColorFromAttr(attr: Int) = s_2.R(this, attr)

class HistoryFragment : Fragment(), View.OnClickListener, HistoryAdapter.HistoryListener {
    private lateinit var newsTitle: TextView
    private lateinit var icon: ImageView
    private lateinit var newsHistory: ConstraintLayout
    private lateinit var historyList: RecyclerView
    // Read-only accessors that expose the private views and the adapter outside the class.
    val mHistoryList get() = historyList
    val mNewsHistory get() = newsHistory
    val mManager get() = manager
    val mDelete get() = delete
    val mSelectAll get() = selectAll
    val mAdapter get() = adapter
    internal lateinit var manager: TextView
    internal lateinit var delete: TextView
    private lateinit var selectAll: TextView
    var listener: HistoryActionListener? = null
    internal lateinit var adapter: HistoryAdapter
    // Start index of the most recently requested page; it grows by pageSize on each
    // scroll-triggered load and nothing here resets it.
    var offset = 0
    // Only read here: while true, the scroll listener requests no further page.
    var loading = false
    private lateinit var layoutManager: LinearLayoutManager
    private val pageSize = 10
    // When false, onCreateView neither creates the adapter nor requests data and adds a
    // GroupHeaderDecoration instead, so adapter must already be assigned before the view is
    // created.
    var useViewModel = true

    lateinit var historyStorage: OblevelHistoryStorage
    internal lateinit var emptyView: HintView
    var manageMode = false
    // Keyed by adapter position, so the map's size is compared with itemCount to decide the
    // select-all label.
    val selectedItems = mutableMapOf<Int, HistoryVisit>()

    // Leaves manage mode: every item goes back to state 1 (tap opens the URL), the selection is
    // cleared and the header becomes usable again; callers must refresh the adapter themselves.
    fun exitManageMode() {
        delete.isVisible = false
        selectAll.isVisible = false
        manager.text = getString(R.string.edit)
        adapter.items.forEach { it.state = 1 }
        newsHistory.alpha = 1f
        newsHistory.isEnabled = true
        selectedItems.clear()
        selectAll.setText(R.string.select_all)
        manageMode = false
    }

    internal val viewModel by lazy {
        ViewModelProvider(this).get(HistoryViewModel::class.java)
    }

    // Loads the next page once the last item is fully visible.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Skips the check while a page is loading so one scroll cannot queue a second request
            // for the same offset.
            if (loading)
                return
            val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // Example: with 10 items loaded and index 9 fully visible, 9 == 10 - 1, so offset
            // becomes 10 and items 10 to 19 are requested. With an empty list the layout manager
            // reports -1, which also equals itemCount - 1.
            if (lastVisibleItemPosition == adapter.itemCount - 1) {
                offset += pageSize
                viewModel.getDetailedVisits(historyStorage, offset, pageSize)
            }
        }
    }

    interface HistoryActionListener
    {
        fun onHistoryClick()
    }

    override fun onItemChecked(checked: Boolean, bean: HistoryBean, position: Int) {
        // State 1 is normal browsing mode, so a tap opens the visit instead of selecting it; the
        // host activity must be a HomeActivity or the cast throws.
        if (bean.state == 1){
            (requireActivity() as HomeActivity).loadSearchOrUrl(bean.visitInfo.url, false, BrowserDirection.FromGlobal)
            return
        }
        // Delete is enabled and recolored only on the first selection, since later checks find it
        // already enabled.
        if (checked) {
            if (!delete.isEnabled) {
                delete.isEnabled = true
                delete.setTextColor(requireContext().getColorFromAttr(R.attr.priDelColor))
            }

            selectedItems[position] = bean.visitInfo

            // Example: with 3 items, selecting positions 0, 1 and 2 brings the size to 3, so the
            // label switches to deselect all.
            if (selectedItems.size == adapter.itemCount) {
                selectAll.setText(R.string.deselect_all)
            }
        } else {
            // Any uncheck means not everything is selected, so the label always returns to select
            // all.
            adapter.items[position].state = 2

            selectedItems.remove(position)
            selectAll.setText(R.string.select_all)
            // Removing the last selection disables delete again and greys it out with the hint
            // color.
            if (selectedItems.isEmpty()) {
                delete.isEnabled = false
                delete.setTextColor(requireContext().getColorFromAttr(R.attr.priTextColorHint))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.news_history_view, container, false)

        historyStorage = requireComponents.historyStorage

        icon = view.findViewById(R.id.icon)
        newsTitle = view.findViewById(R.id.news_title)

        icon.setImageResource(R.drawable.oblevel_history_icon)
        newsTitle.setText(R.string.history_header_recently_closed)

        newsHistory = view.findViewById(R.id.news_starhistory)
        historyList = view.findViewById(R.id.recycler_view)
        manager = view.findViewById(R.id.manage)
        delete = view.findViewById(R.id.delete)
        selectAll = view.findViewById(R.id.select_all)
        emptyView = view.findViewById(R.id.empty)

        emptyView.changeErrorView(R.string.not_data, R.mipmap.nodata,null,null)
        manager.setOnClickListener(this)
        delete.setOnClickListener(this)
        selectAll.setOnClickListener(this)
        newsHistory.setOnClickListener(this)

        // The first page is requested at offset 0 only on the view-model path.
        if (useViewModel) {
            adapter = HistoryAdapter(requireContext(), mutableListOf())
            viewModel.getDetailedVisits(historyStorage, offset, pageSize)
        } else {
            historyList.addItemDecoration(GroupHeaderDecoration(requireContext()))
        }

        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        historyList.layoutManager = layoutManager
        historyList.adapter = adapter
        historyList.addOnScrollListener(scrollListener)
        adapter.listener = this
        // Observing with viewLifecycleOwner ties updates to this view, so results that arrive
        // after the view is destroyed are not delivered to it.
        viewModel.state.observe(
            viewLifecycleOwner,
            HistoryObserver(this)
        )

        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.news_starhistory -> {
                listener?.onHistoryClick()
                return
            }

            R.id.manage -> {
                // Manage mode cannot be entered on an empty list.
                if (adapter.itemCount <= 0) {
                    return
                }
                val tag = manager.text
                // The mode is read from the button's current label: Edit means enter manage mode,
                // anything else leaves it.
                if (tag == getString(R.string.edit)) {
                    delete.isEnabled = false
                    // Delete starts disabled because nothing is selected yet.
                    delete.setTextColor(requireContext().getColorFromAttr(R.attr.priTextColorHint))

                    delete.isVisible = true
                    selectAll.isVisible = true
                    manager.text = getString(R.string.done)
                    adapter.items.forEach { it.state = 2 }
                    newsHistory.alpha = 0.5f
                    newsHistory.isEnabled = false
                    manageMode = true
                } else {
                    exitManageMode()
                }
            }

            R.id.delete -> {
                // The dialog is shown only when at least one item is selected; its title gets the
                // selection count.
                if (selectedItems.isEmpty()) return

                val ctx = requireContext()
                val dialog = CommonDialog(ctx, R.style.Settings_Dialog)
                val title = resources.getString(R.string.history_delete_msg)
                dialog.applyTitle(String.format(title, selectedItems.size))
                dialog.setNegativeButton(dialog.context.getString(R.string.cancel))
                dialog.setPositiveButton(dialog.context.getString(R.string.confirm))
                dialog.setListener(
                    HistoryDeleteListener(this)
                )
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)
                dialog.show()
                dialog.setTextGravity(Gravity.START)
                return
            }

            // This branch and the manage branch fall through to notifyDataSetChanged; the header
            // and delete branches return before it.
            R.id.select_all -> {
                if (adapter.itemCount <= 0) {
                    return
                }
                selectedItems.clear()
                // Selection is cleared first, so select all refills it with every index (state 3)
                // and deselect all leaves it empty (state 2).
                if (selectAll.text == getString(R.string.select_all)) {
                    val count = adapter.itemCount
                    for (i in 0 until count){
                        adapter.items[i].state = 3
                        selectedItems[i] = adapter.items[i].visitInfo
                    }

                    selectAll.setText(R.string.deselect_all)

                    if (!delete.isEnabled) {
                        delete.isEnabled = true
                        delete.setTextColor(requireContext().getColorFromAttr(R.attr.priDelColor))
                    }
                } else {
                    adapter.items.forEach { it.state = 2 }
                    selectAll.setText(R.string.select_all)
                }

                // Reached after deselect all, which empties the map, so delete is disabled.
                if (selectedItems.isEmpty()) {
                    delete.isEnabled = false
                    delete.setTextColor(requireContext().getColorFromAttr(R.attr.priTextColorHint))
                }
            }

            else -> return
        }
        // Item states were changed directly on adapter.items, so the whole list is rebound to show
        // them.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
