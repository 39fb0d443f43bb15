/*
 * Renders the header of a question's detail list: the status-dependent reply button, remaining
 * time, reply count, asker identity, bounty, content and an image strip that loads asynchronously.
 * bind first resets the album, notice and close views. It then takes exactly one branch on the
 * status string and only afterwards reads the reply button's visibility to align the count and
 * time texts, so that layout step must stay after the status branch. Reply and blurred-image
 * clicks are posted on RxBus and carry the adapter position given at construction. loadImages
 * stores the fetched list and its URIs in fields that the image click listeners read later, at
 * click time.
 */
package com.veltadex.fanta.feature.recourse.view.viewholder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model3.Image;
import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.api.model3.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.recourse.data.param.IntParam;
import com.veltadex.fanta.feature.recourse.data.param.RecourseAnswerRequest;
import com.veltadex.fanta.feature.recourse.data.source.PermissionCache;
import com.veltadex.fanta.feature.recourse.data.source.RecourseApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import rx.Subscriber;


public class RecourseQuestionDetailHeadViewHolder extends BaseRecyclerHolder {

    /**
     * Three image slots; the fetched image at index i is displayed in and clickable through
     * imageViewIds[i].
     */
    private final Integer[] imageViewIds = new Integer[]{R.id.image_one, R.id.image_two, R.id.image_three};
    /**
     * Most recent non-empty fetch result, replaced in onNext; click listeners read it when tapped,
     * not when created.
     */
    private List<Image> imageList;
    /**
     * URIs in the same order as imageList, cleared and refilled on every non-empty fetch so an
     * index means the same image in both.
     */
    private final List<Uri> imageUris = new ArrayList<>();
    private final TextView replyButton;
    /**
     * Adapter position fixed at construction; it is sent in RecourseAnswerRequest and IntParam
     * posts so subscribers know which row raised them.
     */
    private final int position;
    private final RelativeLayout albumLayout;
    private final TextView remainTimeText;
    private final TextView replyCountText;
    private final TextView closeReasonText;
    private final LinearLayout closeLayout;
    private final TextView accessNoticeText;

    public RecourseQuestionDetailHeadViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;

