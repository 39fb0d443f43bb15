/*
 * Manages a floating card on a course page that shows, in priority order, a course goal prompt, a
 * goal-completed reminder, or a recommendation of the course's latest activity. shouldShow decides
 * whether any card applies, bindViews looks up the card and the ViewPager, and updateCard fills
 * the card in. The card is visible only while a card is active and the first pager page is
 * selected. Two flags record which card is showing, and dismissing the forward card stores the
 * activity id in SharedPrefs so that activity is not offered again for the column. A
 * LikeCountEvent for this fragment's position, such as the one posted by ColumnToolbarHelper's
 * menu, dismisses the card.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.network.model.Answer2;
import com.veltadex.api.network.model.Article2;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.FeedItem;
import com.veltadex.api.network.model.Post;
import com.veltadex.api.network.model.Question;
import com.veltadex.api.network.model.Question2;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.model.ColumnBonus;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.column.model.event.LikeCountEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import static com.veltadex.fanta.common.util.DisplayUtils.dpToPx;

/**
 * 课程详情页浮窗管理类
 * <p>
 * 依次显示：课程目标、目标达成提醒、课程的最新动态推荐
 */
public final class FloatingCardHelper extends FragmentPresenter implements ViewPager.OnPageChangeListener {

    /**
     * Serves both as the SharedPrefs key prefix, with the column id appended, and as the default
     * value read back when nothing has been stored.
     */
    private static final String COLUMN_COURSE_FORWARD_CARD = "column_course_forward_card";

    private final
    @NonNull
    ColumnModel columnModel;

    private final
    @NonNull
    ReferrerTracker exposureTracker;

    // 是否激活『最新动态』
    private boolean forwardCardActive = false;

    // 是否激活『课程目标』
    private boolean goalCardActive = false;

    private LinearLayout cardLayout;
    private AvatarView avatarView;
    private TextView titleView;
    private ViewPager viewPager;
    /**
     * Guards updateCard; it is set only when bindViews found the fragment.
     */
    private boolean attached;

    public FloatingCardHelper(@NonNull FDFragment fragment,
                              @NonNull ColumnModel columnModel,
                              @NonNull ReferrerTracker exposureTracker) {
        super(fragment);
        this.columnModel = columnModel;
        this.exposureTracker = exposureTracker;
        // Subscribes in the constructor, so the fragment must already be available here; with no
        // fragment, no dismiss event is ever received.
        this.subscribeEvents();
    }

