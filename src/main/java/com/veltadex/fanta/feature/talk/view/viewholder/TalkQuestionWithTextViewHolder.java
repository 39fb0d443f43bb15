/*
 * Shows one text answer in a discussion list: the respondent's avatar and name line, the answer
 * text clamped to three lines, the update date and the like count. bind sets everything for a
 * Listening. A layout listener, created once in the constructor, checks after each layout whether
 * the third line was cut and, if so, offers a link that expands the text. Taps open the
 * respondent's homepage or the question detail, or post a LikeEvent through RxBus; the holder
 * never changes its own like count.
 */
package com.veltadex.fanta.feature.talk.view.viewholder;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.Listening;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class TalkQuestionWithTextViewHolder extends BaseRecyclerHolder {

    private final AvatarView avatarView;
    private final TextView nickNameView;
    private final TextView dateView;
    private final TextView contentView;
    private final TextView viewFullAnswerView;
    private final TextView likingsCountView;
    private final DisplayImageOptions avatarOptions;
    /**
     * Row index from the constructor; it is the one sent in LikeEvent, while the detail page gets
     * the position passed to bind.
     */
    private final int position2;
    /**
     * Created once per holder so the same instance can be removed and re-added on every bind; a
     * new instance each time would leave older ones registered.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private final int position =3;

    public TalkQuestionWithTextViewHolder(View itemView,int position2) {
        super(itemView);
        this.position2 =position2;
        avatarView = findView(R.id.image_view_respondent_avatar);
        nickNameView = findView(R.id.text_view_respondent_nick_name_and_title);
        contentView = findView(R.id.text_view_answer_content);
        viewFullAnswerView = findView(R.id.text_view_view_full_answer_content);
        dateView = findView(R.id.text_view_answer_date_updated);
        likingsCountView = findView(R.id.text_view_answer_likings_count);

        final int avatarSize =
                itemView.getResources().getDimensionPixelSize(
                        R.dimen.talk_question_respondent_avatar_width_and_height);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = contentView.getLayout();
                // the "view full answer" link is shown only when the third line is ellipsized
                if (layout != null && layout.getLineCount() == 3 && layout.getEllipsisCount(2) > 0) {
                    viewFullAnswerView.setVisibility(View.VISIBLE);
                    // Expanding removes the listener first, so later layouts of the now longer
                    // text are no longer checked, then lifts the line limit. Example: an answer
                    // that wraps to five lines is laid out as three with the last one ellipsized,
                    // so the link shows, and tapping it lets all five show.
                    viewFullAnswerView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int i, View view) {
                            viewFullAnswerView.setVisibility(View.GONE);
                            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                            contentView.setMaxLines(Integer.MAX_VALUE);
                        }
                    });
                } else {
                    viewFullAnswerView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * The position argument is used only for the question detail page; likes use position2.
     */
    public void bind(final int position, final Listening listening) {
        ImageLoader.getInstance().displayImage(getAvatarUrl(listening), avatarView, avatarOptions);
        avatarView.setVerifiedFlag(isVerified(listening));
        // The homepage is opened with the respondent id, name and avatar url, each possibly null,
        // plus a fixed source label.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountHomepageFragment.newInstance(
                        getRespondentId(listening),
                        getNickName(listening),
                        getAvatarUrl(listening),
                        null,
                        null,
                        null,
                        "讨论列表",
                        null,
                        null,
                            null,
                            null
                ).postEventWithoutContext();
            }
        });

        // A missing nick name is skipped, so a title gets the separator only after a nick name.
        StringBuilder nickName = new StringBuilder();
        if (!TextUtils.isEmpty(getNickName(listening))) {
            nickName.append(getNickName(listening));
        }
        if (!TextUtils.isEmpty(getTitle(listening))) {
            if (nickName.length() > 0) {
                nickName.append(" | ");
            }
            nickName.append(getTitle(listening));
        }
        nickNameView.setText(nickName);

        // Order matters for recycled holders: the listener is removed before it is added, so only
        // one copy is registered; the limit goes back to three lines in case a previous item was
        // expanded; and the text is set last, so the layout it triggers is checked.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        contentView.setMaxLines(3);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        contentView.setText(getContent(listening));

        String dateUpdated = listening.getFormatDateUpdated();
        if (!TextUtils.isEmpty(dateUpdated)) {
            dateView.setText(String.format("%s", dateUpdated));
        } else {
            dateView.setText(null);
        }

        // The selected state shows a like only when the count is positive and isLiked is a
        // non-null true; a zero count clears both the text and the selection.
        final int likingsCount = getLikingsCount(listening);
        if (likingsCount > 0) {
            likingsCountView.setSelected(listening.getAnswer() != null && listening.getAnswer().isLiked() != null && listening.getAnswer().isLiked());
            likingsCountView.setText(String.format(Locale.getDefault(), "%d", likingsCount));
        } else {
            likingsCountView.setSelected(false);
            likingsCountView.setText(null);
        }
        likingsCountView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // A like needs an answer with a non-empty id and a true result from checkLoggedIn.
                // An answer already liked only shows a toast; otherwise a LikeEvent with
                // position2, the answer id and the listening id is posted.
                if (listening.getAnswer() != null && !TextUtils.isEmpty(listening.getAnswer().getId())) {
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        if (listening.getAnswer().isLiked() != null && listening.getAnswer().isLiked()) {
                            Toast.makeText(itemView.getContext(), "已经点过赞啦~", Toast.LENGTH_SHORT).show();
                        } else {
                            LikeEvent likeEvent = new LikeEvent(position2, listening.getAnswer().getId(), listening.getId());
                            RxBus.post(likeEvent);
                        }
                    }
                }
            }
        });

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                QuestionDetailFragment.newInstance(listening.getId(), null, null, null, "讨论列表", position, null, null, null).postEventWithoutContext();
            }
        });
    }

    /**
     * Every lookup below catches any exception, such as a missing respondent or answer, and
     * returns a neutral value instead: null, false or 0.
     */
    private String getAvatarUrl(Listening listening) {
        try {
            return listening.getRespondent().getAvatarUrl();
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean isVerified(Listening listening) {
        try {
            return listening.getRespondent().isVerified();
        } catch (Exception ex) {
            return false;
        }
    }

    private Integer getRespondentId(Listening listening) {
        try {
            return listening.getRespondent().getId();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getNickName(Listening listening) {
        try {
            return listening.getRespondent().getNickName();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getTitle(Listening listening) {
        try {
            return listening.getRespondent().getTitle();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getContent(Listening listening) {
        try {
            return listening.getAnswer().getContent();
        } catch (Exception ex) {
            return null;
        }
    }

    private int getLikingsCount(Listening listening) {
        try {
            return listening.getAnswer().getLikingsCount();
        } catch (Exception ex) {
            return 0;
        }
    }

}