        replyButton = findView(R.id.recourse_reply_btn);
        this.replyCountText = findView(R.id.recourse_reply_person_count);
        this.remainTimeText = findView(R.id.recourse_remaind_time);
        this.accessNoticeText = findView(R.id.recourse_access_notice_text);
        this.closeLayout = findView(R.id.recourse_close_layout);
        this.closeReasonText = findView(R.id.recourse_close_reason);
        this.albumLayout=findView(R.id.recourse_album_layout);

    }

    /**
     * Each call overwrites the state left by the previous bind: visibilities are reset first, and
     * text and listeners are set per branch.
     */
    public void bind(@NonNull final RecourseInfo info, @NonNull final Tag tag) {
        // The image fetch is only started here; bind does not wait for it, and the strip is filled
        // later on the main thread.
        loadImages(info.getId());
        // RecyclerView reuses holders, so these views start hidden and only the matching status
        // branch shows them again.
        albumLayout.setVisibility(View.GONE);
        accessNoticeText.setVisibility(View.GONE);
        closeLayout.setVisibility(View.GONE);
        replyCountText.setVisibility(View.VISIBLE);
        String status = info.getStatus();
        if ("paid".equals(status)) {
            // Boolean fields are null-checked before unboxing; null counts as not replied.
            if (info.getIsReplied() != null && info.getIsReplied()) {
                replyButton.setVisibility(View.VISIBLE);
                replyButton.setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_17_space);
                replyButton.setText("已抢答");
                replyButton.setOnClickListener(null);
            } else {
                // The asker never sees a reply button on their own question.
                if (info.getAccount() != null && info.getAccount().getId() != null
                        && AccountManager.getInstance().isCurrentUser(Integer.parseInt(info.getAccount().getId()))) {
                    replyButton.setVisibility(View.GONE);
                } else {
                    replyButton.setBackgroundResource(R.drawable.bg_rectangle_f85f48_17_space);

                    // A logged-in user needs the account_recourse permission, a replyable question
                    // and a related account; a logged-out user still sees the button so that the
                    // click can go through checkLoggedIn.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        if (PermissionCache.getInstance().hasPermission("account_recourse")
                                && info.getIsReplyable() != null && info.getIsReplyable()
                                && info.getIsCurrentAccountRelated() != null && info.getIsCurrentAccountRelated()) {
                            replyButton.setVisibility(View.VISIBLE);//显示抢答按钮
                        } else {
                            accessNoticeText.setText(getTagName(tag)); //设置无法抢答提示文案
                            accessNoticeText.setVisibility(View.VISIBLE);
                            replyButton.setVisibility(View.GONE); //隐藏抢答按钮
                        }
                    } else {
                        replyButton.setVisibility(View.VISIBLE);
                    }
                    replyButton.setText("抢答");
                    replyButton.setOnClickListener(
                            new GKOnClickListener() {
                                @Override
                                protected void onClicked(int id, View view) {
                                    // The same three conditions are checked again at click time,
                                    // because a logged-out user reached this listener without them
                                    // being checked.
                                    if (AccountManager.getInstance().checkLoggedIn()) {
                                        if (PermissionCache.getInstance().hasPermission("account_recourse")
                                                && info.getIsReplyable() != null && info.getIsReplyable()
                                                && info.getIsCurrentAccountRelated() != null && info.getIsCurrentAccountRelated()) {
                                            replyButton.setVisibility(View.VISIBLE);//显示抢答按钮
                                            // When hasPassword is true the bind-mobile screen is
                                            // posted instead; the answer request is posted only
                                            // when it is false.
                                            if (AccountManager.getInstance().hasPassword()) {
                                                BindMobileFragment
                                                        .newInstance("recourse_detail", null)
                                                        .postEventWithoutContext();
                                            } else {
                                                RxBus.post(new RecourseAnswerRequest(position, info.getId(), info.getOffer()));
                                            }
                                        } else {
                                            replyButton.setVisibility(View.GONE); //隐藏抢答按钮
                                            accessNoticeText.setText(getTagName(tag)); //设置无法抢答提示文案
                                            accessNoticeText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                    );
                }
            }
            // The value is treated as seconds: below 3600 it is shown in minutes, otherwise in
            // hours.
            Integer remainTime = info.getExpirationCountDown();
            if (remainTime != null) {
                if (remainTime < 3600) {
                    // Minutes round up, so 61 s gives 2, and 3599 s gives ceil(59.98) = 60.
                    int minute = (int) Math.ceil(remainTime / 60f);
                    // Clamps the 3541–3599 s range, which rounds up to 60, so a sub-hour value
                    // never reads as 60 minutes.
                    if (minute == 60) {
                        minute = 59;
                    }
                    String remainTimeDisplay = String.format(Locale.getDefault(), "还剩%d分钟", minute);
                    remainTimeText.setText(remainTimeDisplay);
                } else {
                    // Hours round to the nearest whole number: 5400 s gives 1.5, which rounds to
                    // 2, and 3600 s gives 1.
                    int hour = Math.round(remainTime / 3600f);
                    String remainTimeDisplay = String.format(Locale.getDefault(), "还剩%d小时", hour);
                    remainTimeText.setText(remainTimeDisplay);
                }
            }
            // A null or zero count falls back to the generic bounty line.
            if (info.getRepliesCount() != null && info.getRepliesCount() > 0) {
                replyCountText.setText("已有" + info.getRepliesCount().toString() + "人抢答，被选中的答主将平分赏金");
            } else {
                replyCountText.setText("抢答被选中者可获得赏金");
            }
        } else if ("succeed".equals(status)) {
            replyButton.setVisibility(View.GONE);
            remainTimeText.setText("已解答");
            replyCountText.setText("共有" + info.getRepliesCount() + "人抢答，抢答被选中者获得赏金");
        } else if ("finished".equals(status)) {
            // A finished question reads as solved when it has replies and as expired when it has
            // none, in which case the count line is hidden.
            replyButton.setVisibility(View.GONE);
            if (info.getRepliesCount() != null && info.getRepliesCount() > 0) {
                remainTimeText.setText("已解答");
                replyCountText.setText("共有" + info.getRepliesCount() + "人抢答");
            } else {
                remainTimeText.setText("已过期");
                replyCountText.setVisibility(View.GONE);
            }
        } else if ("expired".equals(status)) {
            replyButton.setVisibility(View.GONE);
            remainTimeText.setText("已过期");
            replyCountText.setVisibility(View.GONE);
        } else if ("violation".equals(status)) {
            replyButton.setVisibility(View.GONE);
            // The close layout is shown only for violation; getCloseReason yields null when the
            // reason is missing.
            closeLayout.setVisibility(View.VISIBLE);
            closeReasonText.setText(getCloseReason(info));
            remainTimeText.setText("抱歉，您的提问已被关闭，提问赏金将在1-3个工作日按原支付路径全额退回");
            replyCountText.setVisibility(View.GONE);
        } else {
            // Any other status only hides the button; the time and count texts keep whatever they
            // already held.
            replyButton.setVisibility(View.GONE);
        }


        AvatarView askerAvatar = findView(R.id.asker_avatar);
        // Fresh LinearLayout params are built from the current ones on every bind, so the gravity
        // set here replaces the last bind's.
        LinearLayout.LayoutParams replyCountTextParams = new LinearLayout.LayoutParams(replyCountText.getLayoutParams());
        LinearLayout.LayoutParams remianTimeTextParams = new LinearLayout.LayoutParams(remainTimeText.getLayoutParams());
        // Without the button both texts align left; with it they center under it. Both cases use a
        // 20-pixel top margin.
        if (replyButton.getVisibility() == View.GONE) {
            replyCountTextParams.gravity = Gravity.LEFT;
            remianTimeTextParams.setMargins(0, 20, 0, 0);
            remianTimeTextParams.gravity = Gravity.LEFT;
            replyCountText.setLayoutParams(replyCountTextParams);
            remainTimeText.setLayoutParams(remianTimeTextParams);
        } else {
            replyCountTextParams.gravity = Gravity.CENTER_HORIZONTAL;
            remianTimeTextParams.gravity = Gravity.CENTER_HORIZONTAL;
            remianTimeTextParams.setMargins(0, 20, 0, 0);
            replyCountText.setLayoutParams(replyCountTextParams);
            remainTimeText.setLayoutParams(remianTimeTextParams);
        }

        //set if nickname is anonymous
        if (info.getIsAnonymous() != null && info.getIsAnonymous()) {
            // For anonymous askers only the nickname is replaced; the avatar image and verified
            // flag are left untouched.
            TextView askerNickname = findView(R.id.asker_nickname);
            askerNickname.setText("匿名用户");
        } else if (info.getAccount() != null) {
            ImageLoader.getInstance().displayImage(
                    info.getAccount().getAvatar(),
                    askerAvatar, ImageUtils.smallAvatarOptions());
            askerAvatar.setIsVerified(info.getAccount().getIsVerified());
            TextView nicknameText = findView(R.id.asker_nickname);
            nicknameText.setText(info.getAccount().getNickname());
        }

        // Offer is in hundredths: 1500 gives "¥15" with no decimals, while 1550 goes to the next
        // branch and shows "¥15.50".
        if (info.getOffer() != null && info.getOffer() % 100 == 0) {
            TextView priceText = findView(R.id.recourse_price);
            String tempPriceText = String.format(Locale.getDefault(), "赏金¥%d", info.getOffer() / 100);
            priceText.setText(tempPriceText);
        } else if (info.getOffer() != null) {
            TextView priceText = findView(R.id.recourse_price);
            String tempPriceText = String.format(Locale.getDefault(), "赏金¥%.2f", info.getOffer() / 100f);
            priceText.setText(tempPriceText);
        }


        TextView contentText = findView(R.id.recourse_question_content);
        // Null content sets an empty string so a reused holder never shows the previous question's
        // text.
        if (info.getContent() != null)
            contentText.setText(info.getContent());
        else
            contentText.setText("");
    }

    /**
     * Any exception on the chain, such as a missing refuse reason, is swallowed and yields null.
     */
    private String getCloseReason(RecourseInfo info) {
        try {
            return info.getRefuseReason().getReason();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the tag's forbidden-alert text, or null if anything along the chain throws.
     */
    private String getTagName(Tag tag) {
        try {
            return tag.getSettings().getForbiddenAlert();
        } catch (Exception e) {
            return null;
        }
    }


    private void loadImages(String questionId) {
        // Results are observed on the Android main thread because onNext touches views; errors and
        // completion are ignored, so a failed fetch leaves the image area as it was.
        RecourseApi.fetchTagRecourses(questionId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Image>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<Image> images) {
                        // An empty list hides the whole image area; a non-empty one shows it and
                        // fills one slot per image.
                        if (images.size() != 0) {
                            imageList = images;
                            findView(R.id.Image_detail_view).setVisibility(View.VISIBLE);
                            // Clearing first keeps imageUris aligned with the new list instead of
                            // appending to the previous fetch.
                            imageUris.clear();
                            for (int i = 0; i < images.size(); i++) {
                                imageUris.add(Uri.parse(images.get(i).getUrl()));
                                ImageLoader.getInstance().displayImage(images.get(i).getUrl(),
                                        (ImageView) findView(imageViewIds[i]), ImageUtils.plainOptions(R.drawable.image_place_holder_204_204));
                                // A final copy of the loop index, so each listener keeps its own
                                // slot number.
                                final int index = i;
                                findView(imageViewIds[i]).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // URLs containing "!blurw160" post IntParam with this
                                        // row's position instead of opening the viewer.
                                        if (imageList.get(index).getUrl().contains("!blurw160")) {
                                            RxBus.post(new IntParam(position));
                                        } else {
                                            // Opens the viewer over all fetched URIs, starting at
                                            // the tapped image's index.
                                            ImageViewerFragment.createWithOptions(
                                                    -1,
                                                    index,
                                                    imageUris,
                                                    false,
                                                    false
                                            ).postEventWithoutContext();
                                        }
                                    }
                                });
                            }
                        } else {
                            findView(R.id.Image_detail_view).setVisibility(View.GONE);
                        }
                    }

                });
    }

}
