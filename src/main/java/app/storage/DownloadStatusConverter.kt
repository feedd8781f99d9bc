package app.storage

import androidx.room.TypeConverter
import com.oblevel.browser.data.bean.DownloadStatus

/**
 * Stores a DownloadStatus as its ordinal: ACTIVE is 0, PAUSED 1, and so on.
 */
class DownloadStatusConverter {

    @TypeConverter
    fun fromDownloadStatus(status: DownloadStatus): Int = status.ordinal

    @TypeConverter
    fun toDownloadStatus(value: Int): DownloadStatus = DownloadStatus.values()[value]
}
