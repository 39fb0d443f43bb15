/*
 * Fills an announcement row with an Article's title, its author's avatar and nickname, and the
 * assistant info set on the avatar view.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.api.model.Article
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.util.TextUtil
import com.veltadex.fanta.common.view.customview.AvatarView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class LessonAnnouncementViewHolder(itemView: View): BaseRecyclerHolder(itemView) {
    /**
     * Views are looked up once per holder and kept nullable, so a layout lacking an id makes the
     * matching `?.` assignment a no-op.
     */
    private val titleView: TextView? = findView(R.id.text_view_announcement_title) as TextView?
    private val avatarView: AvatarView? = findView(R.id.avatar_view) as AvatarView?
    private val authorNameView: TextView? = findView(R.id.text_view_author_name) as TextView?
    private val avatarOptions: DisplayImageOptions = ImageUtils.defaultAvatarOptions(itemView.context.resources.getDimensionPixelSize(R.dimen.homepage_2_digest_headline_account_avatar_size) / 2)

    fun bindLessonDetail(lessonDetail: Article) {
        // The title goes through TextUtil.joinWrappedLines with argument 10 before it is shown.
        titleView?.text = TextUtil.joinWrappedLines(lessonDetail.title, 10)

        val account = lessonDetail.account
        // With a null account, the avatar, nickname and assistant info all receive null.
        ImageLoader.getInstance().displayImage(account?.avatar, avatarView, avatarOptions)
        authorNameView?.text = account?.nickname
        avatarView?.setAssistantInfo(account)
    }
}
