/*
 * Draws a filled circle with a short bold label centered in it, sized so the circle encloses the
 * label's bounding box plus padding. Each constructor runs init, which reads the styled attributes
 * first and then configures both paints and measures the label bounds once. onMeasure turns those
 * bounds into the radius and a square size, and onDraw reuses that radius and the measured width.
 * So attributes must be read before the paints are set up, and measuring must happen before
 * drawing.
 */
package com.veltadex.fanta.common.view.customview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils

class CouponLabelView : TextView {

    private var circleColor: Int = 0
    private var textColor: Int = 0
    private var textSize: Float = 0.toFloat()
    private var textPadding: Double = 0.toDouble()
    private var radius: Double = 0.toDouble()

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var text: String = "券"
    private val textBounds = Rect()

    private fun init(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)
        setupPaints()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(
                attrs, R.styleable.CouponLabelView)
        circleColor = array.getColor(2,
                ResourceUtils.getColor(R.color.color_f85f48))
        textColor = array.getColor(1, ResourceUtils.getColor(R.color.color_white))
        textSize = array.getDimensionPixelOffset(0,
                resources.getDimensionPixelOffset(R.dimen.font_39px)).toFloat()
        // A missing text attribute keeps the current default label.
        text = array.getString(3) ?: text
        textPadding = array.getDimensionPixelOffset(4,
                resources.getDimensionPixelOffset(R.dimen.coupon_label_view_text_padding)).toDouble()
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = textBounds.width()
        val height = textBounds.height()
        // The radius is half the diagonal of the text box plus the padding, so the box's corners
        // fit inside the circle. For example, bounds of 30 by 40 give a diagonal of 50 and half of
        // 25; with a padding of 6 the radius is 31 and the size is 63. The incoming measure specs
        // are ignored.
        radius = (Math.sqrt((width * width + height * height).toDouble()) / 2.0 + textPadding)
        val size = (radius * 2).toInt() + 1
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        val center = measuredWidth / 2
        canvas?.drawCircle(center.toFloat(), center.toFloat(), radius.toFloat(), circlePaint)
        val fontMetrics = textPaint.fontMetricsInt
        // fontMetrics.top is negative, so this centers the text's top-to-bottom extent vertically.
        // For example, a height of 63, top -30 and bottom 8 give (63 - 8 - 30) / 2 = 12, and 12 +
        // 30 = 42.
        val baseline = (measuredHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
        canvas?.drawText(text, (center - textBounds.width() / 2).toFloat(), baseline.toFloat(), textPaint)
    }

    private fun setupPaints() {
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = circleColor
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = textSize
        textPaint.isFakeBoldText = true
        textPaint.color = textColor
        // The bounds are captured only here, and both onMeasure and onDraw read them.
        textPaint.getTextBounds(text, 0, text.length, textBounds)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }
}
