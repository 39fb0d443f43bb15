/*
 * Fills an announcement header with the title, the author's avatar and the author's nickname, all
 * from one Article2 passed to bindArticle. The views are looked up once at construction and are
 * nullable, so a layout without one of these IDs skips that field.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.api.model.Article2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.util.TextUtil
import com.veltadex.fanta.common.view.customview.AvatarView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class AnnouncementHeaderViewHolder(itemView: View) : BaseRecyclerHolder(itemView) {

    private val titleView: TextView? = itemView.findViewById(R.id.text_view_announcement_title)
    private val avatarView: AvatarView? = itemView.findViewById(R.id.avatar_view)
    private val authorNameView: TextView? = itemView.findViewById(R.id.text_view_author_name)
    /**
     * Passes half of the avatar dimension in pixels, so an 80 px size gives 40. The options are
     * built once per holder and reused on every bind.
     */
    private val avatarOptions: DisplayImageOptions = ImageUtils.defaultAvatarOptions(
            itemView.context.resources.getDimensionPixelSize(R.dimen.homepage_2_digest_headline_account_avatar_size) / 2
    )

    fun bindArticle(articleDetail: Article2) {
        titleView?.text = TextUtil.joinWrappedLines(articleDetail.title, 10)
        val account = articleDetail.account
        // A null account gives a null image URL here, and also a null nickname and null assistant
        // info below.
        ImageLoader.getInstance().displayImage(account?.avatar, avatarView, avatarOptions)
        authorNameView?.text = account?.nickname
        avatarView?.setAssistantInfo(account)
    }
}
