/*
 * Generic RecyclerView adapter that keeps one list and passes the item at each position to its
 * holder's bindData. setData and updateData swap in the caller's list by reference, then refresh
 * either every row or just one.
 */
package com.galnevex.app.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galnevex.app.viewholder.BaseViewHolder

abstract class BaseAdapter<T : BaseViewHolder<W>, W> : RecyclerView.Adapter<T>() {
    private var mDataList = mutableListOf<W>()

    override fun onBindViewHolder(holder: T, position: Int) {
        holder.bindData(mDataList[position])
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun setData(data: MutableList<W>) {
        this.mDataList = data
        notifyDataSetChanged()
    }

    /**
     * Only the row at position is redrawn, so the new list must match the old one everywhere else.
     */
    fun setData(data: MutableList<W>,position:Int) {
        this.mDataList = data
        notifyItemChanged(position)
    }

    fun updateData(data: MutableList<W>,position:Int) {
        this.mDataList = data
        notifyItemChanged(position)
    }
}
