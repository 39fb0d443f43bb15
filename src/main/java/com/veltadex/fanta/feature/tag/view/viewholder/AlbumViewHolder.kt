/*
 * Renders one album entry of a course list into a row. bind takes the album out of a CourseItem,
 * formats its prices, and fills the cover, title, lecturer summary and price views. It then
 * installs a click handler that opens the album detail. View lookups and image options are
 * resolved once per holder in the constructor, so bind can run again each time the row is
 * recycled. Every view is nullable, and a write is skipped when the layout lacks that view.
 * updatePriceViews and formatLecturerSummary are helpers that only bind calls.
 */
package com.veltadex.fanta.feature.tag.view.viewholder

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.api.course.model.Album
import com.veltadex.api.course.model.CourseItem
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.view.customview.CouponLabelView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.speech.helper.SpeechPromotionHelper
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment
import com.veltadex.third.testinabtesting.TestinAnalytics
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class AlbumViewHolder(itemView: View) : BaseRecyclerHolder(itemView) {

    private val coverImageView: ImageView? = findView(R.id.image_view_cover) as ImageView?

    private val authorAndPeriodView: TextView? = findView(
            R.id.text_view_author_and_period) as TextView?
    private val titleView: TextView? = findView(R.id.text_view_title) as TextView?

    private val promotionLabelView: TextView? = findView(R.id.text_view_promotion_label) as TextView?
    private val priceView: TextView? = findView(R.id.text_view_price) as TextView?
    private val originalPriceView: TextView? = findView(R.id.text_view_original_price) as TextView?
    private val couponLabelView: CouponLabelView? = findView(R.id.coupon_label) as CouponLabelView?

    private val placeholderOptions: DisplayImageOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_1688_1080)

    init {
        // Sets the paint flags so the original price is drawn struck through; this is done once
        // here because the flag stays on the reused view across binds.
        originalPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun bind(courseDetail: CourseItem, trackFrom: String?, trackFromDetail: String?) {
        val album: Album = courseDetail.album
        val courseIsPromoting = SpeechPromotionHelper.isPromoting(album.promotionType)
        val coursePrice = PriceFormatter.formatPrice(album.actualPrice)
        val courseOriginalPrice = PriceFormatter.formatPrice(album.totalOffer)
        // A null coupon flag counts as no coupon.
        val hasValidCoupon: Boolean = album.hasValidCoupon == true

        ImageLoader.getInstance().displayImage(album.coverImage, coverImageView, placeholderOptions)
        titleView?.text = album.title
        authorAndPeriodView?.text = formatLecturerSummary(album)
        updatePriceViews(courseIsPromoting, coursePrice, courseOriginalPrice, hasValidCoupon)

        // Each bind sets a new listener that replaces the previous one, so the captured album
        // always matches the data currently shown in the row.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(position: Int, view: View) {
                val currentId = album.id
                // Rows without an album id stay clickable but do nothing: no tracking and no
                // navigation.
                if (!currentId.isNullOrEmpty()) {
                    /**从课包跳转的新课UV统计*/
                    TestinAnalytics.getInstance().track("speech_album_uv_from_knowledge_category_detail")
                    SpeechAlbumDetailFragment.newInstance(currentId, null,
                            "icon_list", null, trackFrom, trackFromDetail).postEventWithoutContext()
                }
            }
        })
    }

    private fun updatePriceViews(courseIsPromoting: Boolean, coursePrice: String, courseOriginalPrice: String?,
                                 hasValidCoupon: Boolean) {
        promotionLabelView?.visibility = if (courseIsPromoting) View.VISIBLE else View.GONE
        priceView?.text = coursePrice
        // Compares the formatted strings, not the numbers, so two zero prices both become the free
        // text and the struck-through view is hidden. Clearing the text keeps a stale price off
        // the recycled view.
        if (coursePrice == courseOriginalPrice) {
            originalPriceView?.visibility = View.GONE
            originalPriceView?.text = null
        } else {
            originalPriceView?.visibility = View.VISIBLE
            originalPriceView?.text = courseOriginalPrice
        }
        couponLabelView?.visibility = if (hasValidCoupon) View.VISIBLE else View.GONE
    }

    /**
     * Builds "共N讲" from the album's item count, followed by a lecturer part when there are
     * nicknames. One nickname gets the 主讲 suffix. Two or more list at most the first two,
     * separated by a full-width comma, then 等 with the total count. For example, nicknames A, B, C
     * with 12 items give "共12讲，A，B等3人主讲".
     */
    private fun formatLecturerSummary(album: Album): String {
        var lecturerNames = ""
        album.respondents?.map { it.nickname }?.let { nicknames ->
            if (nicknames.isNotEmpty()) {
                if (nicknames.size == 1) {
                    lecturerNames = nicknames[0] + "主讲"
                } else {
                    for (i in 0 until Math.min(nicknames.size, 2)) {
                        // Null nicknames among the first two are skipped. The comma is only added
                        // after index 0, so a null first name leaves just the second.
                        nicknames[i]?.also {
                            lecturerNames += if (i == 1) nicknames[i] else nicknames[i] + "，"
                        }
                    }
                    lecturerNames += "等${nicknames.size}人主讲"
                }
            }
        }

        val courseDetailText: String =
                if (lecturerNames.isEmpty()) {
                    "共${album.itemsCount}讲"
                } else {
                    "共${album.itemsCount}讲，$lecturerNames"
                }
        return courseDetailText
    }

}
