/*
 * A RecyclerView holder whose subclasses fill their view from one W item.
 */
package com.galnevex.app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<W>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: W)
}
