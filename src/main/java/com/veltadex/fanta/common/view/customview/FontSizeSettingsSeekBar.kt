/*
 * A SeekBar that draws a horizontal line with evenly spaced tick marks under the normal bar and
 * thumb. The constructors read the attributes and build the paint. onSizeChanged derives the tick
 * spacing from the width, the padding and the tick count, and onDraw draws the line and ticks
 * before calling super. The nullable fields are force-unwrapped, so onSizeChanged must run before
 * onDraw.
 */
package com.veltadex.fanta.common.view.customview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ScreenUtils

class FontSizeSettingsSeekBar : SeekBar {

    private var paint: Paint? = null
    private var lineColor: Int? = null
    private var tickHalfLength: Int? = null
    private var viewHeight: Int? = null
    private var tickSpacing: Int? = null
    /**
     * This is the number of progress units per tick interval. max must be at least this value, or
     * max / multiProgress is zero and the division in onSizeChanged throws.
     */
    var multiProgress = 1
    private var padding: Int? = null
    private var lineWidth: Int? = null

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(
                attrs, R.styleable.FontSizeSettingsSeekBar)
        lineColor = array.getColor(0,
                Color.rgb(196, 196, 196))
        lineWidth = array.getDimensionPixelOffset(
                2, ScreenUtils.dpToPx(0.5f))
        tickHalfLength = array.getDimensionPixelOffset(
                1, ScreenUtils.dpToPx(3f))
        // The padding is read as a plain integer and is used directly as pixels on each side.
        padding = array.getInt(3, 50)
        array.recycle()
        setupPaint()
    }

    private fun setupPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.color = lineColor!!
        paint!!.style = Paint.Style.FILL_AND_STROKE
        paint!!.strokeWidth = lineWidth!!.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        // For example, w = 600, padding 50, max 100 and multiProgress 20 give 5 intervals and a
        // spacing of (600 - 100) / 5 = 100. Integer division can leave the last tick short of the
        // line's end.
        tickSpacing = (w - padding!! * 2) / (max / multiProgress)
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.drawLine(padding!!.toFloat(), (viewHeight!! / 2).toFloat(),
                (width - padding!!).toFloat(), (viewHeight!! / 2).toFloat(), paint!!)
        // The inclusive range draws max / multiProgress + 1 ticks: six in the example above, at x
        // = 50, 150 and so on up to 550.
        for (i in 0..max / multiProgress) {
            canvas?.drawLine((tickSpacing!! * i + padding!!).toFloat(),
                    (viewHeight!! / 2 - tickHalfLength!!).toFloat(),
                    (tickSpacing!! * i + padding!!).toFloat(),
                    (viewHeight!! / 2 + tickHalfLength!!).toFloat(), paint!!)
        }
        // Calling super last draws the bar and thumb on top of the ticks.
        super.onDraw(canvas)
    }
}
