/*
 * Holds the data for one bottom-bar row: a view type fixed at construction, plus optional display
 * values such as price, texts, counts, semester and series fields and the source Course. Every
 * setter returns the same instance, so a caller builds an item in one chained expression right
 * after the constructor. The adapter creates each item this way and later reads it back by type.
 * No setter checks or converts its value.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model;

import android.support.annotation.NonNull;

import com.veltadex.api.network.model.Course;

public final class ColumnBottomItem {

    /**
     * Set once in the constructor and never reassigned. The adapter turns its ordinal into the
     * RecyclerView view type, so this field decides which holder class displays the item.
     */
    @NonNull
    private final ItemViewType type;

    /**
     * Stays false unless setEntrance is called. The adapter sets it only on the going-semester,
     * reservation and hint rows.
     */
    private boolean entrance;

    private String subtitle;

    /**
     * The boxed Integer fields stay null until they are set, so readers must handle null rather
     * than assume zero. A free column is stored with an explicit price of 0.
     */
    private Integer price;

    private String benefitText;

    private Integer count;

    private Integer quota;

    private Integer remaining;

    private String extraText;

    private String semesterName;

    private String semesterDate;

    private String seriesTitle;

    /**
     * The Course the item was built from. It is kept so holders can read values that were not
     * copied into this item.
     */
    private Course column;

    public ColumnBottomItem(@NonNull ItemViewType type) {
        this.type = type;
    }

    @NonNull
    public ItemViewType getType() {
        return type;
    }

    public boolean isEntrance() {
        return entrance;
    }

    /**
     * Like every setter below, this stores the value as given and returns this so that calls can
     * be chained.
     */
    public ColumnBottomItem setEntrance(boolean entrance) {
        this.entrance = entrance;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ColumnBottomItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public Integer getPrice() {
        return price;
    }

    public ColumnBottomItem setPrice(Integer price) {
        this.price = price;
        return this;
    }

    public String getBenefitText() {
        return benefitText;
    }

    public ColumnBottomItem setBenefitText(String benefitText) {
        this.benefitText = benefitText;
        return this;
    }

    public Integer getCount() {
        return count;
    }

    public ColumnBottomItem setCount(Integer count) {
        this.count = count;
        return this;
    }

    public Integer getQuota() {
        return quota;
    }

    public ColumnBottomItem setQuota(Integer quota) {
        this.quota = quota;
        return this;
    }

    public Integer getRemaining() {
        return remaining;
    }

    public ColumnBottomItem setRemaining(Integer remaining) {
        this.remaining = remaining;
        return this;
    }

    public String getExtraText() {
        return extraText;
    }

    public ColumnBottomItem setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    public String getSemesterName() {
        return semesterName;
    }

    public ColumnBottomItem setSemesterName(String semesterName) {
        this.semesterName = semesterName;
        return this;
    }

    public String getSemesterDate() {
        return semesterDate;
    }

    public ColumnBottomItem setSemesterDate(String semesterDate) {
        this.semesterDate = semesterDate;
        return this;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public ColumnBottomItem setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
        return this;
    }

    public Course getColumn() {
        return column;
    }

    public ColumnBottomItem setColumn(Course column) {
        this.column = column;
        return this;
    }

}
