/*
 * Binds each ad into the adapter_ads row, loading the ad's content string as the rounded icon
 * image through GlideUtil and putting its name in the text view.
 */
package com.galnevex.app.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylatro.library.util.image.GlideUtil
import com.galnevex.app.R
import com.galnevex.app.model.AdsBean

/**
 * 描述:广告列表适配器
 */
class AdsAdapter(mData: MutableList<AdsBean>): BaseQuickAdapter<AdsBean, BaseViewHolder>(
    R.layout.adapter_ads, mData) {
    override fun convert(holder: BaseViewHolder, item: AdsBean) {
        val iconImg = holder.getView<ImageView>(R.id.iconImg)
        GlideUtil.loadOval(context,iconImg,item.content,2)
        holder.getView<TextView>(R.id.nameTv).text = item.name
    }

}
