/*
 * Shows a paged list of either favorite or read-history news entries, opens a tapped entry in the
 * web view, and lets the user select entries for deletion. onCreateView builds the views once,
 * chooses favorites or history from the "mType" argument, requests the first page from the view
 * model and passes historyState updates to an observer built with this fragment. The scroll
 * listener requests each further page when the last item becomes fully visible. Bean state drives
 * edit mode: exitEditMode sets 1 (browse), entering edit mode sets 2, and select-all sets 3 while
 * filling `selected`, which the delete dialog counts.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.state.ActionBrowserToWebView
import app.browser.state.NewsStarHistoryBackClickListener
import app.browser.state.NewsStarHistoryDeleteListener
import app.browser.state.NewsStarHistoryObserver
import app.ui.list.NewsStarAdapter
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import q.a.l2.s_2
import com.oblevel.browser.R
import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity
import com.oblevel.browser.settings.bean.NewsStarHistoryBean
import com.oblevel.browser.view.CommonDialog
import com.oblevel.browser.view.HintView
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import r.a.e.a.d.c as BackPressHandler

/**
 * Passes the context and an attribute id straight to s_2.R, and the result is used as the delete
 * button's text color.
 */
private object ColorResolver { fun resolveColor(context: android.content.Context, attr: Int) = s_2.R(context, attr) }
/**
 * Navigates by the given action id with only the arguments bundle of directions.
 */
private fun Fragment.dispatchAction(id: Int, directions: NavDirections) = findNavController().navigate(id, directions.arguments)
/**
 * Copies the nine fields into SimpleNewsBean in constructor order; the favorite branch of
 * onItemChecked builds the same bean inline.
 */
private fun ReadHistoryEntity.toSimpleNewsBean() = SimpleNewsBean(id, title, abstractInfo, source, detailUrl, shareUrl, images, isVideo, isAd)

/**
 * 描述： 收藏历史的Fragment
 */
class NewsStarHistoryFragment : Fragment(), BackPressHandler, View.OnClickListener, NewsStarAdapter.NewsStarListener {
    private lateinit var mToolbar: Toolbar
    private lateinit var mTitle: TextView
    private lateinit var mManager: TextView//管理
    private lateinit var mDelete: TextView//删除
    private lateinit var mSelectAll: TextView//全选
    private lateinit var mEmptyView: HintView
    // These getters expose lateinit members, so reading any of them before onCreateView has
    // initialized it throws UninitializedPropertyAccessException.
    val emptyView get() = mEmptyView
    val manager get() = mManager
    val delete get() = mDelete
    val adapter get() = mAdapter
    val viewModel get() = mViewModel
    private lateinit var mLayout: View//界面视图

    private lateinit var mViewModel: NewsStarHistoryViewModel//数据显示

    // The fragment's own list, separate from the list handed to the adapter; onCreateView only
    // builds the view while it is empty, and the scroll check uses its size.
    val beans: MutableList<NewsStarHistoryBean> = mutableListOf()
    private lateinit var mAdapter: NewsStarAdapter//历史记录适配器
    val pageSize = 10
    // Advanced by pageSize before each further request, so requests go out at offsets 0, 10, 20
    // and so on.
    private var offset = 0
    // While true the scroll listener requests no new page; nothing in this class sets it.
    var loading = false

    //选中的NewsItem
    val selected: MutableMap<Int, Any?> = mutableMapOf()

