/*
 * Shows a lesson inside WebViewHolder. bindLessonDetail records the Article and loads the lesson's
 * web page on the API host. getWebArgs then builds share metadata from that stored Article, so it
 * reflects the most recent bind, and before any bind its article-derived values are null.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.veltadex.api.fantav1.Fantav1NetManager
import com.veltadex.api.model.Article
import com.veltadex.fanta.common.view.holder.WebViewHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker

class LessonShareViewHolder(private val position: Int, itemView: View, saAppViewScreenHelper: ReferrerTracker): WebViewHolder(itemView, saAppViewScreenHelper) {
    /**
     * Set only in bindLessonDetail and read by getWebArgs.
     */
    private var lessonDetail: Article? = null

    override fun getWebArgs(): Bundle {
            val args = Bundle()
            args.putBoolean("shareable", true)
            args.putString("category", "class_lesson")
            args.putString("product_id", lessonDetail?.columnId)
            args.putString("content_title", lessonDetail?.title)
            args.putString("content_author", lessonDetail?.account?.nickname)
            args.putString("content_id", lessonDetail?.id)
            val gson = Gson()
            // The inherited exposureTracker is passed as a Gson JSON string, since a Bundle here
            // carries it as a plain string.
            args.putString("sa_app_view_screen_helper", gson.toJson(exposureTracker))
            args.putString("share_key", lessonDetail?.shareKey)
            return args
        }

    fun bindLessonDetail(lessonDetail: Article) {
        // The position fixed at construction becomes the web holder's source id on every bind.
        setSourceId(position)
        this.lessonDetail = lessonDetail
        loadUrl("https://" + Fantav1NetManager.getInstance().host + "/webview/class_lesson/" + lessonDetail.id)
    }
}
