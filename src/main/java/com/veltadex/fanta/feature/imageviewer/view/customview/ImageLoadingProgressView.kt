/*
 * Draws a circular download-progress ring with a percentage in its centre, or a fixed error
 * message instead. It is also the Sketch display and download listener for a sibling
 * SketchImageView. Download callbacks update progress and repaint. Display callbacks show the view
 * on start and hide it on completion or cancel. On error it switches to the message, remeasures
 * and becomes clickable, and a click clears the error and reloads.
 */
package com.veltadex.fanta.feature.imageviewer.view.customview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.ResourceUtils
import com.veltadex.fanta.common.util.ScreenUtils
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.imageviewer.controller.util.ImageViewerHelper

import me.panpf.sketch.SketchImageView
import me.panpf.sketch.decode.ImageAttrs
import me.panpf.sketch.request.CancelCause
import me.panpf.sketch.request.ErrorCause
import me.panpf.sketch.request.ImageFrom
import me.panpf.sketch.request.DisplayListener
import me.panpf.sketch.request.DownloadProgressListener

class ImageLoadingProgressView : View, DisplayListener, DownloadProgressListener {

    /**
     * Percentage derived in onUpdateDownloadProgress; it drives both the arc sweep and the centred
     * text.
     */
    private var progress = 0
    /**
     * When true, onMeasure and onDraw show the error message instead of the ring; onError sets it
     * and the retry click clears it.
     */
    private var showError = false

    //圆环半径
    private val circleRadius: Float
    //圆环线宽
    private val strokeWidth: Float
    //文字大小
    private val textSize: Float
    //圆环底色
    @ColorInt
    private val trackColor: Int
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    //加载进度色
    @ColorInt
    private val progressColor: Int
    private val progressPaint: Paint
    private val textPaint: Paint

    private val center: Float
    private val size: Float
    private val arcBounds: RectF
    private val textBounds: Rect

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs, defStyleAttr)

    init {
        circleRadius = resources.getDimensionPixelOffset(R.dimen.image_load_progress_view_circle_radius).toFloat()
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.image_load_progress_view_circle_width).toFloat()
        textSize = resources.getDimensionPixelSize(R.dimen.image_load_progress_view_text_size).toFloat()


        trackColor = ResourceUtils.getColor(R.color.color_33ffffff)
        trackPaint.strokeWidth = strokeWidth
        trackPaint.style = Paint.Style.STROKE
        trackPaint.color = trackColor


        progressColor = ResourceUtils.getColor(R.color.color_f85f48)
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint.strokeWidth = strokeWidth
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = progressColor

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = textSize
        textPaint.color = progressColor

        // The view is a square of side 2 * (radius + stroke). With radius 20 and stroke 4, center
        // is 24, size is 48 and the arc bounds run 4..44: a 40-wide box whose arc matches the
        // track circle's radius.
        center = circleRadius + strokeWidth
        size = 2 * center
        arcBounds = RectF()
        arcBounds.set(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth)

        textBounds = Rect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (showError) {
            textPaint.measureText("啊哦，服务器开小差了，点此重试")
            // The error state is as wide as the message text and 200dp tall, and it ignores the
            // measure specs.
            setMeasuredDimension(textPaint.measureText("啊哦，服务器开小差了，点此重试").toInt(), ScreenUtils.dpToPx(200f))
        } else {
            val size = this.size.toInt()
            setMeasuredDimension(size, size)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text: String
        if (showError) {
            text = "啊哦，服务器开小差了，点此重试"
        } else {
            canvas?.drawCircle(center, center, circleRadius, trackPaint)
            // The sweep starts at -90 degrees, the top, and grows 3.6 degrees per percent, so 25%
            // sweeps 90 degrees to the right side.
            canvas?.drawArc(arcBounds, -90f, progress * 3.6f, false, progressPaint)
            text = "$progress%"
        }
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        val fontMetrics = textPaint.fontMetricsInt
        // Centres the font box vertically. With height 48, top -10 and bottom 3, the baseline is
        // (48 - 3 - 10) / 2 + 10 = 27.
        val baseline = (measuredHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
        canvas?.drawText(text, ((measuredWidth - textBounds.width()) / 2).toFloat(), baseline.toFloat(), textPaint)
    }

    override fun onStarted() {
        visibility = View.VISIBLE
        // Clears any retry listener left by onError, so taps during a new load do nothing here.
        setOnClickListener(null)
    }

    override fun onCompleted(drawable: Drawable, imageFrom: ImageFrom, imageAttrs: ImageAttrs) {
        visibility = View.GONE
    }

    override fun onCanceled(cause: CancelCause) {
        visibility = View.GONE
    }

    override fun onError(cause: ErrorCause) {
        showError = true
        // requestLayout is needed because the error state measures differently from the ring.
        requestLayout()
        setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(id: Int, view: View) {
                showError = false
                requestLayout()
                // The retry always decodes without RGB_565. It targets the first SketchImageView
                // among this view's siblings and uses the tag's string as the URL.
                ImageViewerHelper.loadImage(tag.toString(), sketchImageView, false) //需要重新加载
            }
        })
    }

    override fun onUpdateDownloadProgress(total: Int, done: Int) {
        // A zero total would divide by zero, so that update is dropped. Otherwise, done 50 of
        // total 200 gives 25.
        if (total == 0)
            return
        progress = (done.toFloat() / total * 100).toInt()
        // Only values in 0..100 trigger a redraw, though the field keeps whatever was computed.
        if (progress in 0..100) {
            invalidate()
        }
    }

    /**
     * Scans the parent's children in order and returns the first SketchImageView, or null when
     * there is none.
     */
    private val sketchImageView: SketchImageView?
        get() {
            val parent = parent as ViewGroup
            val count = parent.childCount
            (0..count - 1)
                    .map { parent.getChildAt(it) }
                    .filterIsInstance<SketchImageView>()
                    .forEach { return it }
            return null
        }

}
