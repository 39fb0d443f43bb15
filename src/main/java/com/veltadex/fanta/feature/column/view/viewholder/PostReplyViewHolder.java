/*
 * Renders one reply to a column exercise post in a recycled list row. The row shows the author,
 * sticky and selected badges, a menu, text, a voice clip, pictures, the presenter's like, the
 * date, like and reply buttons, and nested replies. bind runs the per-part binders in a fixed
 * order, and public entry points such as bindStickyState, bindActions and bindSecondaryReplies let
 * one part be refreshed on its own. Clicks are not handled here; they post events on RxBus
 * carrying the row position and reply id, or open the post detail. The compact flag changes how
 * text, pictures and nested replies are built and disables the row click.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ColumnReplyExpandableTextView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.TextTruncator;
import com.veltadex.fanta.feature.column.model.event.SupportEvent;
import com.veltadex.fanta.feature.column.view.adapter.ColumnReplyListAdapter2;
import com.veltadex.fanta.feature.column.view.adapter.ColumnReplyPictureAdapter;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExercisePostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnFlagExtraEvent;
import com.veltadex.fanta.feature.column.view.popwindow.ColumnPopupWindowUtil;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 回帖
 */
public final class PostReplyViewHolder extends BaseRecyclerHolder {

    /**
     * Row index fixed at construction and not changed by bind; it is sent in every bus event and
     * passed to each child adapter.
     */
    private final int position;
    /**
     * Tracker handed to every ExposureEvents.trackView call here and to the picture and
     * nested-reply adapters.
     */
    @NonNull
    private final ReferrerTracker callback;

    /**
     * Copied from onlyPresenter. When true, text is set in compact form, the picture adapter gets
     * no target or reply ids, and the row has no click listener or row exposure tracking.
     */
    private final boolean compact;

    private final AvatarView replyAvatar;

    private final TextView nicknameText;

    private final ImageView stickyIcon;
    private final ImageView selectedIcon;
    private final ImageView menuIcon;

    private final ColumnReplyExpandableTextView contentText;

    private final RelativeLayout voiceLayout;
    private final VoiceBubble voiceBubble;
    private final TextView voiceDurationText;

    private final RecyclerView pictureList;

    private final RelativeLayout presenterLikingLayout;
    private final TextView presenterSupportText;
    private final TextView replyDateText;
    private final TextView supportButton;
    private final TextView replyButton;

    private final RecyclerView secondaryReplyList;

    private final DisplayImageOptions avatarOptions;

    /**
     * Top gap in pixels placed between nested replies, read once from resources.
     */
    private final int replyMarginTop;

