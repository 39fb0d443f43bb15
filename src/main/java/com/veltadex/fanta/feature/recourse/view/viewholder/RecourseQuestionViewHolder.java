/*
 * Binds one recourse question into a list row: the asker name or an anonymous label, the offer,
 * the content, a status line, an image marker, the answer button and the first answerer's line.
 * The status line is built from the status, the expiration countdown and the reply count. bind
 * fills the views that the constructor looked up once, giving each its text or visibility in every
 * case so a reused row does not keep earlier values. Clicks either post a RecourseAnswerRequest on
 * RxBus after a login check or open the question detail fragment.
 */
package com.veltadex.fanta.feature.recourse.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model3.TagRecourse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.recourse.data.source.PermissionCache;
import com.veltadex.fanta.feature.recourse.data.param.RecourseAnswerRequest;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;

import java.util.Locale;

public final class RecourseQuestionViewHolder extends BaseRecyclerHolder {

    /**
     * Row index fixed at construction and sent in each RecourseAnswerRequest.
     */
    private final int itemPosition;

    private final TextView nicknameView;
    private final TextView offerView;
    private final TextView contentView;
    private final TextView statusView;
    private final ImageView imageIcon;
    private final TextView replyButton;

    private final RelativeLayout firstHunterLayout;
    private final TextView firstHunterView;
    private final TextView firstReplyTimeView;

    public RecourseQuestionViewHolder(View itemView, int itemPosition) {
        super(itemView);
        this.itemPosition = itemPosition;
        nicknameView = findView(R.id.text_view_account_nickname);
        offerView = findView(R.id.text_view_offer);
        contentView = findView(R.id.text_view_content);
        statusView = findView(R.id.text_view_status_and_replies_count);
        imageIcon = findView(R.id.image_view_exist_image);
        replyButton = findView(R.id.text_view_reply_recourse);
        firstHunterLayout = findView(R.id.linear_layout_first_hunter);
        firstHunterView = findView(R.id.text_view_first_hunter_nickname_and_title);
        firstReplyTimeView = findView(R.id.text_view_first_reply_time_delta);
    }

