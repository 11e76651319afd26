/*
 * Shows favourited movies as cards with load-more support and an edit mode for picking several.
 * Selections live in mSelectedArray, keyed by adapter position, and are read only while isEditing
 * is true. The adapter never writes selections itself; convert only reads them when a row is
 * bound. So after changing them or isEditing, rows must be rebound before the check marks update.
 * Cover height is worked out from the screen width stored in MMKV.
 */
package com.galnevex.app.adapter

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylatro.library.util.Constants
import com.sylatro.library.util.MMKVUtil
import com.sylatro.library.util.image.GlideUtil
import com.galnevex.app.R
import com.galnevex.app.model.ColllectItemBean
import com.galnevex.app.utils.UIUtil

class CollectAdapter(mData:MutableList<ColllectItemBean>): BaseQuickAdapter<ColllectItemBean, BaseViewHolder>(
    R.layout.adapter_collect,mData), LoadMoreModule {
    //记录选中的位置信息
    var mSelectedArray: SparseArray<Boolean> = SparseArray()
    /**
     * Turns on the checkbox icons in convert. When false, both icons are hidden whatever
     * mSelectedArray holds.
     */
    var isEditing = false

    fun clearSelectedArray(){
        mSelectedArray.clear()
    }
    override fun convert(holder: BaseViewHolder, item: ColllectItemBean) {
        val iconImg = holder.getView<ImageView>(R.id.iconImg)
        val titleTv = holder.getView<TextView>(R.id.titleTv)
        val typeTv = holder.getView<TextView>(R.id.typeTv)
        val dynamicTv = holder.getView<TextView>(R.id.dynamicTv)
        val labeTv = holder.getView<TextView>(R.id.labeTv)

        if(item.movie_cover.isNullOrBlank()){
            GlideUtil.loadOval(context,iconImg, R.drawable.ic_default_big,4)
        }else{
            GlideUtil.loadOval(context,iconImg,item.movie_cover,4)
        }

        // If no width is stored, the cover keeps the height set in its layout.
        val width = MMKVUtil.getInt(Constants.KEY_SCREENWIDTH)
        width?.let {
            // Three covers share the width minus 48dp, and each keeps a 114:153 width-to-height
            // ratio. For example, at 1080px width and 48dp = 144px: (1080 - 144) / 3 = 312, then
            // 312 * 153 / 114 = 418 after integer division.
            val height = (it - UIUtil.dip2px(context,48)) / 3 * 153 / 114
            iconImg.layoutParams= RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height)

        }

        titleTv.text = item.movie_name
        typeTv.text = item.type_name

        if(!(item.label.isNullOrBlank())){
            labeTv.text = item.label
            labeTv.visibility= View.VISIBLE
            // Cuts movie_dynamic to five characters plus an ellipsis only when a label is shown.
            // This writes back into the item, so later binds see the shortened text.
            if(item.movie_dynamic.length > 5){
                item.movie_dynamic = item.movie_dynamic.substring(0,5) + "..."
            }
        }else{
            labeTv.visibility= View.GONE
        }
        dynamicTv.text = item.movie_dynamic

        val iv_checked = holder.getView<ImageView>(R.id.iv_checked)
        val iv_checked1 = holder.getView<ImageView>(R.id.iv_checked1)
        if (isEditing) {
            // The indexOfKey check stops get from yielding null for a position never stored. A
            // selected row in edit mode shows iv_checked1 in place of iv_checked and returns
            // early.
            if (mSelectedArray.indexOfKey(holder.adapterPosition) >= 0 && mSelectedArray.get(holder.adapterPosition)) {
                iv_checked.setVisibility(View.INVISIBLE)
                iv_checked1.setVisibility(View.VISIBLE)
                return
            }
            iv_checked.setVisibility(View.VISIBLE)
        } else {
            iv_checked.setVisibility(View.INVISIBLE)
        }
        // Reached by unselected rows in edit mode and by every row outside it, so the selected
        // mark is hidden for both.
        iv_checked1.setVisibility(View.INVISIBLE)


    }
}
