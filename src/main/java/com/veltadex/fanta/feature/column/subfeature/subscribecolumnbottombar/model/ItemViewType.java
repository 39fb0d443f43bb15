/*
 * Lists the eleven kinds of bottom-bar row. The adapter uses each constant's ordinal as its
 * RecyclerView view type and converts it back with getItemViewType, so reordering the constants
 * changes those integers.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model;

public enum ItemViewType {

    /**
     * 预售未购买
     */
    PRE_SELL,

    /**
     * 预售已购买
     */
    PRE_SELL_SUBSCRIBED,

    /**
     * 正常售卖，有入口，有限时优惠
     */
    NORMAL_SELL_WITH_ENTRANCE_WITH_BENEFIT,

    /**
     * 正常售卖，有入口，无限时优惠
     */
    NORMAL_SELL_WITH_ENTRANCE_WITHOUT_BENEFIT,

    /**
     * 正常售卖，无入口，有限时优惠
     */
    NORMAL_SELL_WITHOUT_ENTRANCE_WITH_BENEFIT,

    /**
     * 正常售卖，无入口，无限时优惠
     */
    NORMAL_SELL_WITHOUT_ENTRANCE_WITHOUT_BENEFIT,

    /**
     * 正常售卖，已购买
     */
    NORMAL_SELL_SUBSCRIBED,

    /**
     * 正常售卖，进行中的一期
     */
    NORMAL_SELL_GOING_SEMESTER,

    /**
     * 正常售卖，预约系列课
     */
    NORMAL_SELL_RESERVE_SERIES,

    /**
     * 正常售卖，取消预约系列课
     */
    NORMAL_SELL_DELETE_RESERVED_SERIES,

    /**
     * 正常售卖，其他
     */
    NORMAL_SELL_OTHER;

    /**
     * Maps an ordinal back to its constant and returns null outside 0..10. For example, -1 or 11
     * gives null, and the adapter then falls back to an empty holder.
     */
    public static ItemViewType getItemViewType(int ordinal) {

        ItemViewType[] itemViewTypes = ItemViewType.values();
        if (ordinal >= 0 && ordinal < itemViewTypes.length) {
            return itemViewTypes[ordinal];
        }
        return null;
    }

}
