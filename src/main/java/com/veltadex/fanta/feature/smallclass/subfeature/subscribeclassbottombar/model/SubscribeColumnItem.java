/*
 * Holds one row of the subscription bar list: a fixed view type chosen at construction plus
 * optional display fields filled through chained setters, each returning this.
 * SubscribeColumnAdapter builds the item on each update, and view holders read it back through the
 * getters. Any field left unset stays null, or false for the benefit flag, so readers must handle
 * nulls. Which fields are filled depends on the view type; for example, NORMAL_SELL_OTHER items
 * carry only the status text.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model;

import android.support.annotation.NonNull;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model.Course2;

/**
 * 订阅条项
 */
public final class SubscribeColumnItem {

    // 条目类型
    @NonNull
    private final ItemViewType viewType;

    // 课程
    private Course2 sell;
    // 课程Id
    private String subtitle;
    // 栏目
    private Course column;

    /**
     * The adapter puts the column id here for column rows and for subscribed-column rows.
     */
    private String priceText;
    // 价格
    private Integer count;
    // 周期类型
    private String amountText;
    // 原价
    private Integer originalPrice;
    /**
     * For benefit sells the adapter fills this from the sell's benefit countdown value, and
     * salePrice from its benefit remainder, alongside the original price.
     */
    private Integer discountPrice;
    private Integer salePrice;
    // 进行中学期名称
    private String tipText;
    /**
     * Filled by the adapter with SellStatusHelper.getSellDate, which is the sell's series id, for
     * the reserve and cancel-reserve rows.
     */
    private String dateText;

    // 状态提示文案
    private String statusText;

    // 是否带栏目福利
    private boolean benefit;

    /**
     * The type cannot change after construction, so getItemViewType reports the same value for
     * this row every time.
     */
    public SubscribeColumnItem(@NonNull ItemViewType type) {
        this.viewType = type;
    }

    // 条目类型
    @NonNull
    public ItemViewType getViewType() {
        return viewType;
    }

    public SubscribeColumnItem setSell(Course2 sell) {
        this.sell = sell;
        return this;
    }

    public Course2 getSell() {
        return sell;
    }

    public SubscribeColumnItem setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SubscribeColumnItem setColumn(Course column) {
        this.column = column;
        return this;
    }

    public Course getColumn() {
        return column;
    }

    public SubscribeColumnItem setPriceText(final String priceText) {
        this.priceText = priceText;
        return this;
    }

    public String getPriceText() {
        return priceText;
    }

    public SubscribeColumnItem setCount(final Integer count) {
        this.count = count;
        return this;
    }

    public Integer getCount() {
        return count;
    }

    public SubscribeColumnItem setAmountText(final String amountText) {
        this.amountText = amountText;
        return this;
    }

    public String getAmountText() {
        return amountText;
    }

    public SubscribeColumnItem setOriginalPrice(final Integer originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public Integer getOriginalPrice() {
        return originalPrice;
    }

    public SubscribeColumnItem setDiscountPrice(final Integer discountPrice) {
        this.discountPrice = discountPrice;
        return this;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public SubscribeColumnItem setSalePrice(final Integer salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public Integer getSalePrice() {
        return salePrice;
    }

    public SubscribeColumnItem setTipText(final String tipText) {
        this.tipText = tipText;
        return this;
    }

    public String getTipText() {
        return tipText;
    }

    public SubscribeColumnItem setDateText(final String dateText) {
        this.dateText = dateText;
        return this;
    }

    public String getDateText() {
        return dateText;
    }

    public SubscribeColumnItem setStatusText(final String statusText) {
        this.statusText = statusText;
        return this;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isBenefit() {
        return benefit;
    }

    public SubscribeColumnItem setBenefit(boolean benefit) {
        this.benefit = benefit;
        return this;
    }
}
