/*
 * Binds one answer row of a recourse list: the answer text with collapse and expand, a share of
 * the reward, a select mark or edit button depending on who is viewing, the author's avatar and
 * title, and a like button with its count. bindAnswer sets every view from the RecourseInfo and
 * Voice passed in and attaches click listeners that close over that Voice. The select, unselect
 * and like clicks call RecourseApi, observe on the Android main thread and update these same
 * views. After a select or unselect succeeds, a Sentinel is posted on RxBus. Expand state lives in
 * the caller's SparseBooleanArray, so it survives view recycling.
 */
package com.veltadex.fanta.feature.recourse.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model3.OkResponse;
import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.api.model3.Reply;
import com.veltadex.api.model3.Voice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ExpandTextHelper;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.ExpandTextView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.recourse.data.source.RecourseApi;
import com.veltadex.fanta.feature.recourse.data.param.Sentinel;
import com.veltadex.fanta.feature.recourse.view.fragment.ModifyRecourseTextReplyFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

/**
 * 只有文字的 holder 虚问正文
 */
@SuppressWarnings("WeakerAccess")
public class RecourseAnswerViewHolder extends BaseRecyclerHolder {

    /**
     * Also the click target for selecting or unselecting, through the same view id looked up again
     * in bindAnswer.
     */
    private final ImageView selectedMarkView;

    private final ImageView modifyReplyView;

    private final TextView rewardView;

    private final AvatarView avatarView;

    private final ExpandTextView answerContentView;

    private final TextView fullAnswerContentView;

    private final TextView supportCountView;

    private final ImageView supportButton;

    /**
     * Set from the recourse's id, not the answer's, on each bind.
     */
    private String answerId;

    /**
     * Views are looked up once here; bindAnswer reuses them each time the holder is recycled for
     * another answer.
     */
    public RecourseAnswerViewHolder(View itemView) {
        super(itemView);
        selectedMarkView = (ImageView) findView(R.id.selecte_recourse_content_reply);
        modifyReplyView = (ImageView) findView(R.id.recourse_modify_text_reply);
        rewardView = (TextView) findView(R.id.recourse_over_divide_reward);
        avatarView = (AvatarView) findView(R.id.recourse_answer_avatar);
        supportCountView = (TextView) findView(R.id.recourse_support_count);
        supportButton = (ImageView) findView(R.id.support_btn);
        answerContentView = (ExpandTextView) findView(R.id.text_view_answer_content);
        fullAnswerContentView = (TextView) findView(R.id.text_view_full_answer_content);
    }

