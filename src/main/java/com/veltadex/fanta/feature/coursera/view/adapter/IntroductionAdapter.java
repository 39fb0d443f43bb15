/*
 * Shows a course introduction as two rows, a poster header and a web-view body, when the model has
 * a course, and as no rows otherwise. The body row reuses one GKWebView supplied by the caller,
 * and building that row first detaches the view from any earlier parent. refresh rebuilds the rows
 * from the model and redraws them. The public createHolder and bindHolder are what the
 * RecyclerView create and bind callbacks call.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.model.data.CourseraDetailData;
import com.veltadex.fanta.feature.coursera.view.viewholder.CourseWebViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class IntroductionAdapter extends RecyclerView.Adapter {

    /**
     * Ordinals are the view types returned by getItemViewType.
     */
    private enum IntroItemType {
        COURSE_HEAD_LAYOUT,
        CONTENT_LAYOUT;

        public static IntroItemType fromOrdinal(int ordinal) {
            IntroItemType[] values = IntroItemType.values();
            if (ordinal < 0 || ordinal >= values.length) return null;
            return values[ordinal];
        }

    }

    /**
     * Both rows carry the same course; the type alone decides how it is shown.
     */
    private static final class IntroItem {

        private final IntroItemType type;
        private Course course;

        private IntroItem(IntroItemType type) {
            this.type = type;
        }

        private IntroItem setCourse(Course course) {
            this.course = course;
            return this;
        }

    }

    private final CourseraDetailData model;
    private final @NonNull ReferrerTracker tracker;
    /**
     * One view shared by every body holder; it can sit in only one parent at a time.
     */
    private final @NonNull GKWebView webView;
    private final List<IntroItem> items;

    public IntroductionAdapter(@NonNull CourseraDetailData model,
                               @NonNull ReferrerTracker tracker,
                               @NonNull GKWebView webView) {
        this.model = model;
        this.tracker = tracker;
        this.webView = webView;
        this.items = new ArrayList<>();
        rebuildItems();
    }

    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    private void rebuildItems() {
        items.clear();
        Course course = model.getCourse();
        // Without a course there are no rows and getItemCount returns 0.
        if (course == null) return;
        items.add(new IntroItem(IntroItemType.COURSE_HEAD_LAYOUT).setCourse(course));
        items.add(new IntroItem(IntroItemType.CONTENT_LAYOUT).setCourse(course));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    public @NonNull BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        IntroItemType type = IntroItemType.fromOrdinal(viewType);
        if (type != null) switch (type) {
            case COURSE_HEAD_LAYOUT:
                holder = new HeaderViewHolder(
                        ViewInflater.inflate(R.layout.item_coursera_introduce_head_layout, parent, false)
                );
                break;
            case CONTENT_LAYOUT:
                // A view that already has a parent cannot be added to another view group, so the
                // shared web view is detached before it goes into a new holder.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                // The holder wraps the same web view each time rather than inflating its own
                // layout.
                holder = new CourseWebViewHolder(webView, tracker);
                break;
        }
        return holder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        IntroItemType type = IntroItemType.fromOrdinal(holder.getItemViewType());
        if (type != null) {
            IntroItem data = items.get(position);
            Course course = data.course;
            switch (type) {
                case COURSE_HEAD_LAYOUT:
                    ((HeaderViewHolder) holder).bindCoursePoster(course);
                    break;
                case CONTENT_LAYOUT:
                    ((CourseWebViewHolder) holder).openWebPage(
                            course.getId(), "viewholder_type_introduction");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

}
