package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model;

/**
 * 订阅条项类型
 */
public enum ItemViewType {

    /**
     * 预售已订阅
     * 身份：预售单
     * 状态：已订阅
     */
    PRE_SELL_SUBSCRIBED,

    /**
     * 已订阅
     * 状态：已订阅课程（非预售）或已订阅栏目
     */
    NORMAL_SELL_SUBSCRIBED,

    /**
     * 预售中
     * 身份：预售单
     * 状态：未订阅
     */
    PRE_SELL,

    /**
     * 正常售卖中
     * 状态：未订阅
     */
    NORMAL_SELL,


    /**
     * 有进行中的学期
     * 状态：未订阅、销售不可订阅
     */
    NORMAL_SELL_GOING_SEMESTER,

    /**
     * 预约课程提醒
     * 身份：不区分 预售、正价
     * 状态：未报名、未订阅、销售不可订阅、允许预约
     */
    NORMAL_SELL_RESERVE_SERIES,

    /**
     * 取消课程提醒
     * 身份：不区分 预售、正价
     * 状态：未报名、未订阅、销售不可订阅、允许预约、已经预约
     */
    NORMAL_SELL_DELETE_RESERVED_SERIES,

    /**
     * 其他提示
     * 身份：不区分 预售、正价
     * 状态：未订阅、销售不可订阅、非预约（已经结束、名额已满）
     */
    NORMAL_SELL_OTHER;

    /**
     * 返回枚举数组中指定位置的值，越界时返回 null
     */
    public static ItemViewType getItemViewType(int index) {
        // Ordinals are used as RecyclerView view types by SubscribeColumnAdapter, and this is the
        // reverse lookup. A new constant also needs a case in createItemHolder, or it renders as
        // EmptyViewHolder.
        ItemViewType[] allType = ItemViewType.values();
        if (index >= 0 && index < allType.length) {
            return allType[index];
        }
        return null;
    }
}