    public PostReplyViewHolder(View itemView,
                               int position, @NonNull ReferrerTracker exposureTracker, boolean onlyPresenter) {
        super(itemView);
        this.position = position;
        callback = exposureTracker;
        compact = onlyPresenter;

        // Half of 28dp in pixels; for example, at a density of 2, 56px gives a radius of 28px.
        int radius = ScreenUtils.dpToPx(28f) / 2;
        avatarOptions = ImageUtils.defaultAvatarOptions(radius);

        replyAvatar = findView(R.id.reply_avatar);
        nicknameText = findView(R.id.text_view_nickname);
        stickyIcon = findView(R.id.image_view_sticky);
        selectedIcon = findView(R.id.image_view_selected);
        menuIcon = findView(R.id.image_view_menu);
        contentText = findView(R.id.text_view_post_content);
        voiceLayout = findView(R.id.relative_layout_voice_parent);
        voiceBubble = findView(R.id.voice_bubble_voice_content);
        voiceDurationText = findView(R.id.text_view_voice_duration);
        pictureList = findView(R.id.recycler_view_picture_content);
        presenterLikingLayout = findView(R.id.relative_presenter_liking_layout);
        presenterSupportText = findView(R.id.text_view_presenter_support_content);
        replyDateText = findView(R.id.text_view_reply_date);
        supportButton = findView(R.id.text_view_support_button);
        replyButton = findView(R.id.text_view_reply_button);

        secondaryReplyList = findView(R.id.recycler_view_secondary_reply);

        // The picture list's size varies with the number of images, so it is not marked
        // fixed-size.
        pictureList.setHasFixedSize(false);

        final Resources resources = itemView.getResources();
        pictureList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Only a grid layout gets the image_item_space margin on all four sides of each
                // picture; any other layout manager leaves the offsets at zero.
                if (layoutManager instanceof GridLayoutManager) {
                    int margin = resources.getDimensionPixelSize(R.dimen.image_item_space);
                    outRect.set(margin, margin, margin, margin);
                }
            }
        });

        // 二级回复上边距
        replyMarginTop = itemView.getResources().getDimensionPixelSize(R.dimen.speech_post_reply_list_item_margin_top);
        secondaryReplyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = lp.getViewLayoutPosition();
                    // Every nested reply except the first gets replyMarginTop above it: for items
                    // 0, 1 and 2 the top offsets are 0, m and m.
                    if (position > 0) {
                        outRect.top = replyMarginTop;
                    }
                }
            }
        });
    }

    /**
     * Order matters in one place. bindPresenterLiking runs first with TextTruncator's presenter
     * name, then again inside bindActions with the course account nickname, so the later name is
     * the one shown.
     */
    public void bind(@NonNull final ThreadComment comment, @NonNull final Course course) {
        bindAuthor(comment.getAccount());
        // bind label
        bindStickyState(comment);

        bindMenu(comment, course);
        bindContent(comment);
        bindPresenterLiking(BooleanUtils.valueOrFalse(comment.getPresenterLiking()),
                TextTruncator.getPresenterName(course));

        bindDate(comment);

        bindReplyButton(course, comment);
        bindActions(course, comment);

        bindSecondaryReplies(comment, course);
        final String replyId = getReplyId(comment);
        // The row is clickable and tracked only for a non-compact reply with a non-empty id. A
        // click opens the post detail for the comment's target with this reply.
        if (!TextUtils.isEmpty(replyId) && !compact) {
            // track view event exposure
            ExposureEvents.trackView(itemView, callback);
            // handle item click operation
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    ColumnExercisePostDetailFragment.newInstanceWithReply(comment.getTargetId(),
                            replyId).postEventWithoutContext();
                }
            });
        } else {
            // The listener is cleared because holders are reused, and a previous row's click would
            // otherwise stay attached.
            itemView.setOnClickListener(null);
        }
    }

    private void bindAuthor(UserAccount author) {
        // Image loader exceptions are caught here so a failing avatar load does not stop the rest
        // of the bind.
        if (author != null) {
            try {
                ImageLoader.getInstance().displayImage(author.getAvatar(), replyAvatar, avatarOptions);
            } catch (Exception ignore) {}
            replyAvatar.setAssistantInfo(author);
            nicknameText.setText(author.getNickname());
        } else {
            // With no author the loader is still called, with a null URI. The verified mark and
            // nickname are also reset, so the previous row's author name and badge do not remain.
            try {
                ImageLoader.getInstance().displayImage(null, replyAvatar, avatarOptions);
            } catch (Exception ignore) {}
            replyAvatar.setIsVerified(false);
            nicknameText.setText(null);
        }
    }

    /**
     * Public so the sticky and selected badges can be refreshed alone; a getter that throws counts
     * as false.
     */
    public void bindStickyState(ThreadComment comment) {
        // bind label
        selectedIcon.setVisibility(isSelected(comment) ? View.VISIBLE : View.GONE);
        stickyIcon.setVisibility(isSticky(comment) ? View.VISIBLE : View.GONE);
    }

    private void bindMenu(final ThreadComment comment, Course course) {
        // The menu appears when the course's guest flag or presenter flag is true; either getter
        // throwing counts as false.
        if (isMenuAllowed(course) || isPresenterReply(course)) {
            menuIcon.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(menuIcon, callback);
            menuIcon.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // show update post menu
                    final String replyId = getReplyId(comment);
                    ColumnPopupWindowUtil.showUpdatePostMenu(menuIcon,
                            position, replyId, isSticky(comment), isSelected(comment));
                }
            });
        } else {
            menuIcon.setVisibility(View.GONE);
            menuIcon.setOnClickListener(null);
        }
    }

    private void bindContent(ThreadComment comment) {
        bindText(comment);
        // 语音
        bindVoice(comment);
        // 图片附件
        bindPictures(comment);
    }

    private void bindText(ThreadComment comment) {
        String content = comment.getContent();
        // Null or empty content hides the text view.
        if (!TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content, compact);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    private void bindVoice(final ThreadComment comment) {
        final String voiceUrl = getVoiceUrl(comment);
        // The voice block shows only when the voice object exists, its duration is above zero and
        // its URL is non-empty.
        if (comment.getVoice() != null && getVoiceDuration(comment) > 0 && !TextUtils.isEmpty(voiceUrl)) {
            voiceLayout.setVisibility(View.VISIBLE);
            voiceBubble.bindVoiceStatus(comment);

            ExposureEvents.trackView(voiceBubble, callback);
            voiceBubble.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View v) {
                    String replyId = getReplyId(comment);
                    // Taps on a reply without an id post nothing.
                    if (!TextUtils.isEmpty(replyId)) {
                        RxBus.post(new LessonEvent(
                                position, replyId, voiceUrl, voiceBubble));
                    }
                }
            });

            boolean playing = false;
            // The row counts as playing when the shared player's current file equals this reply's
            // id; a missing helper or player means idle.
            AnswerHelper helper = AnswerManager.getHelper();
            AnswerPlayer player = null;
            String replyId = "";
            if (helper != null) {
                player = helper.getPlayer();
                if (player != null) {
                    replyId = player.getCurrentFile();
                    if (!TextUtils.isEmpty(replyId) && replyId.equals(getReplyId(comment))) {
                        playing = true;
                    }
                }
            }

            if (playing) {
                // A playing row restores the bubble to the player's state and position, then
                // attaches the bubble as a listener; hasListener prevents adding it twice.
                voiceBubble.onStateChanged(player.getCurrentFile(), player.getState(), player.getPosition());
                if (player != null && !player.hasListener(voiceBubble)) {
                    player.addListener(voiceBubble);
                }
            } else {
                // An idle row detaches the bubble so a reused bubble stops receiving updates meant
                // for another reply, then shows the idle hint.
                if (player != null && player.hasListener(voiceBubble)) {
                    player.removeListener(voiceBubble);
                }
                voiceBubble.showIdleHint();
                voiceBubble.bindVoiceStatus(comment);
            }
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        // Runs even when the voice block is hidden; a missing voice gives a duration of 0.
        voiceDurationText.setText(TimeUtil.formatSecondsAsMinutes(getVoiceDuration(comment)));
    }
    
    private void bindPictures(ThreadComment comment) {
        // A null or empty image list hides the picture grid.
        ArrayList<String> images = (ArrayList<String>) comment.getImages();
        if (!ListUtils.isEmpty(images)) {
            pictureList.setVisibility(View.VISIBLE);
            // The compact adapter is built without the target and comment ids; a new adapter is
            // set on every bind.
            ColumnReplyPictureAdapter adapter = compact ?
                    new ColumnReplyPictureAdapter(position, images, callback) :
                    new ColumnReplyPictureAdapter(position, comment.getTargetId(), comment.getId(), images, callback);
            pictureList.setAdapter(adapter);
        } else {
            pictureList.setVisibility(View.GONE);
        }
    }

    private void bindDate(ThreadComment comment) {
        String date = comment.getFormatDateCreated();
        // An empty or null creation date shows a fixed placeholder instead.
        replyDateText.setText(TextUtils.isEmpty(date) ? "99-99" : date);
    }
    
    private void bindReplyButton(final Course course, final ThreadComment comment) {
        // The id, the author id and both text excerpts are taken at bind time and reused by the
        // click.
        final String id = comment.getId();
        final int commentAuthorId = comment.getAccountId();
        final String firstFieldText = TextTruncator.getFirstFieldText(comment);
        final String truncatedText = TextTruncator.truncateText(comment);
        ExposureEvents.trackView(replyButton, callback);
        replyButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                // If the login check fails, nothing is posted. Otherwise the subscription is read
                // at click time: a subscribed course posts ColumnFlagExtraEvent, and an
                // unsubscribed one posts Reference with the course id.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    boolean isSubscribed = BooleanUtils.valueOrFalse(course.getIsSubscribed());
                    if (isSubscribed) {
                        RxBus.post(new ColumnFlagExtraEvent(position,
                                id, firstFieldText, truncatedText, commentAuthorId));
                    } else {
                        // 先订阅
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });
    }
    
    public void bindActions(final Course course, final ThreadComment comment) {
        bindPresenterLiking(BooleanUtils.valueOrFalse(comment.getPresenterLiking()), getAuthorNameOf(course));

        // support
        final String threadCommentId = comment.getId();
        // isLiked is captured here, so the SupportEvent reports the state as last bound; rebinding
        // through bindSupport refreshes it.
        final boolean isLiked = BooleanUtils.valueOrFalse(comment.getIsLiked());
        // A null count becomes -1 so that it, like 0, shows the 赞 label instead of a number; 3
        // likes show 3.
        int supportCount = comment.getLikingsCount() == null ? -1 : comment.getLikingsCount();

        supportButton.setText(supportCount > 0 ? String.valueOf(supportCount) : "赞");
        // The liked state picks both the text color and the filled or outline icon.
        supportButton.setTextColor(ResourceUtils.getColor(isLiked ? R.color.color_829fd1 : R.color.color_7f7f7f));
        TextViewHelper.setIconDrawable(
                supportButton, isLiked, R.drawable.icon_account_homepage_supported, R.drawable.icon_account_homepage_support);

        ExposureEvents.trackView(supportButton, callback);
        supportButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                // A like requires login and then a subscribed course; otherwise the course id is
                // posted as a Reference.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    // 是否已订阅
                    boolean isSubscribed = BooleanUtils.valueOrFalse(course.getIsSubscribed());
                    if (isSubscribed) {
                        // 赞
                        RxBus.post(new SupportEvent(position, threadCommentId, isLiked));
                    } else {
                        // 发起订阅课程流程
                        RxBus.post(new Reference(course.getId()));
                    }
                }
            }
        });
    }

    public void bindSecondaryReplies(@NonNull ThreadComment comment, @NonNull Course course) {
        List<Liking> secondaryReplies = comment.getReplies();
        int repliesCount = comment.getRepliesCount();
        // Nested replies show only when the list is non-empty and the reply count is above zero; a
        // list of two with a count of 0 stays hidden.
        if (secondaryReplies != null && secondaryReplies.size() > 0 && repliesCount > 0) {
            secondaryReplyList.setVisibility(View.VISIBLE);
            // A fresh adapter is created per bind and given the course, comment and reply list
            // before it is attached.
            ColumnReplyListAdapter2 adapter = new ColumnReplyListAdapter2(position, compact, callback);
            adapter.bindSource(course, comment);
            adapter.setReplies(secondaryReplies);
            secondaryReplyList.setAdapter(adapter);
        } else {
            secondaryReplyList.setVisibility(View.GONE);
        }
    }

    private void bindPresenterLiking(boolean presenterLiking, String presenterName) {
        if (presenterLiking) {
            presenterLikingLayout.setVisibility(View.VISIBLE);
            // A null name leaves the previously set text in place, while the layout is still
            // shown.
            if (presenterName != null) {
                presenterSupportText.setText(String.format(
                        Locale.getDefault(), ResourceUtils.getString(R.string.column_reply_presenter_supported), presenterName));
            }
        } else {
            presenterLikingLayout.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------------------------------------------------------ //

    private boolean isSticky(ThreadComment comment) {
        try {
            return comment.getIsSticky();
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean isSelected(ThreadComment comment) {
        try {
            return comment.getIsSelected();
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean isPresenterReply(Course course) {
        try {
            return course.getIsPresenter();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The menu permission is the course's guest flag; a getter that throws gives false.
     */
    private boolean isMenuAllowed(Course course) {
        try {
            return course.getIsGuest();
        } catch (Exception ignored) {
            return false;
        }
    }

    private String getReplyId(ThreadComment comment) {
        // Only a thrown exception yields an empty string. A null id comes back as null, which the
        // TextUtils.isEmpty checks also treat as empty.
        try {
            return comment.getId();
        } catch (Exception ignored) {
            return "";
        }
    }

    private int getVoiceDuration(ThreadComment comment) {
        // A null voice throws here and gives 0, which is how bindVoice and the duration text
        // handle replies without a clip.
        try {
            return comment.getVoice().getDuration();
        } catch (Exception ignored) {
            return 0;
        }
    }

    private String getVoiceUrl(ThreadComment comment) {
        // A null voice gives a null URL, which fails bindVoice's non-empty check.
        try {
            return comment.getVoice().getUrl();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getAuthorNameOf(Course course) {
        // A missing course or account throws and gives an empty name; a null nickname is returned
        // as null.
        try {
            return course.getAccount().getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }


    /**
     * Refreshes only the presenter-like line and the like button, for example after a like
     * toggles.
     */
    public void bindSupport(Course course, ThreadComment comment) {
        bindActions(course, comment);
    }

    /**
     * Refreshes only the sticky and selected badges.
     */
    public void bindSelectionState(ThreadComment comment) {
        bindStickyState(comment);
    }
}