    /**
     * Every view's visibility and content is set from the arguments on each call, so no state from
     * a previously bound answer is relied on, except modifyReplyView in the owner branch.
     */
    public void bindAnswer(@NonNull RecourseInfo recourseInfo, @NonNull final Voice answer, @NonNull SparseBooleanArray expandStatusArray) {
        final String voiceId = answer.getId();
        // 绑定正文
        final String answerText = getAnswerText(answer);
        // The expand state is keyed by the hash of the answer id, so each answer has its own
        // entry in expandStatusArray.
        // The text collapses to 3 lines.
        ExpandTextHelper.bindExpandable(answerContentView, fullAnswerContentView, 3,
                answerText, voiceId.hashCode(), expandStatusArray, "全文");

        // Takes the recourse id, not the answer id.
        answerId = recourseInfo.getId();
        // The offer is held in cents, so dividing by 100f gives yuan; for example 1000 cents gives
        // 10.0.
        float offer = recourseInfo.getOffer().intValue() / 100f;
        // An accepted answer on a succeeded recourse shows its share of the offer split among the
        // accepted replies, with a trophy drawable at a fixed 50 by 48 size.
        if ("succeed".equals(recourseInfo.getStatus()) && "accepted".equals(answer.getStatus())) {
            rewardView.setVisibility(View.VISIBLE);
            Drawable reward_drawable = itemView.getContext().getResources().getDrawable(R.drawable.jiangbei);
            reward_drawable.setBounds(0, 0, 50, 48);
            rewardView.setCompoundDrawables(null, null, reward_drawable, null);
            // An even split prints whole yuan, otherwise two decimals: 1000 cents among 2 accepted
            // is 10 % 2 == 0, giving "¥5" by integer division; among 3 it is 10 % 3 = 1, giving
            // "¥3.33".
            if (offer % (recourseInfo.getAcceptedRepliesCount().intValue()) == 0) {
                rewardView.setText(String.format(Locale.getDefault(), "¥%d", recourseInfo.getOffer().intValue()
                        / 100 / (recourseInfo.getAcceptedRepliesCount().intValue())));
            } else {
                rewardView.setText(String.format(Locale.getDefault(), "¥%.2f", offer
                        / (recourseInfo.getAcceptedRepliesCount().intValue())));
            }
        } else if ("finished".equals(recourseInfo.getStatus())) {
            rewardView.setVisibility(View.VISIBLE);
            if (offer % (recourseInfo.getRepliesCount().intValue()) == 0) {
                rewardView.setText(String.format(Locale.getDefault(), "¥%d", recourseInfo.getOffer().intValue()
                        / 100 / (recourseInfo.getRepliesCount().intValue())));
            } else {
                rewardView.setText(String.format(Locale.getDefault(), "¥%.2f", offer
                        / (recourseInfo.getRepliesCount().intValue())));
            }
        } else {
            // Other statuses, or a succeeded recourse with a non-accepted answer, hide the reward.
            rewardView.setVisibility(View.GONE);
        }
        // 编辑答案
        modifyReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the answer id and its current text so the edit screen starts from the
                // existing reply; the text is read at click time, not at bind time.
                ModifyRecourseTextReplyFragment.newInstance(answer.getId(), getAnswerText(answer)).postEventWithoutContext();
            }
        });
        //选中答案
        if (recourseInfo.getAccount() != null && recourseInfo.getAccount().getId() != null && AccountManager.getInstance().isCurrentUser(Integer.parseInt(recourseInfo.getAccount().getId()))
                && "paid".equals(recourseInfo.getStatus())) {
            // Reached only when the signed-in user owns the recourse and it is paid: a pending
            // answer shows the unselected mark and an accepted one the selected mark.
            if ("pending".equals(answer.getStatus())) {
                selectedMarkView.setVisibility(View.VISIBLE);
                selectedMarkView.setBackgroundResource(R.drawable.recourse_select);
            } else if ("accepted".equals(answer.getStatus())) {
                selectedMarkView.setVisibility(View.VISIBLE);
                selectedMarkView.setBackgroundResource(R.drawable.recourse_selected);
            } else {
                selectedMarkView.setVisibility(View.GONE);
            }
        } else {
            // Viewers who are not the paid owner never see the mark; the edit button appears only
            // to the answer's own author, while it is pending and has non-empty text.
            selectedMarkView.setVisibility(View.GONE);
            if ("pending".equals(answer.getStatus()) && !TextUtils.isEmpty(getAnswerText(answer))
                    && AccountManager.getInstance().isCurrentUser(Integer.parseInt(answer.getAccount().getId()))) {
                modifyReplyView.setVisibility(View.VISIBLE);
            } else {
                modifyReplyView.setVisibility(View.GONE);
            }
        }
        findView(R.id.selecte_recourse_content_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice rests on the status of the bound Voice, which these calls do not
                // change locally.
                if ("accepted".equals(answer.getStatus())) {
//                        取消选中
                    cancelSelection(answer.getId());
                } else {
//                        选中问题回答
                    selectAnswer(answer.getId());
                }
            }
        });
        //点赞
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless checkLoggedIn passes; an already liked answer only gets a
                // toast and no request.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    if (answer.getIsLiked()) {
                        showToast("已点赞", Toast.LENGTH_SHORT);
                    } else {
                        likeAnswer(answer.getId(), answer);
                    }
                }

            }
        });
        //绘制ui
        ImageLoader.getInstance().displayImage(answer.getAccount().getAvatar(), avatarView, ImageUtils.largeAvatarOptions());
        avatarView.setIsVerified(answer.getAccount().getIsVerified());
        ((TextView) findView(R.id.recourse_answer_title)).setText(answer.getAccount().getNickname() + " | "
                + answer.getAccount().getTitle());
        ((TextView) findView(R.id.recourse_time_long)).setText(TimeUtil.formatRelativeTime(answer.getDateCreated()));

        // A null or zero count hides the number but keeps its space, since INVISIBLE still takes
        // part in layout.
        if (answer.getLikingsCount() != null && answer.getLikingsCount().intValue() > 0) {
            supportCountView.setVisibility(View.VISIBLE);
            supportCountView.setText(answer.getLikingsCount().toString());
        } else {
            supportCountView.setVisibility(View.INVISIBLE);
        }
        // The icon follows isLiked from the model, which likeAnswer updates so a later rebind
        // keeps the liked state.
        if (answer.getIsLiked()) {
            supportButton.setBackgroundResource(R.drawable.ic_question_supported);
        } else {
            supportButton.setBackgroundResource(R.drawable.ic_question_support);
        }
    }

    /**
     * Any exception from getContent is swallowed and gives null; TextUtils.isEmpty treats null as
     * empty, so such an answer never shows the edit button.
     */
    private String getAnswerText(Voice answer) {
        try {
            return answer.getContent();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 点赞
     *
     * @param answerId 答案id
     */
    private void likeAnswer(String answerId, final Voice answer) {
        // The UI update runs in onCompleted, not onNext, so views change only once the stream ends
        // without error; onNext ignores the response.
        RecourseApi.fetchSupporters(answerId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OkResponse>() {
            @Override
            public void onCompleted() {
                showToast("点赞成功", Toast.LENGTH_SHORT);
                supportButton.setBackgroundResource(R.drawable.ic_question_supported);
                supportCountView.setVisibility(View.VISIBLE);
                // A null count becomes 1; otherwise it adds one, so 4 becomes 5. Writing it back
                // into the Voice keeps the row correct when it is bound again.
                int likingsCount = answer.getLikingsCount() == null ? 1 : answer.getLikingsCount().intValue() + 1;
                supportCountView.setText("" + likingsCount);
                answer.setLikingsCount(likingsCount);
                answer.setIsLiked(true);
            }

            @Override
            public void onError(Throwable e) {
                // HTTP errors get a message by status; other failures get the generic failure text.
                if (e instanceof HttpException) {
                    // A 404 gets its own message; every other status code and any non-HTTP failure
                    // shows the generic like-failed toast.
                    int code = ((HttpException) e).code();
                    if (code == 404) {
                        showToast("在行一点君貌似开小差了，请稍候~", Toast.LENGTH_SHORT);
                    } else {
                        showToast("点赞失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast("点赞失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNext(OkResponse okResponse) {

            }
        });
    }

    /**
     * 选中 / 取消 选中 回答
     */
    @SuppressWarnings("ConstantConditions")
    private void cancelSelection(String answerId) {
        // Success is handled in onNext, which resets the mark to the unselected drawable;
        // completion does nothing and any error shows a single cancel-failed toast.
        RecourseApi.fetchRecourseDetail(answerId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OkResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("取消失败", Toast.LENGTH_SHORT);
            }

            // The Sentinel asks listeners elsewhere to reload the recourse, because counts and the
            // status of other answers may change.
            @Override
            public void onNext(OkResponse okResponse) {
                showToast("取消成功", Toast.LENGTH_SHORT);
                selectedMarkView.setVisibility(View.VISIBLE);
                selectedMarkView.setBackgroundResource(R.drawable.recourse_select);
                // 更新问题数据
                RxBus.post(new Sentinel());
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void selectAnswer(String answerId) {
        // Only a returned Reply whose status is "accepted" counts as success; a null reply or
        // another status changes nothing and shows no toast. Errors go to ToastHttpErrorHandler.
        RecourseApi.fetchRecourseStatus(answerId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Reply>() {
            @Override
            public void call(Reply reply) {
                // On success the mark switches to the selected drawable and a Sentinel is posted
                // so the recourse data is refreshed.
                if (reply != null && "accepted".equals(reply.getStatus())) {
                    showToast("选中成功", Toast.LENGTH_SHORT);
                    selectedMarkView.setVisibility(View.VISIBLE);
                    selectedMarkView.setBackgroundResource(R.drawable.recourse_selected);
                    // 更新问题数据
                    RxBus.post(new Sentinel());
                }
            }
        }, new ToastHttpErrorHandler(itemView.getContext()));
    }

    /**
     * Skips the toast when the item view has no context.
     */
    public void showToast(String toast, int duration) {
        if (itemView.getContext() != null) {
            Toast.makeText(itemView.getContext(), toast, duration).show();
        }
    }
}
