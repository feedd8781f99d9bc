package app.storage

import android.content.Context
import app.data.dao.DownloadItemDao
import com.oblevel.browser.data.bean.DownloadItem
import com.oblevel.browser.data.bean.DownloadStatus

class DownloadDataSource private constructor(val context: Context) {

    /**
     * The database is opened on first DAO access, not when this object is built.
     */
    private val database by lazy { downloadManagerDatabase(context) }
    private val daoLazy by lazy { database.downloadManagerDao() }

    companion object {
        @Volatile
        private var instance: DownloadDataSource? = null

        /**
         * Double-checked locking: only the first caller's context is kept, and later calls get the
         * same instance whatever context they pass.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: DownloadDataSource(context).also { instance = it }
        }
    }

    private val dao: DownloadItemDao
        get() {
            return daoLazy as DownloadItemDao
        }


    fun getItem(id: Long): DownloadItem? = dao.getItem(id)

    fun updateStatus(id: Long, status: DownloadStatus) {
        dao.updateStatus(id, status)
    }


}
