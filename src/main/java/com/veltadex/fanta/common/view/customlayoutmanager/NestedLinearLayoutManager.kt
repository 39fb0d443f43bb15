package com.veltadex.fanta.common.view.customlayoutmanager

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

/**
 * a linearlayout manager used in RecyclerView which could not scroll vertically, it needs specified height
 */

class NestedLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Refusing vertical scroll leaves the vertical gesture to the enclosing scrolling parent
     * instead of this list.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
