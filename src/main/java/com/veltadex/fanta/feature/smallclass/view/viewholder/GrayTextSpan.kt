/*
 * Span for the year label in YearViewHolder; it adds nothing to TagSpan itself.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import com.veltadex.fanta.common.view.customview.TagSpan

class GrayTextSpan(textSizeDp: Int, backgroundColor: Int, textColor: Int, hasBackground: Boolean) : TagSpan(textSizeDp, backgroundColor, textColor, hasBackground)
