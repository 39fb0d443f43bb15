/*
 * Prefixes ¥ to the shared formatter's output for any nonzero or null price; zero instead yields a
 * fixed free-entry text.
 */
package com.veltadex.fanta.feature.tag.view.viewholder

object PriceFormatter {
    fun formatPrice(price: Int?): String {
        return if (price == null || price != 0) {
            "¥" + com.veltadex.fanta.feature.common.format.number.PriceFormatter.formatPrice(
                    price)
        } else {
            "免费参加"
        }
    }
}