    private lateinit var mList: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    // Runs on every scroll state change, not on each scrolled pixel, so a page is requested at
    // most once per change.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (!loading) {
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                // With 10 beans loaded and item 9 fully visible, offset becomes 10 and items 10 to
                // 19 are requested; if the list is empty both sides are -1 and the condition also
                // holds.
                if (lastVisibleItemPosition == beans.size - 1) {
                    offset += pageSize
                    if (type == 1) {
                        mViewModel.getReadFavoriteList(offset, pageSize)
                    } else {
                        mViewModel.getReadHistoryList(offset, pageSize)
                    }
                }
            }
        }
    }

    //1为收藏记录，否则为历史记录
    var type: Int = 1

    // When the view is recreated while beans already holds data, the earlier mLayout is returned
    // unchanged and none of the setup below runs again.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (beans.isEmpty()) {
            mLayout = inflater.inflate(R.layout.news_star_history, container, false)
            // requireArguments throws IllegalStateException without arguments; a missing "mType"
            // key reads as 0, which selects history.
            type = requireArguments().getInt("mType")
            // Scoped to this fragment, so the view model and its loaded state outlive
            // configuration changes.
            mViewModel = ViewModelProvider(this).get(NewsStarHistoryViewModel::class.java)
            (mLayout) ?. apply {
                mToolbar = findViewById(R.id.news_toolbar)
                mTitle = findViewById(R.id.toolbar_title)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
                (activity as AppCompatActivity).supportActionBar ?. setDisplayShowTitleEnabled(false)
                setHasOptionsMenu(true)
                mToolbar?.setNavigationOnClickListener(NewsStarHistoryBackClickListener(this@NewsStarHistoryFragment))
                mManager = findViewById(R.id.manage)
                mDelete = findViewById(R.id.delete)
                mSelectAll = findViewById(R.id.select_all)
                mEmptyView = findViewById(R.id.empty_view)
                mManager.setOnClickListener(this@NewsStarHistoryFragment)
                mDelete.setOnClickListener(this@NewsStarHistoryFragment)
                mSelectAll.setOnClickListener(this@NewsStarHistoryFragment)
                mList = findViewById(R.id.news_list)
                // The adapter starts with its own empty list, not with beans.
                mAdapter = NewsStarAdapter(requireContext(), mutableListOf())
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                mList.layoutManager = layoutManager
                mList.adapter = mAdapter
                mAdapter.listener = this@NewsStarHistoryFragment
                // Added only after layoutManager is assigned, because the listener reads it.
                mList.addOnScrollListener(scrollListener)
                //获取历史记录或者收藏数据
                if (type == 1) {
                    // The first page always starts at offset 0.
                    mViewModel.getReadFavoriteList(offset, pageSize)
                    mTitle.setText(R.string.read_star)
                    mEmptyView.changeErrorView(R.string.read_star_history_empty, R.drawable.icon_empty_collect, null, null)
                } else {
                    mViewModel.getReadHistoryList(offset, pageSize)
                    mTitle.setText(R.string.read_history)
                    mEmptyView.changeErrorView(R.string.read_star_empty, R.drawable.icon_empty_history, null, null)
                }
                // Bound to the view lifecycle, so updates stop once this view is destroyed.
                mViewModel.historyState.observe(
                    viewLifecycleOwner,
                    NewsStarHistoryObserver(
                        this@NewsStarHistoryFragment
                    )
                )
            }
        }

        return mLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun o(): Boolean {
        return false
    }

    /**
     * 退出编辑模式
     */
    fun exitEditMode() {
        // Neither clears selected nor refreshes the adapter; onClick calls notifyDataSetChanged
        // afterwards for the new states to appear.
        mDelete.visibility = View.GONE
        mSelectAll.visibility = View.GONE
        mManager.text = getString(R.string.manager)
        beans.forEach {
            it.state = 1
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            //管理按钮
            R.id.manage -> {
                // Edit mode cannot be entered or left while the adapter has no items.
                if (mAdapter.itemCount <= 0) {
                    return
                }
                // The manager label doubles as the mode flag: its text equal to R.string.manager
                // means browse mode, so entering edit mode works only while that exact string is
                // shown.
                if (mManager.text == getString(R.string.manager)) {
                    // Entering edit mode starts with nothing selected, so delete stays disabled
                    // and greyed until an item is checked.
                    selected.clear()
                    mDelete.isEnabled = false
                    mDelete.setTextColor(ColorResolver.resolveColor(requireContext(), R.attr.colorOnSurfaceDivider))
                    mDelete.visibility = View.VISIBLE
                    mSelectAll.visibility = View.VISIBLE
                    mManager.text = getString(R.string.finish)
                    beans.forEach {
                        it.state = 2
                    }
                } else {
                    exitEditMode()
                }
                // A single full rebind after either branch lets every row pick up its new state.
                mAdapter.notifyDataSetChanged()
            }

            //删除按钮
            R.id.delete -> {
                // Nothing to delete, so no dialog is shown.
                if (selected.isEmpty()) {
                    return
                }
                val dialog = CommonDialog(requireContext(), R.style.CommonDialog)
                // The count fills the format placeholder, so 3 selected entries put 3 into the
                // message.
                val title: String = if (type == 1) {
                    val original = resources.getString(R.string.star_delete_msg)
                    String.format(original, selected.size)
                } else {
                    val original = resources.getString(R.string.history_delete_msg)
                    String.format(original, selected.size)
                }
                dialog.applyTitle(title)
                val negativeText = dialog.context.getString(R.string.cancel)
                dialog.setNegativeButton(negativeText)
                val positiveText = dialog.context.getString(R.string.confirm)
                dialog.setPositiveButton(positiveText)
                // What confirm and cancel do is left to NewsStarHistoryDeleteListener, built with
                // this fragment.
                dialog.setListener(NewsStarHistoryDeleteListener(fragment = this))
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)
                dialog.show()
                dialog.setTextGravity(Gravity.START)
            }

            //全选
            R.id.select_all -> {
                if (mAdapter.itemCount <= 0) {
                    return
                }
                // Cleared in both branches, so select-all rebuilds the map from scratch and clear
                // leaves it empty.
                selected.clear()
                if (mSelectAll.text == getString(R.string.select_all)) {
                    // Keys are beans indices, so 12 beans give keys 0 to 11; onItemChecked
                    // compares the map size with the adapter's itemCount, so the two lists are
                    // expected to line up.
                    for (i in 0 until beans.size) {
                        beans[i].state = 3
                        selected[i] = beans[i].dataSource
                    }
                    mSelectAll.setText(R.string.clear)
                    if (!mDelete.isEnabled) {
                        mDelete.isEnabled = true
                        mDelete.setTextColor(ColorResolver.resolveColor(requireContext(), R.attr.textColorError))
                    }
                } else {
                    beans.forEach {
                        it.state = 2
                    }
                    mSelectAll.setText(R.string.select_all)
                }
                // True after the clear branch, or after select-all when beans is empty; either way
                // delete is disabled again.
                if (selected.isEmpty()) {
                    mDelete.isEnabled = false
                    mDelete.setTextColor(ColorResolver.resolveColor(requireContext(), R.attr.colorOnSurfaceDivider))
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    // In browse state a tap opens the entry; in edit mode it adds or removes that position from
    // selected.
    override fun onItemChecked(check: Boolean, bean: NewsStarHistoryBean, position: Int) {
        if (bean.state == 1) {
            var simpleNewsBean: SimpleNewsBean
            if (type == 1) {
                // The cast follows type, so a favorites list whose dataSource is not a
                // ReadFavoriteEntity throws ClassCastException here.
                val entity = bean.dataSource as ReadFavoriteEntity
                simpleNewsBean = SimpleNewsBean(
                    entity.id, entity.title, entity.abstractInfo, entity.source,
                    entity.detailUrl, entity.shareUrl, entity.images, entity.isVideo, entity.isAd
                )
            } else {
                simpleNewsBean = (bean.dataSource as ReadHistoryEntity).toSimpleNewsBean()
            }
            val browserToWebViewAction = ActionBrowserToWebView(simpleNewsBean, null)
            this.dispatchAction(R.id.action_dispatchToWebView, browserToWebViewAction)
        } else {
            if (check) {
                if (!mDelete.isEnabled) {
                    mDelete.isEnabled = true
                    mDelete.setTextColor(ColorResolver.resolveColor(requireContext(), R.attr.textColorError))
                }
                // A position already present is overwritten, so checking the same row twice still
                // counts once.
                selected.put(position, bean.dataSource)
                // With 5 items, checking the fifth makes the map size 5 and the label switches to
                // clear.
                if (selected.size == mAdapter.itemCount) {
                    mSelectAll.setText(R.string.clear)
                }
            } else {
                // Unchecking resets that bean to state 2, and any uncheck resets the label to
                // select all.
                beans[position].state = 2
                selected.keys.remove(position)
                mSelectAll.setText(R.string.select_all)
                if (selected.isEmpty()) {
                    mDelete.isEnabled = false
                    mDelete.setTextColor(ColorResolver.resolveColor(requireContext(), R.attr.colorOnSurfaceDivider))
                }
            }
        }
    }

}
