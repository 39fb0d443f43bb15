/*
 * Binds one Promotion to a homepage course card. bind runs resetCountDown, then the header,
 * author, duration and price steps, each writing into views looked up once in init, and finally
 * sets a click listener that opens a speech or album detail page. targetType picks the branch in
 * several steps: the exact value "speech" means a single speech, and every other value is treated
 * as an album. The countdown value comes from the CountDownManager passed to the constructor, so
 * holders sharing one manager show the same remaining seconds whenever bind or resetCountDown
 * runs. Every view field is nullable and is written through safe calls.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.api.client.model.Promotion
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.format.number.PriceFormatter
import com.veltadex.fanta.feature.homepage.logic.helper.CountDownManager
import com.veltadex.fanta.feature.homepage.view.customview.CountDownTextView
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * 首页-特惠banner-课程
 */
class CourseViewHolder(itemView: View, // 倒数计时器
                                     private val countDownHelper: CountDownManager) : BaseRecyclerHolder(itemView) {

    // 倒数计时控件
    private val countDownTextView: CountDownTextView?
    // 刷新时间显示控件
    private val refreshTimeView: TextView?
    // 图片控件
    private val imageView: ImageView?
    // 专辑标签
    private val speechAlbumLabel: TextView?
    // 标题
    private val titleView: TextView?
    // 主讲人
    private val authorView: TextView?
    // 时长
    private val durationView: TextView?
    // 价格
    private val priceView: TextView?
    // 原价
    private val originalPriceView: TextView?

    // 图片圆角
    private val imageRadius: Int
    // 图片加载设置
    private val imageOptions: DisplayImageOptions

    /**
     * Each child view is looked up once here, so every later bind reuses the same references.
     */
    init {

        this.countDownTextView = findView(R.id.count_down_text_view)
        this.refreshTimeView = findView(R.id.text_view_refresh_time)
        this.imageView = findView(R.id.image_view_image)
        this.speechAlbumLabel = findView(R.id.text_view_speech_album_label)
        this.titleView = findView(R.id.text_view_title)
        this.authorView = findView(R.id.text_view_author)
        this.durationView = findView(R.id.text_view_duration)
        this.priceView = findView(R.id.text_view_price)
        this.originalPriceView = findView(R.id.text_view_original_price)

        // The corner radius is read in whole pixels and used to build rounded image options with
        // the 216x216 placeholder. All binds of this holder share those options.
        val resources = itemView.context.resources
        imageRadius = resources.getDimensionPixelOffset(R.dimen.special_offer_banner_image_radius)
        imageOptions = ImageUtils.roundedOptions(imageRadius,
                R.drawable.image_place_holder_216_216)

        // Strike-through marks the original price as crossed out. It is set once here because the
        // view is reused across binds.
        this.originalPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * 绑定数据
     */
    fun bind(course: Promotion) {
        // Resetting first makes a recycled holder show the shared manager's current remaining
        // seconds rather than the value from its previous item.
        resetCountDown()
        bindHeader(course)
        bindAuthors(course)
        bindDuration(course)
        bindPrice(course)

        // A new listener is set on every bind and captures this course, so a recycled holder never
        // navigates to its previous item.
        itemView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(id: Int, v: View) {
                val targetId = course.targetId
                // Items without a target id stay clickable but do nothing.
                if (targetId.isNullOrEmpty()) {
                    return
                }

                // Only the exact "speech" type opens the speech page. Any other type, including
                // null, opens the album page, and both are tagged with the "home_promote" source.
                if ("speech" == course.targetType) {
                    SpeechDetailFragment.newInstance(targetId, "home_promote", null, null)
                            .postEventWithoutContext()
                } else {
                    SpeechAlbumDetailFragment.newInstance(targetId, "home_promote", null, null)
                            .postEventWithoutContext()
                }
            }
        })
    }

    /**
     * 绑定头
     */
    private fun bindHeader(course: Promotion) {
        //刷新时间
        refreshTimeView?.text = course.dateStart

        //图片
        ImageLoader.getInstance().displayImage(course.imgUrl, imageView, imageOptions)

        //专辑标签
        speechAlbumLabel?.visibility = if ("speech_album" == course.targetType) View.VISIBLE else View.GONE

        //标题
        titleView?.text = course.title
    }

    /**
     * 填充主讲人
     */
    private fun bindAuthors(course: Promotion) {

        val authors = course.respondentsList
        // With a null or empty list the author text is cleared in this binding.
        if (authors == null || authors.isEmpty()) {
            authorView?.text = ""
            return
        }

        // For a single speech only the first name is shown, however many the list holds.
        if ("speech" == course.targetType) {
            // 非专辑, 显示主讲人
            authorView?.text = authors[0]
        } else {
            // 专辑, 显示主讲人以及总共人数
            val authorCount = authors.size

            // With exactly one album author the count suffix is still appended, e.g. ["A"] gives
            // "A等1人主讲".
            if (authorCount == 1) {
                authorView?.text = authors[0] + "等" + authorCount + "人主讲"
            } else { // > 1
                val authorFormattedString = formatAuthors(authors)
                authorView?.text = authorFormattedString
            }
        }
    }

    /**
     * Joins up to the first two non-empty names with a full-width comma and appends the total
     * count, which also counts names past the second and empty ones. For example, ["A", "B", "C"]
     * gives "A，B等3人主讲".
     */
    private fun formatAuthors(authors: List<String>): String {
        val authorCount = authors.size

        var authorFormattedString = ""
        val N = authors.size
        for (i in 0 until Math.min(N, 2)) {
            var author = authors[i]
            if (!author.isNullOrEmpty()) {
                if (i != 0) {
                    author = "，" + author
                }
                authorFormattedString = authorFormattedString + author
            }
        }
        authorFormattedString = authorFormattedString + "等" + authorCount + "人" + "主讲"
        return authorFormattedString
    }

    /**
     * 绑定时长
     */
    private fun bindDuration(course: Promotion) {

        // Speeches show foodDuration divided by 60 with integer truncation, so 150 gives "2分钟".
        // Albums show the item count, e.g. "共12讲".
        durationView?.text = if ("speech" == course.targetType) {
            "${course.foodDuration.toInt() / 60}分钟"
        } else {
            "共" + course.itemsCount + "讲"
        }
    }

    /**
     * 绑定价格
     */
    private fun bindPrice(course: Promotion) {
        val originalPrice = course.originalPrice
        // The original price is formatted up front because both branches show it, either as the
        // main price or as the struck-through one.
        val emPrice = "¥" + PriceFormatter.formatPrice(originalPrice)

        val promotionPrice = course.promotionPrice
        // A null promotion price means there is no offer. The original price becomes the main
        // price and the struck-through view is hidden.
        if (promotionPrice == null) {
            // 如果没有特惠价, 只显示原价
            priceView?.text = emPrice
            originalPriceView?.visibility = View.GONE
            return
        }
        // 如果有特惠价, 显示特惠价和原价
        if (promotionPrice.toInt() == 0) {
            // Any promotion price whose integer part is 0 shows the free label instead of a
            // number.
            priceView?.text = "免费参加"
        } else {
            priceView?.text = "¥" + PriceFormatter.formatPrice(promotionPrice)
        }
        // Visibility is set back explicitly because a recycled holder may have hidden this view
        // for an item without an offer.
        originalPriceView?.visibility = View.VISIBLE
        originalPriceView?.text = emPrice
    }

    /**
     * 重置倒计时
     */
    fun resetCountDown() {
        // Public so the list can refresh only the countdown without rebinding the whole item.
        countDownTextView?.setRemainSecond(countDownHelper.remainSecond)
    }
}
