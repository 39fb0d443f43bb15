/*
 * Shows a ready-made bitmap in the poster image view; if the layout lacks that view, showPoster
 * does nothing.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder

class PosterViewHolder(itemView: View) : BaseRecyclerHolder(itemView) {

    private val posterView: ImageView? = itemView.findViewById(R.id.image_view_post)

    fun showPoster(posterBitmap: Bitmap) {
        posterView?.setImageBitmap(posterBitmap)
    }
}
