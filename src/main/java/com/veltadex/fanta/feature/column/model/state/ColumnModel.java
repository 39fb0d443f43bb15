/*
 * Holds the state of one column's home screen, with a Gson name on each field so the state
 * serializes under those keys. Most values are plain getters and setters. The rest are derived on
 * each read from columnDetail, so they stay null or false until a Course is set. applyColumnInfo
 * writes enrollment values into that Course's goal in place. The alias getters near the end hand
 * the same values out under the names the header and tabs read.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.Certificate;
import com.veltadex.a.o.model.ColumnEnrollment;
import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.FeedItem;
import com.veltadex.api.network.model.GoalProgress;
import com.veltadex.fanta.common.model.collection.BooleanUtils;

public final class ColumnModel {

    /**
     * The loaded Course. The title, subtitle, header, image, category, coupon, course-type and
     * certified values are all read from it each time and are not stored separately.
     */
    @SerializedName("column_detail")
    private Course columnDetail;
    @SerializedName("account_self")
    private Membership accountSelf;
    @SerializedName("certificate")
    private Certificate certificate;
    @SerializedName("column_id")
    private String columnId;
    /**
     * A plain int, so it reads 0 until setProgress is called; getPageSource hands out this same
     * value.
     */
    @SerializedName("progress")
    private int progress;
    @SerializedName("refresh_successfully")
    private boolean refreshSuccessfully;
    @SerializedName("course_column_latest_main_activity")
    private FeedItem courseLatestActivity;
    /**
     * Starts false and changes only through setPopTwoNeeded.
     */
    @SerializedName("is_pop_two_needed")
    private boolean popTwoNeeded = false;
    @SerializedName("selected_tab")
    private String selectedTab;
    /**
     * Starts true, so the app bar counts as expanded until setAppbarExpanded(false) is called.
     */
    @SerializedName("is_appbar_layout_expanded")
    private boolean appbarLayoutExpanded = true;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public Membership getAccountSelf() {
        return accountSelf;
    }

    public void setAccountSelf(Membership accountSelf) {
        this.accountSelf = accountSelf;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isRefreshSuccessfully() {
        return refreshSuccessfully;
    }

    public void setRefreshSuccessfully(boolean refreshSuccessfully) {
        this.refreshSuccessfully = refreshSuccessfully;
    }

    public FeedItem getCourseLatestActivity() {
        return courseLatestActivity;
    }

    public void setCourseLatestActivity(FeedItem courseLatestActivity) {
        this.courseLatestActivity = courseLatestActivity;
    }

    public String getColumnTitle() {
        // Null when either the detail or its account is missing; otherwise the account's nickname.
        return columnDetail != null && columnDetail.getAccount() != null ? columnDetail.getAccount().getNickname() : null;
    }

    public void setPopTwoNeeded(boolean isPopTwoNeeded) {
        popTwoNeeded = isPopTwoNeeded;
    }

    public boolean isPopTwoNeeded() {
        return popTwoNeeded;
    }

    public void setSelectedTab(String tab) {
        selectedTab = tab;
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public boolean isCouponAvailable() {
        // True only when a detail with coupon info exists and its enabled flag passes
        // BooleanUtils.valueOrFalse. A missing detail or coupon info gives false before the flag
        // is read.
        return columnDetail != null && columnDetail.getCouponInfo() != null && BooleanUtils.valueOrFalse(columnDetail.getCouponInfo().getEnabled());
    }

    public String getColumnHeader() {
        // Returns the detail's presenter gender, or null when no detail is set.
        return columnDetail == null ? null : columnDetail.getPresenterGender();
    }

    public String getColumnImage() {
        // Returns the detail's assistant name, or null when no detail is set.
        return columnDetail == null ? null : columnDetail.getAssistantName();
    }

    public String getColumnSubtitle() {
        // Returns the account id of the detail, or null when the detail or its account is missing.
        return columnDetail == null || columnDetail.getAccount() == null ? null : columnDetail.getAccount().getId();
    }

    public String getCategoryId() {
        // Returns the avatar of the detail's account, or null when the detail or its account is
        // missing.
        return columnDetail == null || columnDetail.getAccount() == null ? null : columnDetail.getAccount().getAvatar();
    }

    public boolean isAppbarExpanded() {
        return appbarLayoutExpanded;
    }

    public void setAppbarExpanded(boolean appbarLayoutExpanded) {
        this.appbarLayoutExpanded = appbarLayoutExpanded;
    }

    public boolean isCourseColumn() {
        // The literal is the receiver of equals, so a null type gives false instead of throwing.
        return columnDetail != null && "course".equals(columnDetail.getType());
    }

    public boolean isCertified() {
        // Read from the detail's ended flag through BooleanUtils.valueOrFalse; with no detail the
        // result is false.
        return columnDetail != null && BooleanUtils.valueOrFalse(columnDetail.getIsEnded());
    }

    /**
     * Copies id, finish flag, progress and share type from an enrollment onto the Course's goal
     * object. The goal is changed in place, so any holder of the same Course object sees the new
     * values. Returns without any change when no detail or no goal is set.
     */
    public void applyColumnInfo(ColumnEnrollment columnEnrollment) {
        if (columnDetail == null) {
            return;
        }
        GoalProgress goal = columnDetail.getGoal();
        if (goal == null) {
            return;
        }
        goal.setId(columnEnrollment.getId());
        goal.setIsFinish(columnEnrollment.getFinish());
        goal.setProgress(columnEnrollment.getProgress());
        goal.setShareType(columnEnrollment.getShareType());
    }

    // The column home header reads this state under these names.

    public Course getColumn() {
        return getColumnDetail();
    }

    public Membership getMembership() {
        return getAccountSelf();
    }

    public String getRespondentName() {
        return getColumnTitle();
    }

    /**
     * The learning progress shown in the first tab's title of a course column.
     */
    public int getPageSource() {
        return getProgress();
    }

    /**
     * Only course columns show icons on their tabs.
     */
    public boolean showTabIcons() {
        return isCourseColumn();
    }
}
