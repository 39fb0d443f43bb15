/*
 * Builds the text under an exercise that says the presenter liked it and lists who liked it. The
 * presenter line appears only when the lesson's presenter-liking flag is true, and it uses the
 * course account's nickname. The liker line appears only when the lesson's like count is above
 * zero. It is built from the caller's account list, with a small like icon drawn over its first
 * character. bindLikings simply runs bind again.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;

import java.util.List;
import java.util.Locale;

/**
* 【老师点赞】文本显示
*/
public final class PresenterLikingViewHolder extends BaseRecyclerHolder {

    private final TextView presenterLikingText;
    private final TextView likingListText;

    public PresenterLikingViewHolder(View itemView) {
        super(itemView);
        presenterLikingText = findView(R.id.text_view_presenter_liking);
        likingListText = findView(R.id.text_view_liking_list);
    }

    public void bind(@NonNull Course course,
                     @NonNull CourseLesson lesson, @NonNull List<Account> likingIdList) {
        if (BooleanUtils.valueOrFalse(lesson.getPresenterLiking())) {
            presenterLikingText.setVisibility(View.VISIBLE);
            presenterLikingText.setText(
                    String.format(Locale.getDefault(),
                            ResourceUtils.getString(R.string.column_exercise_presenter_supported),
                            getPresenterName(course)));
        } else {
            presenterLikingText.setVisibility(View.GONE);
            // Text is cleared as well as hidden so a recycled row keeps no old message.
            presenterLikingText.setText(null);
        }
        if (IntUtils.valueOrZero(lesson.getLikingsCount()) > 0) {
            likingListText.setVisibility(View.VISIBLE);
            StringBuffer likingNames = new StringBuffer();
            // Three leading spaces reserve room, and the image span later covers the first one.
            likingNames.append("   ");
            int size = likingIdList.size();
            for (int i = 0; i < size; i++) {
                Account account = likingIdList.get(i);
                if (account != null) {
                    likingNames.append(account.getNickname());
                    // Names are separated by a full-width comma, and the last one gets a trailing
                    // space. For accounts A and B the text becomes three spaces, then A，B, then a
                    // space. Null entries are skipped.
                    if (i == size-1) {
                        likingNames.append(" ");
                    } else {
                        likingNames.append("，");
                    }
                }
            }
            int likeCount = IntUtils.valueOrZero(lesson.getLikingsCount());
            // The total is appended only from ten likes up; for example, a count of 12 adds 等12人点赞
            // after the names. Below ten only the names appear.
            if (likeCount >= 10) {
                likingNames.append(String.format(Locale.getDefault(), "等%s人点赞", likeCount));
            }
            SpannableString builder = new SpannableString(likingNames);
            VerticalAlignImageSpan imgSpan = new VerticalAlignImageSpan(itemView.getContext(), R.drawable.article_little_support, 1);
            // Covers character 0, one of the reserved spaces, with the icon.
            builder.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            likingListText.setText(builder);
        } else {
            likingListText.setVisibility(View.GONE);
            likingListText.setText(null);
        }
    }

    private String getPresenterName(Course course) {
        try {
            // Any failure, such as a missing account, gives an empty name.
            UserAccount account = course.getAccount();
            if (account == null || account.getNickname() == null) {
                return "";
            }
            return account.getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }


    public void bindLikings(@NonNull Course course,
                            @NonNull CourseLesson lesson, @NonNull List<Account> likingIdList) {
        bind(course, lesson, likingIdList);
    }
}
