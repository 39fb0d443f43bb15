/*
 * Binds one course-list row whose content is one of several item kinds, chosen by the item's
 * targetType string. bind first reduces the matching payload (speech, coursera, or a column taken
 * from sub or course) to a common set of locals: id, cover, title, author, period, prices and
 * label flags. It then writes those locals to the views in one shared pass. Finally it installs a
 * click handler that routes by the same targetType. updateDiscountLabels owns the label frame and
 * price views, and formatDuration turns seconds into the speech period text.
 */
package com.veltadex.fanta.feature.tag.view.viewholder

import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.api.course.model.CourseItem
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.view.customview.CouponLabelView
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs
import com.veltadex.fanta.feature.speech.helper.SpeechPromotionHelper
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment
import com.veltadex.third.testinabtesting.TestinAnalytics
import com.nostra13.universalimageloader.core.ImageLoader

class CourseViewHolder(itemView: View) : BaseRecyclerHolder(itemView) {

    private val coverImageView: ImageView? = findView(R.id.image_view_cover) as ImageView?

    private val newCourseLabelView: TextView? = findView(R.id.text_view_new_course_label) as TextView?

    private val titleView: TextView? = findView(R.id.text_view_title) as TextView?
    private val authorAndPeriodView: TextView? = findView(R.id.text_view_author_and_period) as TextView?

    private val discountFrameLayout: FrameLayout? = findView(R.id.frame_layout_discount) as FrameLayout?
    private val promotionLabelView: TextView? = findView(R.id.text_view_promotion_label) as TextView?
    private val benefitLabelView: TextView? = findView(R.id.text_view_banner_benefit_label) as TextView?
    private val discountLabelView: TextView? = findView(R.id.text_view_banner_discount_label) as TextView?
    private val priceView: TextView? = findView(R.id.text_view_price) as TextView?
    private val originalPriceView: TextView? = findView(R.id.text_view_original_price) as TextView?
    private val couponLabelView: CouponLabelView? = findView(R.id.coupon_label) as CouponLabelView?

    private val authorView: TextView? = findView(R.id.text_view_author) as TextView?
    private val periodView: TextView? = findView(R.id.text_view_period) as TextView?

    /**
     * 专栏图片的圆角半径
     */
    private val imageRadius = itemView.context.resources.getDimensionPixelOffset(
            R.dimen.category_list_course_image_radius)
    /**
     * 封面图片的默认配置
     */
    private val placeholderOptions = ImageUtils.centerSquareOptions(imageRadius,
            R.drawable.image_place_holder_216_216)

