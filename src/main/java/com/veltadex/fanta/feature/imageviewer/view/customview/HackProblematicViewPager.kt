/*
 * A ViewPager whose onInterceptTouchEvent turns an IllegalArgumentException from the standard
 * implementation into false. The event is then not intercepted and stays with the child views. The
 * three-argument constructor passes only context and attrs to the superclass.
 */
package com.veltadex.fanta.feature.imageviewer.view.customview

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class HackProblematicViewPager : ViewPager {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        var result: Boolean

        try {
            result = super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            result = false
        }

        return result
    }

}