    public void bind(final TagRecourse recourse, String accountId) {

        // The anonymous flag takes precedence over the account; a missing account clears the name.
        if (recourse.getIsAnonymous() != null && recourse.getIsAnonymous()) {
            nicknameView.setText("匿名用户");
        } else {

            if (recourse.getAccount() != null) {
                nicknameView.setText(recourse.getAccount().getNickname());
            } else {
                nicknameView.setText(null);
            }
        }

        // The offer is in cents. A whole-yuan amount prints without decimals, so 1200 gives "¥12";
        // anything else prints two decimals, so 1250 gives "¥12.50".
        if (recourse.getOffer() != null) {
            if (recourse.getOffer() % 100 == 0) {
                offerView.setText(String.format(Locale.getDefault(), "¥%d", recourse.getOffer() / 100));
            } else {
                offerView.setText(String.format(Locale.getDefault(), "¥%.2f", (float) recourse.getOffer() / 100));
            }
        } else {
            offerView.setText(null);

        }

        contentView.setText(recourse.getContent());

        String status = recourse.getStatus();
        if ("paid".equals(status)) {


            StringBuilder sb = new StringBuilder();

            Integer seconds = recourse.getExpirationCountDown();
            if (seconds != null) {
                // Under an hour, minutes are rounded up: 61 seconds show 2, and 3590 seconds round
                // up to 60, which is capped at 59 so the text stays below an hour. From an hour
                // on, hours round to the nearest: 5400 seconds give 2, while 5399 give 1.
                if (seconds < 3600L) {
                    int minutes = (int) Math.ceil(seconds / 60.0F);

                    if (minutes == 60) {
                        minutes = 59;
                    }
                    sb.append(String.format(Locale.getDefault(), "还剩%d分钟", minutes));
                } else {
                    int hours = Math.round(seconds / 3600.0F);
                    sb.append(String.format(Locale.getDefault(), "还剩%d小时", hours));
                }
            }

            if (recourse.getRepliesCount() != null && recourse.getRepliesCount() > 0) {

                // The two-space separator is added only when a countdown is already in the text.
                if (sb.length() > 0) {
                    sb.append("  ");
                }
                sb.append(String.format(Locale.getDefault(), "%d人已抢答", recourse.getRepliesCount()));
            }

            statusView.setText(sb.toString());
        } else if ("succeed".equals(status)) {

            StringBuilder sb = new StringBuilder();

            sb.append("已解答");

            if (recourse.getRepliesCount() != null && recourse.getRepliesCount() > 0) {
                sb.append(String.format(Locale.getDefault(), "  %d个回答免费听", recourse.getRepliesCount()));
            }

            statusView.setText(sb.toString());

        } else if ("finished".equals(status) || "expired".equals(status)) {
            StringBuilder sb = new StringBuilder();

            if (recourse.getRepliesCount() != null && recourse.getRepliesCount() > 0) {
                sb.append(String.format(Locale.getDefault(), "已解答  %d个回答免费听", recourse.getRepliesCount()));
            } else {
                sb.append("已过期");
            }

            statusView.setText(sb.toString());

        } else {
            statusView.setText(null);
        }

        if (recourse.getImagesCount() != null && recourse.getImagesCount() > 0) {
            imageIcon.setVisibility(View.VISIBLE);
        } else {
            imageIcon.setVisibility(View.GONE);
        }

        // A null isReplied is treated as not replied.
        boolean isReplied = false;
        if (recourse.getIsReplied() != null) {
            isReplied = recourse.getIsReplied();
        }
        if (isReplied) {
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setBackgroundResource(R.drawable.rectangle_b2b2b2_12dot5dp_stroke_2px);
            replyButton.setTextColor(replyButton.getResources().getColor(R.color.color_b2b2b2));
            replyButton.setText("已答");
            // Removes any listener left from an earlier bind of this reused row, so the "already
            // answered" button does nothing.
            replyButton.setOnClickListener(null);
        } else if ("paid".equals(recourse.getStatus())) {

            // when not logged in the button is shown; the click then asks for login
            boolean canAnswer = true;
            // A logged-in user cannot answer when they are the question's asker, when they lack
            // the account_recourse permission, or when the question is not replyable or not
            // related to their account; a null flag also blocks answering.
            if (AccountManager.getInstance().isLoggedIn()) {

                if ((recourse.getAccount() != null && !TextUtils.isEmpty(recourse.getAccount().getId()) &&
                        recourse.getAccount().getId().equals(
                                String.format("%s", AccountManager.getInstance().getAccount().getId()))) ||
                        !PermissionCache.getInstance().hasPermission("account_recourse") ||
                        recourse.getIsReplyable() == null || !recourse.getIsReplyable() ||
                        recourse.getIsCurrentAccountRelated() == null || !recourse.getIsCurrentAccountRelated()) {

                    canAnswer = false;
                } else {
                    canAnswer = true;
                }
            }

            if (canAnswer) {

                replyButton.setVisibility(View.VISIBLE);
                replyButton.setBackgroundResource(R.drawable.rectangle_f85f48_12dot5dp_stroke_2px);
                replyButton.setTextColor(replyButton.getResources().getColor(R.color.color_f85f48));
                replyButton.setText("抢答");
                replyButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int position, View view) {

                        // checkLoggedIn guards the post; the event carries the row, the question
                        // id and the offer.
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            RxBus.post(new RecourseAnswerRequest(itemPosition, recourse.getId(), recourse.getOffer()));
                        }
                    }
                });
            } else {
                replyButton.setVisibility(View.GONE);
            }

        } else {
            replyButton.setVisibility(View.GONE);
        }

        // The first answerer line needs both the answerer and a non-empty time delta. The title is
        // appended after " | " only when the title is present and the nickname part is non-empty.
        if (recourse.getFirstHunter() != null && !TextUtils.isEmpty(recourse.getFirstReplyTimedelta())) {

            firstHunterLayout.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();

            sb.append(recourse.getFirstHunter().getNickname());
            if (!TextUtils.isEmpty(recourse.getFirstHunter().getTitle())) {

                if (sb.length() > 0) {
                    sb.append(" | ");
                }

                sb.append(recourse.getFirstHunter().getTitle());
            }

            firstHunterView.setText(sb.toString());
            firstReplyTimeView.setText(String.format("%s抢答", recourse.getFirstReplyTimedelta()));

        } else {
            firstHunterLayout.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // Opens the detail screen for this question, passing only its id.
                RecourseQuestionDetailFragment.newInstance(recourse.getId(), null, null, null).postEventWithoutContext();
            }
        });
    }
}
