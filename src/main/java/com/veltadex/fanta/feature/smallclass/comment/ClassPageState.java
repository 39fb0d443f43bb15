/*
 * Plain Gson-mapped holder for a class page's state: the class id, the class detail, the selected
 * tab name and two flags. It contains no logic; each getter returns exactly what its setter or
 * Gson stored, and both booleans default to false until set.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Course2;

/**
 * @description: 专栏-页面-状态
 */

public final class ClassPageState {

    /**
     * class_id : 专栏 ID
     */
    @SerializedName("class_id")
    private String classId;

    /**
     * 专栏详情
     */
    @SerializedName("column_detail")
    private Course2 columnDetail;

    /**
     * 当前选中的Tab
     */
    @SerializedName("selected_tab")
    private String selectedTab;

    /**
     * Defaults to false, so a fresh state reads as not yet retrieved until
     * setRetrieveSuccessfully(true) is called or Gson reads true.
     */
    @SerializedName("retrieve_successfully")
    private boolean retrieveSuccessfully;

    @SerializedName("need_pop_twice")
    private boolean needPopTwice;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Course2 getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course2 columnDetail) {
        this.columnDetail = columnDetail;
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(String selectedTab) {
        this.selectedTab = selectedTab;
    }

    public boolean isRetrieveSuccessfully() {
        return retrieveSuccessfully;
    }

    public void setRetrieveSuccessfully(boolean retrieveSuccessfully) {
        this.retrieveSuccessfully = retrieveSuccessfully;
    }

    public boolean isNeedPopTwice() {
        return this.needPopTwice;
    }

    public void setNeedPopTwice(boolean needPopTwice) {
        this.needPopTwice = needPopTwice;
    }

}
