/*
 * Open RecyclerView holder for custom items; bindBaseView does nothing unless a subclass overrides
 * it.
 */
package com.oblevel.sdk.news.ui

import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.data.bean.BaseBean

@Keep
open class BaseCustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bindBaseView(bean: BaseBean) {

    }
}
