/*
 * Binds one row of a question list: the asker's avatar and name (or an anonymous placeholder), the
 * content, how long ago it was created, the bounty, a colored status label and an image marker.
 * Clicking the row opens the question's detail screen by id. A null item is skipped entirely, and
 * getStatusLabel turns the status string into the label text.
 */
package com.veltadex.fanta.feature.recourse.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model3.RepliedRecourse;
import com.veltadex.api.model3.User;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.recourse.view.fragment.RecourseQuestionDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecourseQuestionItemViewHolder extends BaseRecyclerHolder {

    private final TextView contentText;
    private final TextView publishTimeText;
    private final TextView priceText;
    private final TextView statusText;
    private final ImageView haveImageView;
    private final AvatarView avatarView;
    private final TextView nicknameText;
    private final RelativeLayout containerLayout;
    /**
     * Built once per holder; the radius is half of 51 dp in pixels, so at 3x density 153 px
     * becomes 76 through integer division.
     */
    private final DisplayImageOptions avatarOptions;

    public RecourseQuestionItemViewHolder(View itemView) {
        super(itemView);

        contentText = (TextView) itemView.findViewById(R.id.content);
        publishTimeText = (TextView) itemView.findViewById(R.id.publishTime);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.container);
        priceText = (TextView) itemView.findViewById(R.id.price);
        statusText = (TextView) itemView.findViewById(R.id.status);
        haveImageView = findView(R.id.have_img);
        nicknameText = (TextView) itemView.findViewById(R.id.nickname);
        avatarView = findView(R.id.image_view_people_avatar);

        avatarOptions = ImageUtils.defaultAvatarOptions(ScreenUtils.dpToPx(51) / 2);
    }

    public void bind(final RepliedRecourse recourse) {
        // A null item leaves the row showing whatever it was last bound to.
        if (recourse == null) return;
        // Anonymous questions and questions without an account both get the placeholder avatar,
        // the anonymous name and a cleared verified flag.
        if (recourse.getIsAnonymous() ||recourse.getAccount()== null) {
            ImageLoader.getInstance().displayImage("drawable://2131165595", avatarView, avatarOptions);
            nicknameText.setText("匿名用户");
            avatarView.setVerifiedFlag(false);
        } else {
            User account = recourse.getAccount();
            ImageLoader.getInstance().displayImage(
                    account.getAvatar(),
                    avatarView, avatarOptions);
            // A null verified flag counts as false, and a null nickname becomes an empty string.
            avatarView.setVerifiedFlag(account.getIsVerified() == null ? false : account.getIsVerified());
            nicknameText.setText(account.getNickname() == null ? "" : account.getNickname());
        }

        //get content data
        if (recourse.getContent() != null)
            contentText.setText(recourse.getContent());
        else
            contentText.setText("");

        //get updated date data
        if (recourse.getDateUpdated() != null) {
            // Milliseconds elapsed since the creation timestamp, passed to the relative-time
            // formatter.
            long timeGap = System.currentTimeMillis() - TimeUtil.parseTimestamp(recourse.getDateCreated());
            publishTimeText.setText(TimeUtil.formatRelativeTime(timeGap));
        }

        //get price data
        priceText.setText(String.format("赏金¥%s",String.valueOf(recourse.getOffer() / 100)));

        //get status label
        if (recourse.getStatus() != null) {
            statusText.setText(getStatusLabel(recourse));
            // Only paid shows in green; every other known status uses grey.
            if("paid".equals(recourse.getStatus())){
                statusText.setTextColor(0xFF1CCDA6);
            }else {
                statusText.setTextColor(0xFF999999);
            }
        }

        //show/hide image label
        if (recourse.getImagesCount() != null && recourse.getImagesCount() > 0)
            haveImageView.setVisibility(View.VISIBLE);
        else
            haveImageView.setVisibility(View.GONE);

        //set on click listener
        containerLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Opens the detail screen by question id; the other three arguments are passed as
                // null.
                RecourseQuestionDetailFragment.newInstance(recourse.getId(), null, null, null).postEventWithoutContext();
            }
        });
    }

    /**
     * Rejected and violation share the closed label, succeed depends on whether the reply was
     * accepted, and unknown statuses give an empty string.
     */
    private String getStatusLabel(RepliedRecourse data) {

        if (data == null)
            return "";

        String status = data.getStatus();
        if ("expired".equals(status)) {
            return "已过期";
        } else if ("finished".equals(status)) {
            return "已解答";
        } else if("paid".equals(status)){
            return "正在进行";
        }else if ("rejected".equals(status) || "violation".equals(status)) {
            return "已关闭";
        } else if ("succeed".equals(status)) {
            if (data.getIsAccepted()) {
                return "被选中";
            } else {
                return "已解答";
            }
        } else
            return "";
    }

}
