/*
 * Display settings for a coupon banner, set only through constructors and read through getters.
 * Fields a constructor omits keep Java defaults: the one-argument form leaves title null and
 * dismissable false, and the two-argument form leaves title null.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 新人优惠券条的显示配置
 */
public class CouponConfig {

    private String title;
    private boolean showDetail;
    private boolean dismissable;
    private boolean showButton;

    public CouponConfig(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public CouponConfig(boolean showDetail, boolean dismissable) {
        this.showDetail = showDetail;
        this.dismissable = dismissable;
    }

    public CouponConfig(String title, boolean showDetail, boolean dismissable) {
        this.title = title;
        this.showDetail = showDetail;
        this.dismissable = dismissable;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public boolean isShowButton() {
        return showButton;
    }
}
