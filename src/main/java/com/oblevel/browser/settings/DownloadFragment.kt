/*
 * Shows the stored download records as a list, keeps it current as the database changes, opens
 * finished files, and runs a manage mode for selecting and deleting entries. A Room flow on the
 * download_item table feeds adapter.items as DownloadBean wrappers. When the row count changes,
 * the whole list is rebuilt; when it stays the same, only rows whose progress or status moved are
 * replaced. The manage, select-all and delete buttons work with onItemChecked to keep selectMode,
 * each bean's checkoutState and selectedItems in step, and delete hands the selected records to
 * the view model. onCreateView must build the adapter and views before onViewCreated starts the
 * query, because the query observer reads both.
 */
package com.oblevel.browser.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

import app.storage.DownloadDataSource
import app.data.dao.DownloadItemsQueryCallable
import app.browser.state.DownloadBackClickListener
import app.browser.state.DownloadListObserver
import app.ui.list.DownloadAdapter
import app.download.DownloadBean
import app.core.browser.util.MimeTypes

import com.oblevel.browser.AppInstance
import com.oblevel.browser.R
import com.oblevel.browser.data.bean.DownloadItem
import com.oblevel.browser.data.bean.DownloadStatus
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.view.HintView

import java.io.File

import mozilla.components.support.base.feature.UserInteractionHandler

import q.a.l2.s_2

/**
 * Acts as the adapter's DownloadListener, so row taps and check toggles arrive in onItemChecked,
 * while the toolbar buttons arrive in onClick.
 */
class DownloadFragment : Fragment(), UserInteractionHandler, View.OnClickListener, DownloadAdapter.DownloadListener {
    private lateinit var toolbar: Toolbar
    private lateinit var titleView: TextView
    lateinit var manageView: TextView
    lateinit var selectAllView: TextView
    lateinit var deleteView: TextView
    private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView
    lateinit var emptyView: HintView

    lateinit var adapter: DownloadAdapter

    // Item check states: 1 = normal, 2 = unchecked, 3 = checked
    private var selectMode: Boolean = false