    init {
        // Draws the original price struck through; this is set once because the view is reused
        // across binds.
        originalPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun bind(courseDetail: CourseItem, trackFrom: String?, trackFromDetail: String?) {
        // These defaults are what an unrecognised targetType renders: no title or texts, a hidden
        // new label, no discount labels and no coupon.
        var courseName: String? = null
        var courseNarrowImage: String? = null
        var courseNew: Boolean? = false
        var courseAuthorNickname: String? = null
        var courseId: String? = null
        var coursePeriod: String? = null
        var coursePrice: String? = null
        var courseOriginalPrice: String? = null
        var courseIsPromoting = false
        var showBenefitLabel: Boolean = false
        var showDiscountLabel: Boolean = false
        var hasValidCoupon: Boolean = false
        // The "speech" branch never sets the benefit or discount flags, so its only possible label
        // is the promotion label.
        when (courseDetail.targetType) {
            "speech" -> {
                val smallClass = courseDetail.speech
                courseId = smallClass.id
                courseNarrowImage = smallClass.icon
                courseNew = smallClass.isNew ?: false
                courseName = smallClass.title
                courseAuthorNickname = smallClass.respondent?.nickname
                courseIsPromoting = SpeechPromotionHelper.isPromoting(smallClass.promotionType)

                // The speech duration arrives in seconds and is shown as whole minutes, or left
                // out when null.
                val label = formatDuration(smallClass.foodDuration)
                coursePeriod = label
                coursePrice = PriceFormatter.formatPrice(smallClass.price)
                courseOriginalPrice = PriceFormatter.formatPrice(smallClass.originalPrice)
                hasValidCoupon = smallClass.hasValidCoupon ?: false
            }

            "coursera" -> {
                val course = courseDetail.coursera
                courseId = course.id
                courseNarrowImage = course.narrowImage
                courseNew = course.isNew ?: false
                courseName = course.name
                courseAuthorNickname = course.account?.nickname
                val label = "${course.period}节课"
                coursePeriod = label
                coursePrice = PriceFormatter.formatPrice(course.price)
                // Coursera items carry a single price, so original equals current and neither a
                // struck-through price nor a discount label appears.
                courseOriginalPrice = coursePrice
                hasValidCoupon = course.hasValidCoupon ?: false
            }

            "sub", "class" -> {
                // For both "sub" and "class" targets, sub is tried first and course is the
                // fallback.
                val column = courseDetail.sub ?: courseDetail.course
                courseId = column.id
                courseNarrowImage = column.narrowImage
                courseNew = column.isNew ?: false
                courseName = column.name
                courseAuthorNickname = column.account?.nickname
                coursePeriod = column.periodZh

                val actualPrice = column.actualPrice
                // When an actual price exists, the list price counts as original only if it is
                // strictly higher. For example, actualPrice 990 with price 1990 gives a
                // struck-through formatted 1990, while a null price or one not above 990 gives
                // matching strings and no discount.
                if (actualPrice != null) {
                    coursePrice = PriceFormatter.formatPrice(actualPrice)
                    val price = column.price
                    courseOriginalPrice = if (price != null && price > actualPrice) {
                        PriceFormatter.formatPrice(price)
                    } else {
                        coursePrice
                    }
                } else {
                    coursePrice = PriceFormatter.formatPrice(column.price)
                    courseOriginalPrice = coursePrice
                }

                // A price difference shows exactly one label: benefit for presale columns
                // (isPresell true), and discount otherwise, including when isPresell is null.
                if (courseOriginalPrice != coursePrice) {
                    if (column.isPresell != true) {
                        showBenefitLabel = false
                        showDiscountLabel = true
                    } else {
                        showBenefitLabel = true
                        showDiscountLabel = false
                    }
                } else {
                    showBenefitLabel = false
                    showDiscountLabel = false
                }
                hasValidCoupon = column.hasValidCoupon ?: false
            }
            else -> { }
        }

        ImageLoader.getInstance().displayImage(courseNarrowImage, coverImageView, placeholderOptions)
        newCourseLabelView?.visibility = if (courseNew == true) View.VISIBLE else View.GONE
        titleView?.text = courseName
        // Joins author and period with " | " when both are non-empty. It falls back to whichever
        // one is present, or to an empty string when neither is.
        val authorAndPeriod = if (!courseAuthorNickname.isNullOrEmpty()) {
            if (!coursePeriod.isNullOrEmpty()) {
                "$courseAuthorNickname | $coursePeriod"
            } else {
                courseAuthorNickname
            }
        } else {
            if (!coursePeriod.isNullOrEmpty()) {
                coursePeriod
            } else {
                ""
            }
        }
        authorAndPeriodView?.text = authorAndPeriod
        // The separate author and period views get the raw values, null included, regardless of
        // the combined text above.
        authorView?.text = courseAuthorNickname
        periodView?.text = coursePeriod
        updateDiscountLabels(showBenefitLabel, showDiscountLabel, courseIsPromoting,
                coursePrice, courseOriginalPrice, hasValidCoupon)

        // A val copy lets the listener use the id as non-null after the isNullOrEmpty check; a
        // captured var could not be smart cast.
        val currentId = courseId
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(position: Int, view: View) {
                if (!currentId.isNullOrEmpty()) {
                    // This generic click event fires for every row with an id, before the per-type
                    // event. An unknown targetType gets only this event and no navigation.
                    TestinAnalytics.getInstance().track("click_knowledge_category_detail_item")
                    // Each type navigates differently: speech posts a detail fragment, while
                    // coursera, sub and class each post their own event object on RxBus.
                    when (courseDetail.targetType) {
                        "speech" -> {
                            /**从品类详情跳转的新课UV统计*/
                            TestinAnalytics.getInstance().track("speech_uv_from_knowledge_category_detail")
                            SpeechDetailFragment.newInstance(currentId, null, false, "icon_list",
                                    null, trackFrom, trackFromDetail).postEventWithoutContext()
                        }
                        "coursera" -> {
                            /**从品类详情跳转的课程UV统计*/
                            TestinAnalytics.getInstance().track("course_uv_from_knowledge_category_detail")
                            RxBus.post(ShareEvent(currentId, "icon_list",
                                    null, trackFrom, trackFromDetail))
                        }
                        "sub" -> {
                            /**从品类详情跳转的专栏UV统计*/
                            TestinAnalytics.getInstance().track("column_uv_from_knowledge_category_detail")
                            RxBus.post(ColumnDetailEvent(currentId, null, "icon_list",
                                    null, trackFrom, trackFromDetail, null))
                        }
                        "class" -> {
                            /**从品类详情跳转的班级UV统计*/
                            TestinAnalytics.getInstance().track("class_uv_from_knowledge_category_detail")
                            RxBus.post(ContentArgs(currentId, "icon_list", null,
                                    trackFrom, trackFromDetail))
                        }
                    }
                }
            }
        })
    }

    /**
     * The frame is visible when any of benefit, discount or promotion applies, and it then shows
     * at most one label, in that priority order. For example, a promoting column with a discount
     * shows the discount label, not the promotion label. Otherwise the frame and all labels are
     * hidden, so a recycled row loses earlier labels.
     */
    private fun updateDiscountLabels(showBenefitLabel: Boolean, showDiscountLabel: Boolean,
                                     courseIsPromoting: Boolean, coursePrice: String?,
                                     courseOriginalPrice: String?, hasValidCoupon: Boolean) {
        // Show discount or not
        if (showBenefitLabel || showDiscountLabel || courseIsPromoting) {
            discountFrameLayout?.visibility = View.VISIBLE
            // Show benefit label / discount label / promotion label
            if (showBenefitLabel) {
                benefitLabelView?.visibility = View.VISIBLE
                discountLabelView?.visibility = View.GONE
                promotionLabelView?.visibility = View.GONE
            } else if (showDiscountLabel) {
                benefitLabelView?.visibility = View.GONE
                discountLabelView?.visibility = View.VISIBLE
                promotionLabelView?.visibility = View.GONE
            } else {
                benefitLabelView?.visibility = View.GONE
                discountLabelView?.visibility = View.GONE
                promotionLabelView?.visibility = View.VISIBLE
            }
        } else {
            discountFrameLayout?.visibility = View.GONE
            benefitLabelView?.visibility = View.GONE
            discountLabelView?.visibility = View.GONE
            promotionLabelView?.visibility = View.GONE
        }
        // Show price
        priceView?.text = coursePrice
        // Show original price or not
        if (coursePrice == courseOriginalPrice) {
            originalPriceView?.visibility = View.GONE
            originalPriceView?.text = null
        } else {
            originalPriceView?.visibility = View.VISIBLE
            originalPriceView?.text = courseOriginalPrice
        }
        // Show Coupon label
        couponLabelView?.visibility = if (hasValidCoupon) View.VISIBLE else View.GONE
    }

    private fun formatDuration(seconds: Int?): String? {
        // Integer division drops leftover seconds: 150 becomes 2 minutes and 59 becomes 0.
        return if (seconds == null) null else "${seconds / 60}分钟"
    }
}
