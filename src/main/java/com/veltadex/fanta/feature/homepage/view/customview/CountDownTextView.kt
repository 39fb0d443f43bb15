/*
 * Draws an hours:minutes:seconds countdown straight onto the canvas instead of using TextView's
 * own text. Each part sits in a filled rounded box, and a pair of dots separates neighbouring
 * boxes. Colours, text size, padding, dot radius and height come from the CountDownTextView
 * attributes, with resource defaults. setRemainSecond splits seconds into timeParts; requestLayout
 * then lets onMeasure size the view from the new strings, and invalidate makes onDraw walk
 * currentX left to right with the same spacing onMeasure adds up.
 */
package com.veltadex.fanta.feature.homepage.view.customview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils

class CountDownTextView : TextView {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    private var backgroundColor: Int = 0
    private var textColor: Int = 0
    private var textSize: Float = 0f
    private var paddingStart: Float = 0f
    private var radius: Float = 0f
    private var height: Float = 0f

    /**
     * Running left edge during onDraw; it is reset from the first part on every draw.
     */
    private var currentX: Float?= null

    /**
     * Holds hours, minutes and seconds as display strings, in that order.
     */
    private var timeParts = Array(3){""}

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Fills in "00" before the first measure, so the view is sized for 00:00:00 until
        // setRemainSecond is called.
        for (i in timeParts.indices){
            timeParts[i] = "00"
        }
        readAttributes(context, attrs)
        // Paint settings are applied only here, so the attribute values are fixed after
        // construction.
        updatePaints()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CountDownTextView)
        try {
            backgroundColor = array.getColor(R.styleable.CountDownTextView_countDownBackgroundColor,
                    ResourceUtils.getColor(R.color.color_333333))
            textColor = array.getColor(R.styleable.CountDownTextView_countDownTextColor,
                    ResourceUtils.getColor(R.color.color_white))
            textSize = array.getDimensionPixelOffset(R.styleable.CountDownTextView_countDownTextSize,
                    resources.getDimensionPixelOffset(R.dimen.font_36px)).toFloat()
            paddingStart = array.getDimensionPixelOffset(R.styleable.CountDownTextView_countDownTextPaddingStart,
                    resources.getDimensionPixelOffset(R.dimen.count_down_view_padding_start)).toFloat()
            radius = array.getDimensionPixelOffset(R.styleable.CountDownTextView_countDownCornerRadius,
                    resources.getDimensionPixelOffset(R.dimen.count_down_view_radius)).toFloat()
            height = array.getDimensionPixelOffset(R.styleable.CountDownTextView_countDownHeight,
                    resources.getDimensionPixelOffset(R.dimen.count_down_view_height)).toFloat()
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a value throws.
            array.recycle()
        }
    }

    private fun updatePaints() {
        textPaint.textSize = textSize
        textPaint.color = textColor

        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = backgroundColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentTextWidth = textPaint.measureText(timeParts[0] + timeParts[1] + timeParts[2])
        // Each of the three boxes adds paddingStart on both sides (6p), and each of the two gaps
        // adds radius + paddingStart before and after its dots (4(r+p)); with p=10, r=4 and text
        // 90 wide this gives 60+56+90=206.
        val totalWidth = 6 * paddingStart + 4 * (radius + paddingStart) + contentTextWidth
        // Height is always the attribute value, whatever text size is set.
        val totalHeight = height
        setMeasuredDimension(totalWidth.toInt(), totalHeight.toInt())
    }

    // Each time part sits in a rounded box; two dots separate neighbouring boxes.
    override fun onDraw(canvas: Canvas) {
        currentX = textPaint.measureText(timeParts[0])
        currentX = currentX!! + 2 * paddingStart
        bounds.set(0f, 0f, currentX!!, height)
        // Box corners use three times the dot radius.
        canvas?.drawRoundRect(bounds, 3 * radius, 3 * radius, backgroundPaint)
        val fontMetricsInt = textPaint.fontMetricsInt
        // Centres the text vertically: with measuredHeight 60, top −40 and bottom 10, (60−50)/2+40
        // gives a baseline of 45.
        val baseline = ((measuredHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top).toFloat()
        canvas?.drawText(timeParts[0], paddingStart, baseline, textPaint)
        // Dots sit at one third and two thirds of the height, e.g. 20 and 40 for a height of 60.
        val baseHeight = height / 3
        for (i in 1 until 3) {
            currentX = currentX!! + radius + paddingStart
            canvas?.drawCircle(currentX!!, baseHeight, radius, backgroundPaint)
            canvas?.drawCircle(currentX!!, height - baseHeight, radius, backgroundPaint)

            currentX = currentX!! + radius + paddingStart
            // Box width is the part's text width plus paddingStart on each side, matching the
            // widths summed in onMeasure.
            val right = currentX!! + textPaint.measureText(timeParts[i]) + 2 * paddingStart
            bounds.set(currentX!!, 0f, right, height)
            canvas?.drawRoundRect(bounds, 3 * radius, 3 * radius, backgroundPaint)
            canvas?.drawText(timeParts[i], currentX!! + paddingStart, baseline, textPaint)
            currentX = right
        }

    }

    fun setRemainSecond(remainSecond: Long) {
        if (remainSecond <= 0) {
            timeParts.fill("00")
        } else {
            // 3725 s gives 62 minutes, so hours = 1, minutes = 2 and seconds = 3725−3600−120 = 5,
            // shown as "01","02","05"; 125 s stays in this branch as "00","02","05".
            val totalMinutes = remainSecond / 60
            if (totalMinutes < 60) {
                timeParts[0] = "00"
                timeParts[1] = formatTimeUnit(totalMinutes)
                timeParts[2] = formatTimeUnit(remainSecond % 60)
            } else {
                val totalHours = totalMinutes / 60
                val minutes = totalMinutes % 60
                // Hours are not capped, so 100 hours or more gives a three-digit first part and a
                // wider view.
                timeParts[0] = formatTimeUnit(totalHours)
                timeParts[1] = formatTimeUnit(minutes)
                timeParts[2] = formatTimeUnit(remainSecond - totalHours * 3600 - minutes * 60)
            }
        }
        // The text width can change, so the view needs a new layout pass as well as a redraw.
        requestLayout()
        invalidate()
    }

    private fun formatTimeUnit(time: Long): String {
        // Pads 0–9 to two digits; larger values are shown as they are.
        return if (time in 0..9) "0$time" else time.toString()
    }

}
