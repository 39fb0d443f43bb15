package com.veltadex.fanta.common.view.customlayoutmanager

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet

/**
 * a gridview layout manager used in RecyclerView which could not scroll vertically, it needs specified height
 */

class NestedGridLayoutManager : GridLayoutManager {

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    /**
     * Refusing vertical scroll leaves the vertical gesture to the enclosing scrolling parent
     * instead of this grid.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
