/*
 * Binds one article summary into a list row, filling the title, a subtitle, the publish date and a
 * comment count. The subtitle and comment count views are hidden when they have nothing to show.
 * After filling the row, bind records an exposure for it and installs a click listener that opens
 * the announcement detail for the article's id. The views are looked up once in init, so bind can
 * run again each time the row is recycled for another article.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.support.annotation.NonNull
import android.view.View
import android.widget.TextView
import com.veltadex.api.model.ArticleSummary
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementDetailFragment

class ArticleInfoViewHolder(itemView: View, private val screenHelper: ReferrerTracker?) : BaseRecyclerHolder(itemView) {
    private val signView: TextView
    private val titleView: TextView
    private val subTitleView: TextView
    private val dateView: TextView
    /**
     * Typed as nullable, so every use in bind checks it and a row without this view still binds.
     */
    private val commentCountView: TextView?

    init {
        signView = findViewById(R.id.text_view_sign)
        titleView = findViewById(R.id.text_view_title)
        subTitleView = findViewById(R.id.text_view_sub_title)
        dateView = findViewById(R.id.text_view_date)
        commentCountView = findViewById(R.id.drawable_text_view_comment_count)
    }

    fun bind(@NonNull articleLite: ArticleSummary) {
        titleView.text = articleLite.title
        // The summary wins unless it is null or empty: a summary of "" with a textContent of
        // "Intro" shows "Intro".
        val content = if (articleLite.summary == null || articleLite.summary.length <= 0) articleLite.textContent else articleLite.summary
        if (content != null && content.length > 0) {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = content
        } else {
            subTitleView.visibility = View.GONE
            // Clearing the text as well as hiding the view keeps a recycled row from holding the
            // previous article's subtitle.
            subTitleView.text = null
        }
        dateView.text = articleLite.formatDatePublished
        // A null count is treated as "0", so null and 0 both hide the view, while a count of 3
        // shows "3".
        val commentsCount = if (articleLite.commentsCount == null) "0" else articleLite.commentsCount.toString()
        if (commentsCount == "0") {
            if (commentCountView != null) {
                commentCountView.visibility = View.GONE
            }
            if (commentCountView != null) {
                commentCountView.text = null
            }
        } else {
            if (commentCountView != null) {
                commentCountView.visibility = View.VISIBLE
            }
            if (commentCountView != null) {
                commentCountView.text = commentsCount
            }
        }
        ExposureEvents.trackView(itemView, screenHelper)
        // The listener is replaced on every bind, so a click opens the id of the article bound
        // most recently.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(position: Int, view: View?) {
                ClassAnnouncementDetailFragment.create(articleLite.id).postEventWithoutContext()
            }
        })
    }
}
