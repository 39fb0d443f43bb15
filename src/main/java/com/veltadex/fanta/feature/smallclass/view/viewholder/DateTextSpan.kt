/*
 * Span for the month and day labels in DateViewHolder, adding nothing to TagSpan.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import com.veltadex.fanta.common.view.customview.TagSpan

class DateTextSpan(textSizeDp: Int, backgroundColor: Int, textColor: Int, hasBackground: Boolean) : TagSpan(textSizeDp, backgroundColor, textColor, hasBackground)
