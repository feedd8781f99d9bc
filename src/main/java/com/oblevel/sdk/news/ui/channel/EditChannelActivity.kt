/*
 * Lets the user reorder the tabs of one channel type by dragging them in a four-column grid, then
 * save the new order. onCreate reads the type from the intent and loads its tabs. initView then
 * hands the adapter's own list to the drag helper, and the drag callbacks reorder that list. The
 * commit label only gets its click handler after a drag ends. Saving writes the new order to the
 * shared view model and to a file.
 */
package com.oblevel.sdk.news.ui.channel

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.ChannelConfigUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.utils.setStatusBarFollowNightMode

class EditChannelActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var mToolbar: Toolbar
    private lateinit var mTitleTextView: TextView
    private lateinit var mCommit: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: DragAdapter
    private lateinit var mData: List<TabBean>
    private lateinit var mType: String
    /**
     * Drag hooks handed to ItemDragHelperCallBack. They act on mAdapter, so initView must have run
     * before any of them fire.
     */
    private val listenerCallback: ItemDragHelperCallBack.OnHelperCallBack =
        object : ItemDragHelperCallBack.OnHelperCallBack {
            override fun clearView(
                recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
            ) {
                viewHolder.itemView.alpha = 1f
                viewHolder.itemView.scaleX = 1f
                viewHolder.itemView.scaleY = 1f
                // The commit label becomes clickable only here, so nothing can be saved until a
                // drag has finished at least once.
                mCommit.isSelected = true
                mCommit.setOnClickListener(this@EditChannelActivity)
            }

            override fun onMove(fromPosition: Int, targetPosition: Int) {
                // Removes, then reinserts. For example, moving 0 to 2 in [A, B, C] gives [B, C]
                // and then [B, C, A], which matches notifyItemMoved.
                val removeAt = mAdapter.mData.removeAt(fromPosition)
                mAdapter.mData.add(targetPosition, removeAt)
                mAdapter.notifyItemMoved(fromPosition, targetPosition)
            }

            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder, actionState: Int
            ) {
                viewHolder.itemView.alpha = 1f
                viewHolder.itemView.scaleX = 1.2f
                viewHolder.itemView.scaleY = 1.2f
            }
        }

    private fun initView() {
        mCommit = findViewById(R.id.change_commit)!!
        mRecyclerView = findViewById(R.id.recycler_view)!!
        mRecyclerView.layoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        mAdapter = DragAdapter()
        mAdapter.addData(mData)

        mRecyclerView.adapter = mAdapter

        // The helper is given mAdapter.mData, the list onMove reorders, not the mData field loaded
        // in onCreate.
        val callback = ItemDragHelperCallBack(mAdapter.mData, listenerCallback)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(mRecyclerView)

    }

    private fun setToolbar() {
        mToolbar = findViewById(R.id.toolbar)!!
        mTitleTextView = findViewById(R.id.toolbar_title)!!
        mTitleTextView.text = "编辑频道"
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        mToolbar.setNavigationOnClickListener {
            finish()
        }
        setStatusBarFollowNightMode()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.change_commit) {
            // If the config, the map or the entry for mType is missing, the click ends with
            // nothing saved and the screen left open.
            val config = SdkAppInstance.appViewModel.sdkConfigLiveData.value ?: return
            val channelConfigMap = config.channelConfigMap ?: return
            val oldTabConfig = channelConfigMap[mType] ?: return
            val newTabConfig = oldTabConfig.copy(manual = true, list = mAdapter.mData)
            // The map is copied into a mutable one, so the posted config holds a new map instead
            // of an altered old one.
            val newChannelConfigMap = channelConfigMap.toMutableMap()
            newChannelConfigMap[mType] = newTabConfig
            SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(config.copy(channelConfigMap = newChannelConfigMap))
            val sdkConfig = SdkConfig.AppChannelConfig(newChannelConfigMap)
            // Only the channel map is written to the file, wrapped in AppChannelConfig and
            // serialised with the shared Gson instance.
            ChannelConfigUtils.saveConfigToFile(
                applicationContext, SdkAppInstance.gson.toJson(sdkConfig)
            )
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oblevel_sdk_activity_channel)

        // Without the type extra, onCreate returns before initView and setToolbar, so the grid and
        // toolbar are never set up. A type with no tab config gives an empty grid.
        mType = intent.getStringExtra("type") ?: return
        mData = SdkConfig.getTabConfig(mType) ?: emptyList()
        initView()
        setToolbar()
    }
}
