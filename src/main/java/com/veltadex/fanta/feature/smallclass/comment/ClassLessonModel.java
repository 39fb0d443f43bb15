/*
 * Paged list of Comment items, inherited from DataList, with a class id and a ReferrerTracker
 * alongside, both mapped by Gson. getAnswers returns the inherited items. The column-named
 * accessors share the classId field with the class-named ones, and setReferrerTracker writes the
 * same field as setViewScreenHelper, so either pair can be used.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Comment;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

/**
 * @description: 专栏-课程-模型
 */

public class ClassLessonModel extends DataList<Comment> {

    /**
     * class_id : 专栏 ID
     */

    @SerializedName("class_id")
    private String classId;

    @SerializedName("sa_app_view_screen_helper")
    private ReferrerTracker viewScreenHelper;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public ReferrerTracker getViewScreenHelper() {
        return viewScreenHelper;
    }

    public void setViewScreenHelper(ReferrerTracker viewScreenHelper) {
        this.viewScreenHelper = viewScreenHelper;
    }

    public List<Comment> getAnswers() {
        return getItems();
    }

    public String getColumnId() {
        return classId;
    }

    public void setColumnId(String columnId) {
        this.classId = columnId;
    }

    public void setReferrerTracker(ReferrerTracker tracker) {
        this.viewScreenHelper = tracker;
    }
}
