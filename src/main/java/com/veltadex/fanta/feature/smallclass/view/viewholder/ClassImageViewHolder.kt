/*
 * Shows one image in a grid cell, loaded through Universal Image Loader with shared display
 * options and a placeholder drawable, and shows a delete icon only when the holder is deletable.
 * Taps are not handled here but posted on EventBus. The delete icon posts a UrlItem with the
 * holder's position and URL, and the picture posts PageImages carrying the full list of URLs.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.ImageView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.format.EventBus
import com.veltadex.fanta.feature.smallclass.model2.PageImages
import com.veltadex.fanta.feature.smallclass.model2.UrlItem
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * imagePosition is fixed when the holder is constructed, not on each bind, so every posted event
 * carries the position given at construction.
 */
class ClassImageViewHolder(view: View, val imagePosition: Int, private val deletable: Boolean) : BaseRecyclerHolder(view) {

    private val pictureView: ImageView?
    private val deleteView: ImageView?
    private val displayOptions: DisplayImageOptions = ImageUtils.rgb565Options(R.drawable.image_place_holder_306_306, true)

    init {
        pictureView = findView(R.id.image_view_picture) as ImageView?
        deleteView = findView(R.id.image_view_delete) as ImageView?
        deleteView?.visibility = if (deletable) View.VISIBLE else View.GONE
    }

    /**
     * Non-deletable holders load imageUrl with a fixed query suffix appended, and deletable ones
     * load the plain URL. Both posted events always carry the unsuffixed imageUrl. An
     * OutOfMemoryError while loading is logged and swallowed, so the listeners are still attached.
     */
    fun bindImages(imageUrl: String, images: List<String>) {
        val url: String
        if (!deletable) {
            url = imageUrl + "?imageView2/1/w/300"
        } else {
            url = imageUrl
        }
        try {
            ImageLoader.getInstance().displayImage(url, pictureView, displayOptions)
        } catch (e: OutOfMemoryError) {
            DebugLog.error("ClassImageViewHolder", e.message)
        }

        if (deletable) {
            deleteView?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(viewId: Int, view: View) {
                    EventBus.post(UrlItem(imagePosition, imageUrl))
                }
            })
        }

        pictureView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(viewId: Int, view: View) {
                EventBus.post(PageImages(imagePosition, imageUrl, images))
            }
        })
    }

}
