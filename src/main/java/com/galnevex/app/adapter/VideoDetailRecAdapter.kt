/*
 * Binds each recommended video into an item_detail_rec row with a rounded cover, a name, an
 * optional label, an optional type name and a short dynamic text. The cover area is sized from the
 * screen width stored in MMKV so that three items fit across a row. Empty fields hide their views
 * instead of showing blank text.
 */
package com.galnevex.app.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylatro.library.util.Constants
import com.sylatro.library.util.MMKVUtil
import com.sylatro.library.util.image.GlideUtil
import com.galnevex.app.R
import com.galnevex.app.model.RecommendListBean
import com.galnevex.app.utils.UIUtil

/**
 *视频看过的人都在看adapter
 */
class VideoDetailRecAdapter(mData:MutableList<RecommendListBean>):BaseQuickAdapter<RecommendListBean,BaseViewHolder>(R.layout.item_detail_rec,mData) {
    override fun convert(holder: BaseViewHolder, item: RecommendListBean) {
        val imgPart=holder.getView<FrameLayout>(R.id.imgpart)
        val img=holder.getView<ImageView>(R.id.img)
        val labelTv=holder.getView<TextView>(R.id.labeTv)
        // A null or blank cover falls back to the bundled default image, and both branches use the
        // same corner value of 4.
        if(item.cover.isNullOrBlank()){
            GlideUtil.loadOval(context, img,R.drawable.ic_default_big,4)
        }else{
            GlideUtil.loadOval(context, img,item.cover,4)
        }
        val screenWidth = MMKVUtil.getInt(Constants.KEY_SCREENWIDTH)
        screenWidth?.let {
            // Example: with a width of 1080 and 48dp equal to 144px, (1080 - 144) / 3 = 312, then
            // 312 * 153 / 114 = 418 in integer math; multiplying before the last divide keeps the
            // 153:114 shape.
            val height = (it - UIUtil.dip2px(context, 48)) / 3 * 153/114
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height)
            img.layoutParams = lp
            imgPart.layoutParams= ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,height)
        }

        holder.setText(R.id.moviename,item.name)
        if(item.label.isNullOrBlank()){
            labelTv.visibility= View.GONE
        }else{
            labelTv.text=item.label
            labelTv.visibility= View.VISIBLE
        }
        val typeTv=holder.getView<TextView>(R.id.typeTv)
        if(TextUtils.isEmpty(item.type_name)){
            typeTv.visibility=View.GONE
        }else{
            typeTv.visibility=View.VISIBLE
            typeTv.text=item.type_name
            // The cut text is written back into the item, and only when a type name is shown;
            // rebinding leaves it unchanged because "abcde..." cut again gives the same string.
            if(item.dynamic.length>5){
                item.dynamic = item.dynamic.substring(0,5)+"..."
            }
        }

        holder.setText(R.id.desc1,item.dynamic)
    }
}
