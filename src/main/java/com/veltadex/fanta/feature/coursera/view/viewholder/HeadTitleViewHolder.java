/*
 * Shows a catalog's name as the heading of a course's table of contents. The view is found once in
 * the constructor, and bindHead rewrites the text each time the holder is reused.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.CourseCatalog;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * ViewHolder (课程 -> 目录列表的标题)
 */
public final class HeadTitleViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final TextView headTitleView;

    public HeadTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        this.headTitleView = (TextView) this.findView(R.id.text_view_head_title);
    }

    public void bindHead(@NonNull final CourseCatalog courseCatalog) {
        // The text comes from getHeadTitle, so a failing read shows an empty heading instead of
        // leaving the previous one.
        headTitleView.setText(getHeadTitle(courseCatalog));
    }

    /************************************************************************/
    /*                          数据处理                                    */
    /************************************************************************/

    private String getHeadTitle(@NonNull CourseCatalog courseCatalog) {
        // Any exception while reading the name turns into an empty string, so the bind does not
        // crash.
        try {
            return courseCatalog.getName();
        } catch (Exception e) {
            return "";
        }
    }

}
