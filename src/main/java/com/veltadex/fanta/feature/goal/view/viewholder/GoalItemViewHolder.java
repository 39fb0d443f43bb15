/*
 * Binds one goal to a list card: a cover image, the name, an ownership badge, a give-up button,
 * and up to two content shortcuts taken from the first two entries of the goal's contents. Each
 * bind resets click listeners and exposure tracking, so a recycled holder never keeps the previous
 * goal's actions. Taps post fragment or share events instead of navigating directly. The card
 * opens the goal detail, the give-up button opens a confirmation dialog, and each shortcut opens
 * the page for its target type. The constructor fixes the category and tracker for all binds,
 * while the list position arrives with each bind.
 */
package com.veltadex.fanta.feature.goal.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.goal.model.Goal;
import com.veltadex.api.goal.model.GoalContent;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.RoundedBitmapDisplayer;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.goal.model.util.ContentTypeLabels;
import com.veltadex.fanta.feature.goal.view.dialogfragment.AbandonGoalDialogFragment;
import com.veltadex.fanta.feature.goal.view.fragment.GoalDetailPagerFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public final class GoalItemViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final ImageView goalImage;
    private final TextView myGoalText;
    private final TextView titleText;
    private final ImageView giveUpButton;
    private final LinearLayout tab1Layout;
    private final TextView tab1Text;
    private final TextView tab1TitleText;
    private final LinearLayout tab2Layout;
    private final TextView tab2Text;
    private final TextView tab2TitleText;

    /**
     * Sent as from_category in the exposure params and passed to the goal detail page on card
     * taps.
     */
    private final String fromCategory;
    /**
     * Rewritten by each bindTabClick call and read only when a shortcut is tapped, so it reflects
     * the ownership flag of the most recent bind.
     */
    private String fromScene;
    /**
     * Fixed at construction and used only for the give-up dialog. Card taps use the position
     * passed to bind. GoalListAdapter passes the list page's identity hash here, which routes the
     * dialog's GoalTab back to that page.
     */
    private final int position;

    public GoalItemViewHolder(final View rootView, final int position, final String fromCategory, final ReferrerTracker tracker) {
        super(rootView);

        this.tracker = tracker;
        this.fromCategory = fromCategory;
        this.position = position;

        goalImage = findView(R.id.image_view_goal);
        myGoalText = findView(R.id.text_view_my_target);
        titleText = findView(R.id.text_view_title);
        giveUpButton = findView(R.id.image_view_give_up);
        tab1Layout = findView(R.id.linear_layout_1);
        tab1Text = findView(R.id.text_view_tab1);
        tab1TitleText = findView(R.id.text_view_tab1_title);
        tab2Layout = findView(R.id.linear_layout_2);
        tab2Text = findView(R.id.text_view_tab2);
        tab2TitleText = findView(R.id.text_view_tab2_title);
    }

    /**
     * goalBelongsToCurrentUser controls the badge, the give-up button and the scene tag on
     * shortcut taps. position is forwarded to the detail page, unlike the fixed field used for the
     * dialog.
     */
    public void bind(final @NonNull Goal goal, final boolean goalBelongsToCurrentUser, final int position) {

        final HashMap<String, Object> trackParams = new HashMap<String, Object>();

        // The same params map is used for both the give-up button exposure and the card exposure.
        trackParams.put("view_scene", "全部小目标列表");
        trackParams.put("from", "goal_list");
        trackParams.put("from_category", fromCategory);

        ExposureEvents.trackView(giveUpButton, tracker, trackParams);
        giveUpButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int i, final View view) {
                // Without a goal id no dialog is posted. The dialog title falls back to empty text
                // if reading the name throws.
                if (goal.getGoalId() != null) {
                    AbandonGoalDialogFragment.newInstance(
                            goal.getGoalId(),
                            getGoalTitle(goal),
                            GoalItemViewHolder.this.position,
                            "小目标列表页"
                    ).postDefaultEvent();
                }
            }
        });

        ExposureEvents.trackView(itemView, tracker, trackParams);
        itemView.setOnClickListener(
                new GKOnClickListener() {
                    @Override
                    protected void onClicked(int currentId, View clickedView) {
                        // The detail page receives the goal id, a fixed source tag, this bind's
                        // position and the holder's category.
                        String goalId = goal.getGoalId();

                        GoalDetailPagerFragment
                                .newInstance(
                                        goalId,
                                        "goal_list",
                                        position,
                                        fromCategory)
                                .postEventWithoutContext();
                    }
                }
        );

        final String image = goal.getImage();
        // A null or empty image URL skips the loader and shows the placeholder directly.
        if (!TextUtils.isEmpty(image)) {
            loadImage(image, 3, goalImage);
        } else {
            goalImage.setImageResource(R.drawable.image_place_holder_1688_716);
        }

        titleText.setText(goal.getName());

        // INVISIBLE keeps the badge's layout space, while GONE removes the give-up button from
        // layout entirely.
        if (!goalBelongsToCurrentUser) {
            myGoalText.setVisibility(View.INVISIBLE);
            giveUpButton.setVisibility(View.GONE);
        } else {
            myGoalText.setVisibility(View.VISIBLE);
            myGoalText.setText("我的小目标");
            giveUpButton.setVisibility(View.VISIBLE);
        }

        // For contents [a], only the first shortcut shows: getTab returns null for index 1, so
        // bindTab hides the second layout. Empty or null contents hide both.
        if (!ListUtils.isEmpty(goal.getContents())) {
            final List<GoalContent> contents = goal.getContents();
            bindTab(getTab(contents, 0), tab1TitleText, tab1Text, tab1Layout);
            bindTab(getTab(contents, 1), tab2TitleText, tab2Text, tab2Layout);
            // Click binding runs for both slots even when a slot was hidden; a GONE layout
            // receives no taps.
            bindTabClick(getTab(goal.getContents(), 0), tab1Layout, 0, goalBelongsToCurrentUser);
            bindTabClick(getTab(goal.getContents(), 1), tab2Layout, 1, goalBelongsToCurrentUser);
        } else {
            tab1Layout.setVisibility(View.GONE);
            tab2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses Universal Image Loader with memory and disk caching, and the same placeholder covers
     * loading, failure and empty URLs. option and the corner radius from resources are handed to
     * RoundedBitmapDisplayer, which decides what option means.
     */
    private void loadImage(final String url, final int option, final ImageView view) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final int confirmedRadius = view.getResources().getDimensionPixelOffset(R.dimen.homepage_banner_goal_round_corner_radius);
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_place_holder_1688_716)
                .showImageOnFail(R.drawable.image_place_holder_1688_716)
                .showImageForEmptyUri(R.drawable.image_place_holder_1688_716)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(confirmedRadius, option))
                .build();
        imageLoader.displayImage(url, view, options);
    }

    /**
     * A null content hides the slot. Otherwise the type label comes from ContentTypeLabels and the
     * title from getTabTitle.
     */
    private void bindTab(final GoalContent content, final TextView title, final TextView text, final LinearLayout layout) {
        if (content != null) {
            layout.setVisibility(View.VISIBLE);
            text.setText(ContentTypeLabels.labelFor(content.getTargetType()));
            title.setText(getTabTitle(content));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * position here is the slot index, 0 or 1, not the card's list position, and it is what the
     * target pages receive.
     */
    private void bindTabClick(final GoalContent content, final LinearLayout layout, final Integer position, final boolean goalBelongsToCurrentUser) {
        if (goalBelongsToCurrentUser) {
            fromScene = "goal_my_single";
        } else {
            fromScene = "goal_single";
        }

        ExposureEvents.trackView(layout, tracker);
        layout.setOnClickListener(
                new GKOnClickListener() {
                    @Override
                    protected void onClicked(final int i, final View view) {
                        final String targetType = content.getTargetType();
                        final int category;
                        // Type strings map to a category code that the second switch turns into a
                        // page. For example, speech_album gives 4 and opens the album detail,
                        // while an unknown type gives -1 and the tap does nothing.
                        switch (targetType) {
                            case "course":
                                category = 2;
                                break;
                            case "speech":
                                category = 3;
                                break;
                            case "speech_album":
                                category = 4;
                                break;
                            case "column":
                                category = 1;
                                break;
                            case "article":
                                category = 0;
                                break;
                            default:
                                category = -1;
                                break;
                        }

                        switch (category) {
                            case 0:
                                HeadLineDetailFragment.newInstance(content.getTargetId(), fromScene, position, null, null).postEventWithoutContext();
                                break;
                            case 1:
                                ColumnHomeFragment.newInstance(content.getTargetId(), fromScene, position).postEventWithoutContext();
                                break;
                            case 2:
                                // Courses are the only type sent as a ShareEvent on RxBus rather
                                // than as a detail fragment.
                                RxBus.post(new ShareEvent(content.getTargetId(), fromScene, position));
                                break;
                            case 3:
                                SpeechDetailFragment.newInstance(content.getTargetId(), fromScene, position, null).postEventWithoutContext();
                                break;
                            case 4:
                                SpeechAlbumDetailFragment.newInstance(content.getTargetId(), fromScene, position, null).postEventWithoutContext();
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Returns an empty title if reading the name throws.
     */
    private String getGoalTitle(final Goal goal) {
        try {
            return goal.getName();
        } catch (Exception e) {
            return "";
        }
    }

    private String getTabTitle(final GoalContent content) {
        try {
            return content.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An out-of-range index, or any other exception, yields null, which bindTab treats as an empty
     * slot.
     */
    private GoalContent getTab(final List<GoalContent> contents, final int position) {
        try {
            return contents.get(position);
        } catch (Exception e) {
            return null;
        }
    }

}
