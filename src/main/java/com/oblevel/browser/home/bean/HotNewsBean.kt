/*
 * Holds one news item and lets it travel in a Parcel. writeToParcel writes the fields in a fixed
 * order and ParcelCreator reads them back in exactly that order, so adding, removing or reordering
 * a field means changing both together.
 */
package com.oblevel.browser.home.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.oblevel.sdk.news.data.bean.CustomBaseBean

@Keep
data class HotNewsBean(
    override val id: String,
    override val type: Int,
    override val position: Int,
    override val newsTab: String,
    val timestamp: Int,
    val title: String,
    val brief: String?,
    val source: String,
    val schema: String,
    val img: String,
    val isTop: Int,
) : CustomBaseBean(type, position, id, newsTab) {
    /**
     * brief is the only string allowed to be null; the other strings are read back with !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type)
        parcel.writeInt(position)
        parcel.writeString(newsTab)
        parcel.writeInt(timestamp)
        parcel.writeString(title)
        parcel.writeString(brief)
        parcel.writeString(source)
        parcel.writeString(schema)
        parcel.writeString(img)
        parcel.writeInt(isTop)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HotNewsBean> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<HotNewsBean> {
        override fun createFromParcel(source: Parcel): HotNewsBean {
            // Arguments follow the constructor order, which matches the write order; a null in any
            // non-null string slot throws here.
            return HotNewsBean(
                source.readString()!!, source.readInt(), source.readInt(), source.readString()!!,
                source.readInt(), source.readString()!!, source.readString(), source.readString()!!,
                source.readString()!!, source.readString()!!, source.readInt()
            )
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<HotNewsBean?> {
            return arrayOfNulls(size)
        }
    }
}
