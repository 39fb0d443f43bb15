/*
 * Configures the Sketch image library and prepares SketchImageView instances for the image viewer.
 * initSketch sets process-wide configuration. setupDisplayListener or setupClickAndProgress
 * prepares a view, and loadImage starts its display request. Both setup methods call
 * setDisplayListener, so on a shared view the one called last decides the listener. Null views and
 * null or empty URLs are silently ignored.
 */
package com.veltadex.fanta.feature.imageviewer.controller.util

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.imageviewer.controller.params.PageIdRequest
import com.veltadex.fanta.feature.imageviewer.view.customview.ImageLoadingProgressView

import me.panpf.sketch.Sketch
import me.panpf.sketch.SketchImageView
import me.panpf.sketch.decode.LargeImageChecker
import me.panpf.sketch.SLog
import me.panpf.sketch.request.DisplayListener
import me.panpf.sketch.request.ReadModeFilter

object ImageViewerHelper {

    @JvmStatic
    fun initSketch(context: Context) {
        // Every image is reported as not large, whatever its width and height, so Sketch never
        // takes its large-image path.
        Sketch.with(context).configuration
                .setLargeImageChecker(object : LargeImageChecker {
                    override fun isLargeImage(width: Int, height: Int): Boolean {
                        return false
                    }
                })

        SLog.setLevel(32)
    }

    @JvmStatic
    fun setupDisplayListener(sketchImageView: SketchImageView?, listener: DisplayListener) {
        if (sketchImageView != null) {
            // Zoom is off here, but read mode is still set on the zoomer when one exists, so it is
            // ready if zoom is enabled later.
            sketchImageView.setZoomEnabled(false)
            sketchImageView.zoomer?.setReadMode(true)
            sketchImageView.setDisplayListener(listener)
        }
    }

    @JvmStatic
    fun setupClickAndProgress(pageId: Int, sketchImageView: SketchImageView?, progressView: ImageLoadingProgressView?) {
        if (sketchImageView != null) {
            sketchImageView.setZoomEnabled(true)
            sketchImageView.zoomer?.setReadMode(true)
            sketchImageView.options.setReadModeFilter(object : ReadModeFilter() {
                override fun isReadMode(): Boolean {
                    return true
                }
            })
            // -1 means no page id, and the view gets no click listener; any other id is posted on
            // RxBus as a PageIdRequest when the image is tapped.
            if (pageId != -1) {
                sketchImageView.setOnClickListener(object : GKOnClickListener() {
                    override fun onClicked(id: Int, view: View) {
                        RxBus.post(PageIdRequest(pageId))
                    }
                })
            }
            // The progress view serves as both display listener and download progress listener, so
            // it shows or hides itself and draws progress from the same request.
            if (progressView != null) {
                sketchImageView.setDisplayListener(progressView)
                sketchImageView.setDownloadProgressListener(progressView)
            }
        }
    }

    @JvmStatic
    fun loadImage(url: String?, sketchImageView: SketchImageView?, isRgb565 : Boolean) {
        // lowQualityImage is applied in every case; only the bitmap setting below depends on
        // isRgb565.
        if (url != null && url.isNotEmpty() && sketchImageView != null) {
            val displayRequest = Sketch.with(sketchImageView.context)
                    .display(url, sketchImageView)
                    .lowQualityImage()
            // Chooses between bitmapConfig(RGB_565) and preferQualityOverSpeed() before commit() runs the request.
            if (isRgb565) {
                displayRequest.bitmapConfig(Bitmap.Config.RGB_565)
            } else {
                displayRequest.preferQualityOverSpeed()
            }
            displayRequest.commit()
        }
    }

}
