/*
 * Shows or hides a floating bar for a featured course in a novice area, and refreshes its title,
 * subtitle, pre-sale badge, detail link and purchase button on each bind. The constructor looks up
 * the child views once. bind takes its data from a small-class detail, a column detail or the
 * plain course, then derives an id and flags from it and rewires the click listeners. Clicks do
 * not navigate directly: they post events on RxBus or post fragment-launch events. buildTitleSpan
 * builds the title text, giving the quoted title and the author's nickname separate styles.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.NoviceColumnDetail;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.PaymentToken;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NoviceFloatingView {

    private final LinearLayout floatingLayout;

    private final ReferrerTracker trackingInfo;

    private final TextView preSellView;

    private final TextView titleView;

    private final TextView subTitleView;

    private final TextView toDetailView;

    private final TextView toSubscribeView;

    /**
     * The five text views must exist inside the floating layout, because each cast result is used
     * without a null check. In Android, setOnClickListener marks the view clickable even when
     * given null. So the bar takes taps with no action, and they don't reach the views behind it.
     */
    public NoviceFloatingView(@NonNull View noviceAreaView, ReferrerTracker trackingInfo) {
        this.floatingLayout = (LinearLayout) noviceAreaView.findViewById(R.id.linear_layout_novice_area_floating_view);
        this.trackingInfo = trackingInfo;
        this.preSellView = (TextView) floatingLayout.findViewById(R.id.text_view_pre_sell);
        this.titleView = (TextView) floatingLayout.findViewById(R.id.text_view_title_and_author);
        this.subTitleView = (TextView) floatingLayout.findViewById(R.id.text_view_sub_title);
        this.toDetailView = (TextView) floatingLayout.findViewById(R.id.text_view_to_detail);
        this.toSubscribeView = (TextView) floatingLayout.findViewById(R.id.text_view_to_subscribe);
        this.floatingLayout.setOnClickListener(null);
    }

    /**
     * A null course returns at once and leaves the bar as the previous bind set it. When
     * topVisible is false, the bar is hidden and its content is left as it was.
     */
    public void bind(Course course, NoviceColumnDetail columnDetail, boolean topVisible) {
        final String courseId;
        SpannableString courseTitle;
        String courseSubTitle;
        // Each flag gets exactly one value on every branch, which keeps it effectively final so
        // the anonymous listeners below can capture it; a second assignment would stop
        // compilation.
        boolean isSubscribed;
        boolean isPreSell;
        boolean closeAccess;
        boolean isUnableToBuy;
        boolean isClassType;
        if (course == null) {
            return;
        }
        if (topVisible) {
            // 展示
            floatingLayout.setVisibility(View.VISIBLE);
            // 更新内容
            if (columnDetail != null && "class".equals(columnDetail.getType())) {
                isClassType = true;
                Course2 course2 = columnDetail.getSmallClass();
                courseId = course2 != null ? course2.getId() : "";
                courseSubTitle = getSubTitle(course2);
                courseTitle = buildTitle(course2);
                isSubscribed = SafeAccessors.isSubscribed(course2);
                isPreSell = SafeAccessors.isPreSell(course2);
                closeAccess = course2 != null && ColumnItemChecks.isAccessClosed(course2);
                isUnableToBuy = course2 == null || ! ColumnItemChecks.canBuy(course2);
            } else if (columnDetail != null) {
                isClassType = false;
                Course course2 = columnDetail.getColumn();
                courseId = SafeAccessors.getId(course2);
                courseSubTitle = getSubTitle(course2);
                courseTitle = buildTitle(course2);
                isSubscribed = course2 != null && ColumnItemChecks.isSubscribed(course2);
                isPreSell = SafeAccessors.isPreSell(course2);
                closeAccess = course2 != null && ColumnItemChecks.isAccessClosed(course2);
                isUnableToBuy = course2 == null || ! ColumnItemChecks.canBuy(course2);
            } else {
                isClassType = false;
                courseId = course.getId();
                courseSubTitle = getSubTitle(course);
                courseTitle = buildTitle(course);
                isSubscribed = ColumnItemChecks.isSubscribed(course);
                isPreSell = SafeAccessors.isPreSell(course);
                closeAccess = ColumnItemChecks.isAccessClosed(course);
                isUnableToBuy = ! ColumnItemChecks.canBuy(course);
            }
            titleView.setText(courseTitle);
            subTitleView.setText(courseSubTitle);
            // 查看更多
            ExposureEvents.trackView(toDetailView, trackingInfo);
            // An empty id clears the previous listener, so a rebound bar cannot open the course
            // from an earlier bind.
            if (! TextUtils.isEmpty(courseId)) {
                toDetailView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View v) {
                        // Small classes open by posting ContentArgs. A column opens its home page
                        // only when it is subscribed and not on pre-sale, so a subscribed pre-sale
                        // column still goes to the unsubscribed detail page.
                        if (isClassType) {
                            RxBus.post(new ContentArgs(courseId, "home_new_user", null));
                            return;
                        }
                        if (isSubscribed && ! isPreSell) {
                            ColumnHomeFragment.newInstance(courseId, "home_new_user", -1).postEventWithoutContext();
                        } else {
                            UnsubscribedColumnDetailFragment.newInstance(courseId, true, "home_new_user", null, null).postEventWithoutContext();
                        }
                    }
                });
            } else {
                toDetailView.setOnClickListener(null);
            }
            // 预售
            preSellView.setVisibility(isPreSell ? View.VISIBLE : View.GONE);
            // 去订阅
            if (isSubscribed || closeAccess || isUnableToBuy) {
                toSubscribeView.setVisibility(View.GONE);
                toSubscribeView.setText(null);
                toSubscribeView.setOnClickListener(null);
            } else {
                toSubscribeView.setVisibility(View.VISIBLE);
                String subscribeButtonTitle;
                // Pre-sale courses get their own label, distinct from the normal purchase label.
                if (isPreSell) {
                    subscribeButtonTitle = "预售购买";
                } else {
                    subscribeButtonTitle = "去购买";
                }
                toSubscribeView.setText(subscribeButtonTitle);
                ExposureEvents.trackView(toSubscribeView, trackingInfo);
                toSubscribeView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View v) {
                        // The purchase request goes out on the bus with a different event type for
                        // each kind: PaymentToken for small classes and Reference for columns,
                        // both carrying only the id.
                        if (isClassType) {
                            RxBus.post(new PaymentToken(courseId));
                        } else {
                            RxBus.post(new Reference(courseId));
                        }
                    }
                });
            }
        } else {
            // 隐藏
            floatingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both overloads return null for a null course, and setText then shows empty text.
     */
    private SpannableString buildTitle(Course course) {
        if (course == null) { return null; }
        return buildTitleSpan(course.getTitle(), getAuthorName(course));
    }

    private SpannableString buildTitle(Course2 course) {
        if (course == null) {return null;}
        return buildTitleSpan(course.getTitle(), getAuthorName(course));
    }

    /**
     * The text is assembled first, with character ranges recorded as each piece is appended, and
     * then spans are applied per range. For example, title "AB" with author "Li" gives "《AB》 Li":
     * the title range is 0 to 4 and the nickname range is 4 to 7. So the separating space takes
     * the nickname style.
     */
    private SpannableString buildTitleSpan(String courseTitle, String authorName) {
        // 拼装标题文本并记录位置
        final List<SpanRange> spanRanges = new ArrayList<>();
        final StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.getDefault(), "《%s》", courseTitle));
        int start = 0, end;
        end = start + builder.length();
        spanRanges.add(new SpanRange("title", start, end));
        // With no author name, only the title range exists and the text ends at the closing mark.
        if (! TextUtils.isEmpty(authorName)) {
            builder.append(" ");
            builder.append(authorName);
            spanRanges.add(new SpanRange("nickname", end, builder.length()));
        }
        final SpannableString spannableString = new SpannableString(builder.toString());
        // 设置样式
        for (SpanRange spanRange : spanRanges) {
            if ("title".equals(spanRange.type)) {
                // The sizes are in dp because the second AbsoluteSizeSpan argument is true: 14 for
                // the title and 9 for the nickname. With SPAN_EXCLUSIVE_EXCLUSIVE, a span does not
                // grow over text inserted at its edges.
                spannableString.setSpan(
                        new AbsoluteSizeSpan(14, true),
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f8f3dd)),
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ("nickname".equals(spanRange.type)) {
                spannableString.setSpan(
                        new AbsoluteSizeSpan(9, true),
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_c4c4c4)),
                        spanRange.start,
                        spanRange.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * Any exception, such as a null course or account, yields an empty name, and buildTitleSpan
     * treats that as having no author.
     */
    private String getAuthorName(Course course) {
        String authorName;
        try {
            authorName = course.getAccount().getNickname();
        } catch (Exception e) {
            authorName = "";
        }
        return authorName;
    }

    private String getAuthorName(Course2 course) {
        String authorName;
        try {
            authorName = course.getAccount().getNickname();
        } catch (Exception e) {
            authorName = "";
        }
        return authorName;
    }

    private String getSubTitle(Course course) {
        return course != null ? course.getSubTitle() : null;
    }

    private String getSubTitle(Course2 course2) {
        return course2 != null ? course2.getSubTitle() : null;
    }

    /**
     * Each entry holds a type tag and a character range whose end is exclusive. buildTitleSpan
     * styles only the "title" and "nickname" tags and skips any other tag.
     */
    private static class SpanRange {

        private final String type;
        private final int start;
        private final int end;

        SpanRange(String type, int start, int end) {
            this.type = type;
            this.start = start;
            this.end = end;
        }

    }

}
