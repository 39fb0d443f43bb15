/*
 * Shows a course cover header: a background image, the author's nickname and the course title. The
 * two bind methods differ only in which image they load, the cover image or the general image.
 * Both use one set of display options built in the constructor.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ViewHolder (课程 -> 封面头部)
 */
public final class HeaderViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final ImageView backgroundView;
    @NonNull
    private final TextView authorView;
    @NonNull
    private final TextView titleView;

    @NonNull
    private final DisplayImageOptions displayOptions;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.backgroundView = (ImageView) this.findView(R.id.image_view_head_background);
        this.authorView = (TextView) this.findView(R.id.text_view_author);
        this.titleView = (TextView) this.findView(R.id.text_view_title);

        // Built once per holder and reused on every bind. Images are cached in memory and on disk,
        // and a failed load shows a fixed placeholder drawable.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.image_place_holder_1688_1080)
                .build();
    }

    public void bindCourse(@NonNull final Course course) {
        ImageLoader.getInstance().displayImage(course.getCoverImage(), backgroundView, displayOptions);
        authorView.setText(getAuthorName(course));
        titleView.setText(course.getName());
    }

    /**
     * Same as bindCourse, except that the background comes from getImage() instead of the cover
     * image.
     */
    public void bindCoursePoster(@NonNull final Course course) {
        ImageLoader.getInstance().displayImage(course.getImage(), backgroundView, displayOptions);
        authorView.setText(getAuthorName(course));
        titleView.setText(course.getName());
    }

    private String getAuthorName(Course course){
        // A missing account, or any other exception, gives an empty author name.
        try {
            return course.getAccount().getNickname();
        }catch (Exception e){
            return "";
        }
    }

}
