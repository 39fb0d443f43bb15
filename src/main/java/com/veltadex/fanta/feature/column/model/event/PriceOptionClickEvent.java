/*
 * Immutable record of one price option choice: its list position, the price and day count as
 * nullable Integers, and daysZh as text.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class PriceOptionClickEvent {

    private final int position;
    /**
     * Boxed, so a missing price or day count stays null rather than zero, and unboxing a null
     * throws.
     */
    private final Integer actualPrice;
    private final Integer days;
    private final String daysZh;

    public PriceOptionClickEvent(int position, Integer actualPrice, Integer days, String daysZh) {
        this.position = position;
        this.actualPrice = actualPrice;
        this.days = days;
        this.daysZh = daysZh;
    }

    public int getPosition() {
        return position;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public Integer getDays() {
        return days;
    }

    public String getDaysZh() {
        return daysZh;
    }
}
