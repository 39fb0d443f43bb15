/*
 * Fills one question row of a list from an Activity2 and its Question. The constructor looks up
 * the views, keeps the list type and builds the avatar options. bind() writes the title, the
 * author line, the avatar, the answer content and the listen count, then hands the likes view to
 * bindLikes(). Reads through getActor(), getQuestion() and getAnswer() go through private
 * try/catch getters that fall back to null, false or 0. Taps open the author's homepage or the
 * question detail, or post a QuestionSupportEvent on RxBus for the like button instead of calling
 * an API here.
 */
package com.veltadex.fanta.feature.topic.view.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model5.Activity2;
import com.veltadex.api.model5.Question;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.questiondetail.model.QuestionSupportEvent;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class QuestionViewHolder extends BaseRecyclerHolder {

    private final DisplayImageOptions avatarOptions;

    private final ImageView splitLine;
    private final TextView title;
    private final TextView nickAndTitle;
    private final AvatarView avatar;
    private final TextView answerContent;
    private final TextView listeningCount;
    private final TextView likesCount;

    /**
     * Fixed at construction and copied into every QuestionSupportEvent, so whoever receives the
     * event can tell which list the tap came from.
     */
    private final int listType;

    public QuestionViewHolder(View itemView, int listType) {
        super(itemView);

        this.listType = listType;

        splitLine = (ImageView) findView(R.id.image_view_split_line);
        title = (TextView) findView(R.id.text_view_short_title_or_question_content);
        nickAndTitle = (TextView) findView(R.id.text_view_account_nick_name_and_title);
        avatar = (AvatarView) findView(R.id.image_view_account_avatar);
        answerContent = (TextView) findView(R.id.text_view_question_answer_content);
        listeningCount = (TextView) findView(R.id.text_view_question_listening_count);
        likesCount = (TextView) findView(R.id.text_view_question_answer_likings_count);

        Context context = itemView.getContext();
        Resources res = context.getResources();
        final int avatarSizeInPx = res.getDimensionPixelOffset(R.dimen.topic_detail_feed_avatar_size);
        // Passes half of the avatar's pixel size, e.g. 40 for an 80px dimension.
        this.avatarOptions = ImageUtils.defaultAvatarOptions(avatarSizeInPx/2);
    }

    public void bind(@NonNull final Activity2 activity, final int position) {
        // Only the first row hides its split line; both branches run so a recycled holder is
        // reset.
        if (position == 0) {
            this.splitLine.setVisibility(View.GONE);
        } else {
            this.splitLine.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(activity.getShortTitle())) {
            title.setText(activity.getShortTitle());
        } else {
            // Without a short title, the question content stands in as the title; it is null when
            // the activity has no question.
            title.setText(getQuestionTitle(activity));
        }

        String nickname = getNickname(activity);
        String actorTitle = getTitle(activity);
        // Unlike the headline row, the separator is always present: nickname "Ann" with no title
        // gives "Ann | ", and with both missing the text is " | ".
        nickAndTitle.setText(String.format("%s | %s", nickname == null ? "" : nickname, actorTitle == null ? "" : actorTitle));

        String avatarUrl = getAvatarUrl(activity);

        // An empty URL clears the bitmap so a recycled holder does not keep the previous picture.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatar, avatarOptions);
        } else {
            avatar.setImageBitmap(null);
        }

        boolean isVerified = isVerified(activity);
        avatar.setVerifiedFlag(isVerified);

        avatar.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Resolved at tap time; a null id means the tap is ignored.
                Integer accountId = getAccountId(activity);
                if (accountId == null) {
                    return;
                }
                AccountHomepageFragment.newInstance(
                    accountId,
                    getNickname(activity),
                    getAvatarUrl(activity),
                    null,
                    null,
                    null,
                    "话题详情页",
                    null,
                    null,
                    null,
                    null
                ).postEventWithoutContext();
            }
        });

        // This line reads getQuestion() directly, outside the guarded getters.
        answerContent.setText(activity.getQuestion().getContent());

        Integer listeningsCount = activity.getQuestion().getListeningsCount();
        // A null count and a count of zero both hide the view; any positive count is shown with
        // the fixed prefix, e.g. 12 becomes the prefix followed by "12".
        if (listeningsCount != null && listeningsCount > 0) {
            listeningCount.setVisibility(View.VISIBLE);
            listeningCount.setText(String.format(Locale.getDefault(), "看过%d", listeningsCount));
        } else {
            listeningCount.setVisibility(View.GONE);
        }

        bindLikes(likesCount, activity.getQuestion());

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                String questionId = getQuestionId(activity);
                if (TextUtils.isEmpty(questionId)) {
                    return;
                }

                // The row's adapter position from bind() is passed on to the detail page, together
                // with the question id and a fixed source label.
                QuestionDetailFragment.newInstance(
                    questionId,
                    null,
                    null,
                    null,
                    "话题详情页",
                    position,
                    null,
                    null,
                    null
                ).postEventWithoutContext();
            }
        });
    }

    /**
     * Shows the like icon and count for the question's answer and posts a support event when
     * tapped. The icon and number come from the answer as it was at bind time; changing them after
     * a tap depends on the row being bound again.
     */
    private void bindLikes(TextView likesCountText, final Question question) {
        final boolean isSupported = isSupported(question);
        // The supported and unsupported states use different left drawables, set at their
        // intrinsic size.
        if (isSupported) {
            likesCountText.setCompoundDrawablesWithIntrinsicBounds(itemView.getResources().getDrawable(R.drawable.ic_question_supported), null, null, null);
        } else {
            likesCountText.setCompoundDrawablesWithIntrinsicBounds(itemView.getResources().getDrawable(R.drawable.ic_question_support), null, null, null);
        }

        int likesCount = getLikesCount(question);
        // Zero likes, or no answer at all (getLikesCount returns 0), clears the text so only the
        // icon shows.
        if (likesCount > 0) {
            likesCountText.setText(String.format(Locale.getDefault(), "%d", getLikesCount(question)));
        } else {
            likesCountText.setText(null);
        }

        likesCountText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The event carries the list type, the question id and the answer id, which is
                // null when the question has no answer.
                QuestionSupportEvent questionSupportEvent = new QuestionSupportEvent(
                                listType, question.getId(), getAnswerId(question));
                RxBus.post(questionSupportEvent);
            }
        });
    }

    /**
     * Each guarded getter below turns any exception on its read chain, such as a missing actor,
     * question or answer, into null, false or 0.
     */
    private String getAvatarUrl(Activity2 activity) {
        try {
            return activity.getActor().getAvatar();
        } catch (Exception ignored) {
            return null;
        }
    }

    private boolean isVerified(Activity2 activity) {
        try {
            return activity.getActor().isVerified();
        } catch (Exception ignored) {
            return false;
        }
    }

    // Falls back to the question's respondent when the actor id is missing or not numeric.
    private Integer getAccountId(Activity2 activity) {
        // A null or non-numeric actor id makes parseInt throw; the exception is swallowed and the
        // respondent id is tried next.
        try {
            return Integer.parseInt(activity.getActor().getId());
        } catch (Exception ignored) {
        }

        try {
            return activity.getQuestion().getRespondentId();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getNickname(Activity2 activity) {
        try {
            return activity.getActor().getNickname();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getTitle(Activity2 activity) {
        try {
            return activity.getActor().getTitle();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getQuestionTitle(Activity2 activity) {
        try {
            return activity.getQuestion().getContent();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getQuestionId(Activity2 activity) {
        try {
            return activity.getQuestion().getId();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A question with no answer counts as not supported.
     */
    private boolean isSupported(Question question) {
        try {
            return question.getAnswer().isSupported();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A missing answer yields 0, which bindLikes treats as "show no number".
     */
    private int getLikesCount(Question question) {
        try {
            return question.getAnswer().getLikingsCount();
        } catch (Exception ignored) {
            return 0;
        }
    }

    private String getAnswerId(Question question) {
        try {
            return question.getAnswer().getId();
        } catch (Exception ignored) {
            return null;
        }
    }

}
