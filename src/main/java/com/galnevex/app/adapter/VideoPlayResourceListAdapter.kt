/*
 * Binds each playable resource into an adapter_play_resource_list row, showing the video name and
 * a second line that joins the resource type name and the type name with three spaces.
 */
package com.galnevex.app.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnevex.app.R
import com.galnevex.app.model.VideoItemBean

class VideoPlayResourceListAdapter(mData :MutableList<VideoItemBean>):BaseQuickAdapter<VideoItemBean,BaseViewHolder>(R.layout.adapter_play_resource_list,mData) {
    override fun convert(holder: BaseViewHolder, item: VideoItemBean) {
        val mTvName=holder.getView<TextView>(R.id.nameTv)
        val mTvType=holder.getView<TextView>(R.id.typeTv)
        mTvName.text=item.vod_name
        mTvType.text=item.vodTypeName+"   "+item.typeName

    }
}
