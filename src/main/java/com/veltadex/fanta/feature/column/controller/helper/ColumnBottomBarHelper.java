/*
 * Drives a three-button bottom bar (support, comment, share) found inside the given root view, and
 * forwards each tap to one registered listener. The constructor looks up every child view once,
 * binds exposure tracking to the three tappable layouts and attaches one shared click handler to
 * them. setShareInfo fills in the share label and icon, and bindPraiseState shows or hides the
 * whole bar and recolors the support button. Taps that arrive before setListener is called, or
 * after it is given null, are dropped.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 底部操作布局类
 */
public final class ColumnBottomBarHelper {

    /**
     * Receiver for button taps. It may be null, and then the shared click handler does nothing.
     * setListener can replace it at any time.
     */
    private BottomBarListener listener;

    private final ReferrerTracker trackingModel;
    private final View barView;
    private final ConstraintLayout supportLayout;
    private final ImageView supportIcon;

    private final TextView supportText;
    private final ConstraintLayout commentLayout;
    private final ImageView commentIcon;
    private final TextView commentText;
    private final ConstraintLayout shareLayout;
    private final ImageView shareIcon;
    private final TextView shareText;

    public ColumnBottomBarHelper(View rootView, ReferrerTracker trackingModel) {
        this.trackingModel = trackingModel;
        // Every later lookup goes through barView rather than rootView, so the ids resolve only
        // inside the included bottom bar layout.
        barView = rootView.findViewById(R.id.include_column_operation_bottom_bar);
        supportLayout = (ConstraintLayout) barView.findViewById(R.id.constraint_layout_support);
        supportIcon = (ImageView) barView.findViewById(R.id.image_view_support);
        supportText = (TextView) barView.findViewById(R.id.text_view_support);

        commentLayout = (ConstraintLayout) barView.findViewById(R.id.constraint_layout_comment);
        commentIcon = (ImageView) barView.findViewById(R.id.image_view_comment);
        commentText = (TextView) barView.findViewById(R.id.text_view_comment);

        shareLayout = (ConstraintLayout) barView.findViewById(R.id.constraint_layout_share);
        shareIcon = (ImageView) barView.findViewById(R.id.image_view_share);
        shareText = (TextView) barView.findViewById(R.id.text_view_share);

        // Each tappable layout carries the tracker passed to the constructor, so its exposure
        // events share that referrer context.
        ExposureEvents.bindTracker(supportLayout, trackingModel);
        ExposureEvents.bindTracker(commentLayout, trackingModel);
        ExposureEvents.bindTracker(shareLayout, trackingModel);

        // clickListener is declared further down, but field initializers run before the
        // constructor body, so it is already non-null here.
        supportLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
    }

    /**
     * The update is skipped if the layout lacks the share text or icon view. The helper returns
     * itself so this call can be chained after construction.
     */
    public ColumnBottomBarHelper setShareInfo(String shareTitle, int shareIconResourceId) {
        if (shareText != null && shareIcon != null) {
            shareText.setText(shareTitle);
            shareIcon.setImageDrawable(ResourceUtils.getDrawable(shareIconResourceId));
        }
        return this;
    }

    public void setListener(BottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * The bar is shown only when a course is given and valueOrFalse reports its operation flag as
     * enabled. Otherwise the whole bar is hidden and the support icon and color are left as they
     * were.
     */
    public void bindPraiseState(Course columnDetail, boolean isPraise) {
        if (columnDetail == null || !BooleanUtils.valueOrFalse(columnDetail.getOperationEnabled())) {
            barView.setVisibility(View.GONE);
        } else {
            barView.setVisibility(View.VISIBLE);
            Drawable drawable;
            int textColor;
            // A praised state uses the praise_blue_tabbar icon with color_829fd1 text. Otherwise
            // it uses praise_tabbar with color_4a4a4a.
            if (isPraise) {
                drawable = ResourceUtils.getDrawable(R.drawable.praise_blue_tabbar);
                textColor = ResourceUtils.getColor(R.color.color_829fd1);
            } else {
                drawable = ResourceUtils.getDrawable(R.drawable.praise_tabbar);
                textColor = ResourceUtils.getColor(R.color.color_4a4a4a);
            }
            supportIcon.setImageDrawable(drawable);
            supportText.setTextColor(textColor);
        }
    }

    /**
     * One handler is shared by all three layouts. It switches on the id argument against the three
     * layout ids wired in the constructor, and any other id falls through with no callback.
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View view) {
            if (listener != null) {
                switch (id) {
                    // 点赞
                    case R.id.constraint_layout_support:
                        listener.onSupportClicked();
                        break;
                    // 评论
                    case R.id.constraint_layout_comment:
                        listener.onCommentClicked();
                        break;
                    // 转发
                    case R.id.constraint_layout_share:
                        listener.onShareClicked();
                        break;
                }
            }
        }
    };


    /**
     * Implemented by the screen that owns the bar. Each method matches one layout id in the switch
     * above and is called once per tap.
     */
    public interface BottomBarListener {
        void onSupportClicked();

        void onCommentClicked();

        void onShareClicked();
    }

}