    /**
     * Scoped to this fragment through ViewModelProvider, so the same instance survives
     * configuration changes while the fragment lives.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(DownloadViewModel::class.java) }


    private val dataSource by lazy { DownloadDataSource.getInstance(AppInstance.appContext) }
    /**
     * Keys are adapter positions and values are the records at those positions; a LinkedHashMap
     * keeps insertion order, which is the order the records reach deleteDownloadItem.
     */
    val selectedItems = LinkedHashMap<Int, DownloadItem>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_download, container, false)
        toolbar = view.findViewById(R.id.download_toolbar)
        titleView = view.findViewById(R.id.toolbar_title)
        titleView.setText(R.string.download_title)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        setHasOptionsMenu(true)
        toolbar.setNavigationOnClickListener(DownloadBackClickListener(this))
        emptyView = view.findViewById(R.id.empty_view)
        emptyView.changeErrorView(R.string.empty, R.drawable.ic_empty_collection, null, null)
        recyclerView = view.findViewById(R.id.download_data)

        selectAllView = view.findViewById(R.id.download_select_all)
        manageView = view.findViewById(R.id.download_manage)
        deleteView = view.findViewById(R.id.download_delete)
        selectAllView.visibility = View.GONE
        deleteView.visibility = View.GONE
        manageView.setOnClickListener(this)
        deleteView.setOnClickListener(this)
        selectAllView.setOnClickListener(this)

        // With no item animator, the frequent rebinding of rows on progress updates happens
        // without change animations.
        recyclerView.itemAnimator = null
        adapter = DownloadAdapter(requireContext(), arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.listener = this
        // The adapter is still empty here, so the empty hint shows and the manage button uses the
        // dimmed colour until the first query result arrives.
        updateEmptyView()
        // Deletion results from the view model go to a DownloadListObserver built with this
        // fragment, only while the view exists.
        viewModel.deleteResult.observe(viewLifecycleOwner, DownloadListObserver(this))

        return view
    }

    override fun onHomePressed(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dao = dataSource.getDao()
        // The query has no placeholders, so it is acquired with zero bound arguments; rows come
        // newest first by createTime.
        val query = RoomSQLiteQuery.acquire(
            "SELECT `download_item`.`id` AS `id`, `download_item`.`status` AS `status`, `download_item`.`url` AS `url`, `download_item`.`fileName` AS `fileName`, `download_item`.`storeFileName` AS `storeFileName`, `download_item`.`contentType` AS `contentType`, `download_item`.`currentBytesCopied` AS `currentBytesCopied`, `download_item`.`contentLength` AS `contentLength`, `download_item`.`userAgent` AS `userAgent`, `download_item`.`destinationDirectory` AS `destinationDirectory`, `download_item`.`createTime` AS `createTime` FROM download_item ORDER BY createTime DESC",
            0
        )
        // createFlow runs the callable again and emits a fresh list each time the download_item
        // table is invalidated; asLiveData tied to viewLifecycleOwner stops delivery once the view
        // is destroyed.
        CoroutinesRoom.createFlow(dao.database, false, arrayOf("download_item"), DownloadItemsQueryCallable(dao, query) as java.util.concurrent.Callable<List<DownloadItem>>)
            .asLiveData().observe(viewLifecycleOwner) { downloadList->
            if (adapter.items.size != downloadList.size) {
                // A change in count rebuilds every bean, unchecked (2) in select mode and state 1
                // otherwise, clears any selection and redraws the whole list.
                adapter.items.clear()
                adapter.items.addAll(downloadList.map { download->
                    DownloadBean(if (selectMode) 2 else 1, download)
                })
                if (selectMode) {
                    selectedItems.clear()
                    selectAllView.setText(R.string.common_select_all)
                    deleteView.isEnabled = false
                    deleteView.setTextColor(s_2.R(requireContext(), R.attr.nf_third_text_color))
                }
                adapter.notifyDataSetChanged()
                updateEmptyView()
            } else {
                // Each current row is compared with the record at the same index in the new list,
                // and only currentBytesCopied and status are compared. A change to any other field
                // alone is not applied. Changed rows keep their check state in select mode and
                // return to state 1 otherwise.
                val appliedNewProgress = adapter.items.mapIndexed { index, bean ->
                    if (bean.downloadItem.currentBytesCopied == downloadList[index].currentBytesCopied
                        && bean.downloadItem.status == downloadList[index].status) {
                        null
                    } else {
                        if (selectMode) {
                            adapter.items[index] = DownloadBean(adapter.items[index].checkoutState, downloadList[index])
                        } else {
                            adapter.items[index] = DownloadBean(1, downloadList[index])
                        }
                        index
                    }
                }.filterNotNull()
                if (appliedNewProgress.isNotEmpty()) {
                    // One range covers every changed index. For example, if rows 2 and 5 changed,
                    // the range starts at 2 with count 5 - 2 + 1 = 4, so rows 3 and 4 are rebound
                    // as well.
                    adapter.notifyItemRangeChanged(appliedNewProgress.first(), appliedNewProgress.last() - appliedNewProgress.first() + 1)
                }
            }
        }
    }

    /**
     * Called after the item count changes, so the manage button colour and the empty hint track
     * whether any rows exist.
     */
    private fun updateEmptyView() {
        if (adapter.items.size > 0) {
            manageView.setTextColor(
                s_2.R(
                    requireContext(),
                    R.attr.nf_important_text_color
                )
            )
            emptyView.visibility = View.GONE
        } else {
            manageView.setTextColor(
                s_2.R(
                    requireContext(),
                    R.attr.nf_third_text_color
                )
            )
            emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * In select mode this toggles a row's selection; otherwise a tap only acts on completed
     * downloads, and rows in any other status are ignored.
     */
    override fun onItemChecked(
        isSelect: Boolean,
        download: DownloadBean,
        position: Int,
    ) {
        if (selectMode) {
            if (isSelect) {
                download.checkoutState = 3
                if (!deleteView.isEnabled) {
                    deleteView.isEnabled = true
                    deleteView.setTextColor(
                        s_2.R(
                            requireContext(),
                            R.attr.nf_important_text_color
                        )
                    )
                }
                // Checking the same position twice overwrites its entry, so the map size counts
                // distinct selected rows.
                selectedItems[position] = download.downloadItem
                // Once every row is selected, the select-all button switches to its cancel text,
                // so the next press clears the selection.
                if (selectedItems.size == adapter.items.size) {
                    selectAllView.setText(R.string.common_cancel_select_all)
                }
            } else {
                download.checkoutState = 2
                // Unchecking any row means not all rows are selected, so the button goes back to
                // its select-all text.
                selectAllView.setText(R.string.common_select_all)
                selectedItems.remove(position)
                if (selectedItems.isEmpty()) {
                    deleteView.isEnabled = false
                    deleteView.setTextColor(
                        s_2.R(
                            requireContext(),
                            R.attr.nf_third_text_color
                        )
                    )
                }
            }
        } else {
            if (download.downloadItem.status == DownloadStatus.COMPLETED) {
                // The path joins the public external directory named by destinationDirectory with
                // fileName. For example, "Download" and "a.pdf" give the public Download directory
                // followed by "/a.pdf".
                val resultFile = File(Environment.getExternalStoragePublicDirectory(download.downloadItem.destinationDirectory)
                    .path + "/" + download.downloadItem.fileName)
                // A missing file shows a toast and stops without launching anything.
                if (!resultFile.exists()) {
                    ToastUtils.showToast("文件不存在")
                    return
                }
                // The check is case-sensitive, so "app.APK" is not treated as a package and goes
                // to the generic viewer branch.
                if (download.downloadItem.fileName?.endsWith(".apk") == true) {
                    val context = requireContext()
                    Intent(Intent.ACTION_VIEW)
                        .apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                setDataAndType(
                                    FileProvider.getUriForFile(context, context.packageName + ".ylupdate", resultFile),
                                    "application/vnd.android.package-archive"
                                )
                            } else {
                                setDataAndType(Uri.fromFile(resultFile), "application/vnd.android.package-archive")
                            }
                            putExtra("installType", "visible")
                            context.startActivity(this)
                        }
                } else {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Intent.ACTION_VIEW

                    var type = "*/*"
                    val fileName = resultFile.name
                    val dotIndex = fileName.lastIndexOf(".")
                    if (dotIndex >= 0) {
                        val end = fileName.substring(dotIndex).lowercase()
                        if (end !== "") {
                            // The loop runs over every row without stopping, so if an extension
                            // appears more than once, the last matching row's type wins.
                            for (i in MimeTypes.table.indices) {
                                if (end == MimeTypes.table[i][0]) {
                                    type = MimeTypes.table[i][1]
                                }
                            }
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // This assignment replaces all flags set earlier, which is why
                        // FLAG_ACTIVITY_NEW_TASK is included again.
                        intent.flags =
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.setDataAndType(
                            FileProvider.getUriForFile(
                                requireContext(),
                                requireContext().packageName + ".ylupdate",
                                resultFile
                            ), type
                        )
                    } else {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.setDataAndType(Uri.fromFile(resultFile), type)
                    }
                    // startActivity throws when no installed app handles the data and type; the
                    // exception is caught and a toast is shown instead of crashing.
                    try {
                        requireContext().startActivity(intent)
                    } catch (e: Exception) {
                        ToastUtils.showToast("对不起，该文件无法打开")
                    }
                }

            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.download_delete -> {
                // Pressing delete with nothing selected does nothing.
                if (selectedItems.isNotEmpty()) {
                    viewModel.deleteDownloadItem(selectedItems.values.toList())
                }
            }
            R.id.download_manage -> {
                // Manage mode cannot be entered when the list is empty.
                if (adapter.itemCount <= 0) {
                    return
                }
                // The mode is read from the button's current text. Entering select mode marks
                // every row unchecked (2), clears the selection and keeps delete disabled until
                // something is checked.
                if (manageView.text == getString(R.string.common_manage)) {
                    selectedItems.clear()
                    deleteView.isEnabled = false
                    deleteView.setTextColor(ContextCompat.getColor(requireContext(),
                        R.color.color_999999
                    ))
                    deleteView.visibility = View.VISIBLE
                    selectAllView.visibility = View.VISIBLE
                    manageView.text = getString(R.string.common_cancel)
                    adapter.items.forEach {
                        it.checkoutState = 2
                    }
                    selectMode = true
                } else {
                    // Leaving select mode hides the select and delete controls and returns every
                    // row to state 1. selectedItems is not cleared here; it is cleared the next
                    // time select mode is entered.
                    deleteView.visibility = View.GONE
                    selectAllView.visibility = View.GONE
                    manageView.text = getString(R.string.common_manage)
                    adapter.items.forEach {
                        it.checkoutState = 1
                    }
                    selectMode = false
                }
                // Every row's check state changed, so the whole list is rebound.
                adapter.notifyDataSetChanged()
            }
            R.id.download_select_all -> {
                if (adapter.itemCount <= 0) {
                    return
                }
                // The selection is rebuilt from scratch: either every position is added with state
                // 3, or every row returns to unchecked state 2 and the map stays empty.
                selectedItems.clear()
                if (selectAllView.text == getString(R.string.common_select_all)) {
                    (0 until adapter.items.size).forEach {
                        adapter.items[it].checkoutState = 3
                        selectedItems[it] = adapter.items[it].downloadItem
                    }
                    selectAllView.setText(R.string.common_cancel_select_all)
                    if (!deleteView.isEnabled) {
                        deleteView.isEnabled = true
                        deleteView.setTextColor(s_2.R(requireContext(), R.attr.nf_important_text_color))
                    }
                } else {
                    adapter.items.forEach {
                        it.checkoutState = 2
                    }
                    selectAllView.setText(R.string.common_select_all)
                }
                // This is reached with an empty map only in the unselect-all branch, and it
                // disables delete and dims it.
                if (selectedItems.isEmpty()) {
                    deleteView.isEnabled = false
                    deleteView.setTextColor(s_2.R(requireContext(), R.attr.nf_third_text_color))
                }
                // All rows changed check state, so the whole list is rebound rather than a range.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
