/*
 * Holds one download-database DAO for the whole process and offers item lookup and status update
 * by id. The instance is built once under double-checked locking and keeps the first Context
 * passed in. The database and DAO are opened lazily on first use.
 */
package app.storage

import android.content.Context
import app.data.dao.DownloadItemDao
import com.oblevel.browser.data.database.DownloadManagerDatabase
import com.oblevel.browser.data.bean.DownloadItem
import com.oblevel.browser.data.bean.DownloadStatus

class DownloadDataSource private constructor(val context: Context) {

    private val database by lazy { DownloadManagerDatabase.getInstance(context) }
    private val daoLazy by lazy { database.downloadDao() }

    companion object {
        @Volatile
        private var instance: DownloadDataSource? = null

        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: DownloadDataSource(context).also { instance = it }
        }
    }

    fun getDao(): DownloadItemDao {
            return daoLazy as DownloadItemDao
        }


    fun getItem(id: Long): DownloadItem? = getDao().getItem(id)

    fun updateStatus(id: Long, status: DownloadStatus) {
        getDao().updateStatus(id, status)
    }


}
