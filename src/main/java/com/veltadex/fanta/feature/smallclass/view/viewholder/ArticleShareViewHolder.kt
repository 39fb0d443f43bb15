/*
 * Shows an article in a web view and supplies its share arguments. bindArticle stores the article
 * and then loads its page, and getWebArgs reads the stored article. Before any bind, every article
 * field in the bundle is null.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.veltadex.api.header.Fantav1NetManager
import com.veltadex.api.model.Article2
import com.veltadex.fanta.common.view.holder.WebViewHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker

class ArticleShareViewHolder(
        itemView: View,
        saAppViewScreenHelper: ReferrerTracker
) : WebViewHolder(itemView, saAppViewScreenHelper) {

    private var article: Article2? = null

    override fun getWebArgs(): Bundle? {
        return Bundle().apply {
            putBoolean("shareable", true)
            putString("category", "class_article")
            putString("product_id", article?.columnId)
            putString("content_title", article?.title)
            putString("content_author", article?.account?.nickname)
            putString("content_id", article?.id)
            // Serializes the inherited exposureTracker to a JSON string with Gson so it can go
            // into the Bundle.
            putString("sa_app_view_screen_helper", Gson().toJson(exposureTracker))
            putString("share_key", article?.shareKey)
        }
    }

    fun bindArticle(articleDetail: Article2) {
        article = articleDetail
        loadUrl("https://${Fantav1NetManager.getInstance().host}/webview/class_article/${articleDetail.id}")
    }
}
