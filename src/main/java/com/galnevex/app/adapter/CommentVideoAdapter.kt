/*
 * Shows each related video as a title and a rounded poster, using ic_comment_defult_bg as the
 * fallback image. Tapping the poster opens VideoPlayResourceListActivity with that video's id and
 * an empty second argument.
 */
package com.galnevex.app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylatro.library.util.image.GlideUtil
import com.galnevex.app.R
import com.galnevex.app.model.VideoBean
import com.galnevex.app.ui.player.VideoPlayResourceListActivity

class CommentVideoAdapter(mData: MutableList<VideoBean>):BaseQuickAdapter<VideoBean, BaseViewHolder>(
    R.layout.adapter_comment_video,mData) {
    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.setText(R.id.titleTv,item.getVodName())
        val icon = holder.getView<ImageView>(R.id.icon)
        GlideUtil.loadOval(context,icon,item.getVodPic(),3,R.drawable.ic_comment_defult_bg)

        // The listener is set again on every bind, so a recycled view opens the item it now shows.
        icon.setOnClickListener {
            VideoPlayResourceListActivity.startActivity(context, item.getVodId(), "")
        }
    }

}