    /**
     * 接收本页课程目标入口的事件
     */
    private void subscribeEvents() {
        final FDFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        // The subscription is tied to the fragment through bindLifecycle and addSubscription. The
        // filter drops events from other pages by comparing getLikeCount() with this fragment's
        // position, and errors go to IgnoreThrowableAction.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(LikeCountEvent.class))
                .filter(new rx.functions.Func1<LikeCountEvent, Boolean>() {
                    @Override
                    public Boolean call(LikeCountEvent likeCountEvent) {
                        return getFragmentPosition() == likeCountEvent.getLikeCount();
                    }
                }).subscribe(new rx.functions.Action1<LikeCountEvent>() {
                    @Override
                    public void call(LikeCountEvent likeCountEvent) {
                        // dismiss goal card
                        onLikeEvent(likeCountEvent);
                    }

                    public void onLikeEvent(LikeCountEvent likeCountEvent) {
                        dismissCard();
                    }
                }, new IgnoreThrowableAction()));
    }

    public void bindViews() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            cardLayout = (LinearLayout) fragment.findView(R.id.ll_floating_card);
            avatarView = (AvatarView) cardLayout.findViewById(R.id.avatar);
            titleView = (TextView) cardLayout.findViewById(R.id.tv_title);

            // The pager listener drives visibility in onPageSelected; if no view_pager is found,
            // the card keeps whatever visibility the last card update gave it.
            viewPager = (ViewPager) fragment.findView(R.id.view_pager);

            if (viewPager != null) {
                viewPager.addOnPageChangeListener(this);
            }

            attached = true;
        } else {
            attached = false;
        }
    }

    public void unbindViews() {
        cardLayout = null;
        avatarView = null;
        titleView = null;

        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        }

        attached = false;
    }

    /**
     * 是否应该显示浮窗
     */
    public boolean shouldShow() {
        final Course column = columnModel.getColumnDetail();
        final int progress = columnModel.getProgress();

        // 气泡提醒删除后就不再显示
        final String cardKey = COLUMN_COURSE_FORWARD_CARD + columnModel.getColumnId();
        // Reads the id of the last dismissed forward card for this column; with nothing stored,
        // the prefix constant comes back as the default.
        final String cardId = SharedPrefs.getInstance().getString(cardKey, COLUMN_COURSE_FORWARD_CARD);

        final FeedItem latestActivity = columnModel.getCourseLatestActivity();

        // The three conditions mirror the branch order in updateCard. The forward card also needs
        // a course column, a latest activity, and an id that differs from the saved one. Example:
        // after the user dismisses activity a1 the stored value is a1, so a1 no longer qualifies,
        // but a newer a2 does.
        return CourseGoalHelper.shouldShowCourseGoal(column, progress) // 课程目标
                || CourseGoalHelper.isGoalFinished(column)
                || (columnModel.isCourseColumn() && latestActivity != null && !cardId.equals(latestActivity.getId())); // 最新动态
    }

    /**
     * 更新浮窗内容
     */
    public void updateCard() {
        if (!attached) {
            return;
        }

        final Course course = columnModel.getColumnDetail();

        // Without column detail, nothing is drawn.
        if (course == null)
            return;

        // The priority matches shouldShow. The final branch expects getCourseLatestActivity() to
        // be non-null, which holds when shouldShow returned true and neither goal condition
        // applies.
        if (CourseGoalHelper.shouldShowCourseGoal(course, columnModel.getProgress())) {
            showGoalCard(course);
        } else if (CourseGoalHelper.isGoalFinished(course)) {
            showCompletedGoalCard(course);
        } else {
            showForwardCard();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Once a dismissal clears both flags, page changes no longer bring the card back. Position
        // 0 maps to "left", the only value for which setCardPosition shows the card.
        boolean isActive = forwardCardActive || goalCardActive;
        if (isActive) {
            if (position == 0) {
                setCardPosition("left");
            } else {
                setCardPosition("right");
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 显示课程目标浮窗（气泡）
     */
    private void showGoalCard(final Course column) {
        if (column == null) {
            return;
        }

        // With no account on the column, no content is set and the goal flag stays false.
        final UserAccount account = column.getAccount();
        if (account != null) {
            // The flag is marked before the content is filled in, so visibility already follows
            // the selected tab.
            markGoalCardActive();

            // 加载头像等数据
            final String avatarUrl = account.getAvatar();
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, ImageUtils.defaultAvatarOptions(dpToPx(40) / 2));

            // Sets the presenter flag on the returned account before handing it to the avatar
            // view.
            account.setPresenter(true);
            avatarView.setAssistantInfo(account);

            final ColumnBonus columnGoal = column.getColumnGoal();
            // The goal stays 0 unless the column goal and both of its amounts are present.
            int goal = 0;
            if (columnGoal != null && columnGoal.getBonusShare() != null && columnGoal.getBonusLimit() != null) {
                final Integer bonusLimit = columnGoal.getBonusLimit();
                final Integer bonusShare = columnGoal.getBonusShare();
                goal = bonusLimit + bonusShare;
            }

            String hint;
            // The sum is shown divided by 100 in yuan: 1500 + 500 = 2000 prints as the whole
            // number 20, while 2050 is not a multiple of 100 and prints as 20.50. The %% yields a
            // literal percent sign.
            if (goal % 100 == 0) {
                hint = String.format(Locale.getDefault(), "想让学习成效提升100%%吗？点这里给自己立个目标。完成目标还有%d元奖学金。", goal / 100);
            } else {
                hint = String.format(Locale.getDefault(), "想让学习成效提升100%%吗？点这里给自己立个目标。完成目标还有%.2f元奖学金。", goal / 100f);
            }

            titleView.setText(hint);

            ExposureEvents.trackView(cardLayout, exposureTracker);

            // Tapping goes through dismissCard, which hides the card and calls
            // CourseGoalHelper.showGoalPage.
            cardLayout.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    dismissCard();
                }
            });
        }
    }

    /**
     * 目标达成
     */
    private void showCompletedGoalCard(final Course column) {
        // Follows the same flow as showGoalCard, with a fixed reminder text and no goal amount.
        if (column == null) {
            return;
        }

        final UserAccount account = column.getAccount();
        if (account != null) {
            markGoalCardActive();

            // 加载头像等数据
            final String avatarUrl = account.getAvatar();
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, ImageUtils.defaultAvatarOptions(dpToPx(40) / 2));

            account.setPresenter(true);
            avatarView.setAssistantInfo(account);

            titleView.setText("您的学习目标达成了吗？达成后记得向见证人报告哦。");

            ExposureEvents.trackView(cardLayout, exposureTracker);

            cardLayout.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    dismissCard();
                }
            });
        }
    }

    /**
     * 暂时消失
     */
    private void dismissCard() {
        // Reached from a goal card's click and from a matching LikeCountEvent. It hides the card
        // only when a goal card is active, and showGoalPage runs either way.
        final Course column = columnModel.getColumnDetail();

        if (goalCardActive) {
            hideGoalCard();
        }

        CourseGoalHelper.showGoalPage(column);
    }

    /**
     * 显示引导浮窗
     */
    private void showForwardCard() {
        // Each recognised action sets the title, records an exposure, and installs a click handler
        // that hides the card, stores the activity id and opens the matching detail page. An
        // unrecognised action or a missing payload leaves the title empty and installs no new
        // handler.
        final FeedItem latestActivity = columnModel.getCourseLatestActivity();
        final UserAccount account = latestActivity.getAccount();
        if (account != null) {
            markForwardCardActive();

            final String avatarUrl = account.getAvatar();
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, ImageUtils.defaultAvatarOptions(dpToPx(40) / 2));

            account.setPresenter(true);
            avatarView.setAssistantInfo(account);

            String title = "";
            final String action = latestActivity.getAction();
            if ("post_forward".equals(action)) {
                final Post post = latestActivity.getPost();
                if (post != null) {
                    title = String.format(Locale.getDefault(), "这个帖子不错推荐您看看。\"%s\"", post.getTitle());

                    ExposureEvents.trackView(cardLayout, exposureTracker);

                    cardLayout.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int viewId, View v) {
                            hideForwardCard(columnModel.getColumnId(), latestActivity.getId());
                            ColumnPostDetailFragment.newInstance(post.getId()).postEventWithoutContext();
                        }
                    });
                }
            } else if ("question_forward".equals(action)) {
                final Question2 question = latestActivity.getQuestion();
                if (question != null) {
                    title = String.format(Locale.getDefault(), "这个问题不错推荐您看看。\"%s\"", question.getTitle());

                    ExposureEvents.trackView(cardLayout, exposureTracker);

                    cardLayout.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int viewId, View v) {
                            hideForwardCard(columnModel.getColumnId(), latestActivity.getId());
                            ColumnQuestionDetailFragment.newInstance(question.getId(), null, "社长推荐浮窗", null).postEventWithoutContext();
                        }
                    });
                }
            } else if ("answer_forward".equals(action)) {
                final Answer2 answer = latestActivity.getAnswer();
                if (answer != null) {
                    // For an answer, the title comes from its question, and the detail page opens
                    // at the question id together with the answer id.
                    final Question question = answer.getQuestion();
                    if (question != null) {
                        title = String.format(Locale.getDefault(), "这个回答不错推荐您看看。\"%s\"", question.getTitle());

                        ExposureEvents.trackView(cardLayout, exposureTracker);

                        cardLayout.setOnClickListener(new GKOnClickListener() {
                            @Override
                            protected void onClicked(int viewId, View v) {
                                hideForwardCard(columnModel.getColumnId(), latestActivity.getId());
                                ColumnQuestionDetailFragment.newInstance(answer.getQuestionId(), answer.getId(), "社长推荐浮窗", null).postEventWithoutContext();
                            }
                        });
                    }
                }
            } else if ("publish_article".equals(action)) {
                final Article2 article = latestActivity.getArticle();
                if (article != null) {
                    title = String.format(Locale.getDefault(), "这个文章不错推荐您看看。\"%s\"", article.getTitle());

                    ExposureEvents.trackView(cardLayout, exposureTracker);

                    cardLayout.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int viewId, View v) {
                            hideForwardCard(columnModel.getColumnId(), latestActivity.getId());
                            ColumnArticleDetailFragment.newInstance("", article.getId(), false, null).postEventWithoutContext();
                        }
                    });
                }
            }

            // Set after the branches, so the empty default also replaces text left by an earlier
            // card.
            titleView.setText(title);
        }
    }

    /**
     * Any value other than "left", including null, hides the card.
     */
    private void setCardPosition(String tabId) {
        if ("left".equals(tabId)) {
            cardLayout.setVisibility(View.VISIBLE);
        } else {
            cardLayout.setVisibility(View.GONE);
        }
    }

    private void markGoalCardActive() {
        goalCardActive = true;
        // Visibility follows the tab already selected in the model, so a card activated on another
        // tab stays hidden until onPageSelected reports position 0.
        setCardPosition(columnModel.getSelectedTab());
    }

    private void markForwardCardActive() {
        forwardCardActive = true;
        setCardPosition(columnModel.getSelectedTab());
    }

    private void hideGoalCard() {
        goalCardActive = false;
        cardLayout.setVisibility(View.GONE);
    }

    /**
     * Storing the id makes shouldShow skip this same activity on later visits, while a different
     * latest activity still shows.
     */
    private void hideForwardCard(final String columnId, final String cardId) {
        forwardCardActive = false;
        cardLayout.setVisibility(View.GONE);
        // 记录
        final String cardKey = COLUMN_COURSE_FORWARD_CARD + columnId;
        SharedPrefs.getInstance().putString(cardKey, cardId);
    }
}
