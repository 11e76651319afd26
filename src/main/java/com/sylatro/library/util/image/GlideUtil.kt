/*
 * Wraps Glide image loading with a center crop and rounded corners.
 */
package com.sylatro.library.util.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideUtil {
    /**
     * Loads a URL or a drawable id into the view with corners of radius dp.
     */
    fun loadOval(context: Context, imageView: ImageView, model: Any?, radius: Int, placeholder: Int = 0) {
        // Converts dp to pixels with a floor of 1: radius 40 at density 2 gives 80 px, and radius
        // 0 gives 1.
        val px = (radius * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        // CenterCrop runs first, so the corners are rounded on the cropped image that fills the
        // view.
        Glide.with(context).load(model).transform(CenterCrop(), RoundedCorners(px))
            .placeholder(placeholder).error(placeholder).into(imageView)
    }
}
