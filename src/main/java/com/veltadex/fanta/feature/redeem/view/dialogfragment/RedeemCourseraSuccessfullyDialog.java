/*
 * Success dialog for a redeemed coursera item. newInstance stores the id, title, subtitle, image
 * URL, presenter nickname and avatar URL under "param_coursera_*" and "param_presenter_*" keys,
 * and initFromBundle reads them back from the arguments. The getters feed the base layout and
 * share texts. The detail button always opens the single coursera detail page, with no pre-sell
 * branch.
 */
package com.veltadex.fanta.feature.redeem.view.dialogfragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;

public final class RedeemCourseraSuccessfullyDialog extends BaseRedeemSuccessfullyDialog {

    private String nickname;
    private String avatarUrl;
    private String title;
    private String subTitle;
    private String imageUrl;
    private String courseraId;

    public static RedeemCourseraSuccessfullyDialog newInstance(String courseraId, String title, String subTitle,
                                                               String imageUrl, String avatarUrl, String nickname) {
        final RedeemCourseraSuccessfullyDialog dialog = new RedeemCourseraSuccessfullyDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("param_coursera_id", courseraId);
        bundle.putString("param_coursera_title", title);
        bundle.putString("param_coursera_sub_title", subTitle);
        bundle.putString("param_coursera_img", imageUrl);
        // The nickname goes under "param_presenter_nickname", unlike the column and speech
        // dialogs, which use "param_nickname". initFromBundle must read this same key.
        bundle.putString("param_presenter_nickname", nickname);
        bundle.putString("param_presenter_avatar", avatarUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // Reads getArguments(), so the dialog must be built through newInstance.
        final Bundle arguments = getArguments();
        courseraId = arguments.getString("param_coursera_id");
        title = arguments.getString("param_coursera_title");
        subTitle = arguments.getString("param_coursera_sub_title");
        imageUrl = arguments.getString("param_coursera_img");
        nickname = arguments.getString("param_presenter_nickname");
        avatarUrl = arguments.getString("param_presenter_avatar");
    }

    @Override
    String getPath() {
        // For example, id "5" gives "/coursera/5".
        return "/coursera/" + courseraId;
    }

    @Override
    String getTitle() {
        return title;
    }

    @Override
    String getImageUrl() {
        return imageUrl;
    }

    @Override
    String getNickname() {
        return nickname;
    }

    @Override
    String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    String getShareTitle() {
        // The title, a dash, the nickname, then a fixed suffix. getMomentsTitle() builds the same
        // string.
        return getTitle() + "-" + getNickname() + "@示例课堂";
    }

    @Override
    String getShareDesc() {
        return subTitle;
    }

    @Override
    String getMomentsTitle() {
        return getTitle() + "-" + getNickname() + "@示例课堂";
    }

    @Override
    String getWeiboText() {
        // The subtitle runs straight into the web URL, and a fixed suffix follows.
        return "和我一起加入@" + getNickname() + "的《" + getTitle() + "》--" + subTitle +
                getWebUrl() + "。来自#示例课堂# @示例课堂）";
    }

    @Override
    void openDetail() {
        // A null or empty id leaves the dialog open. Otherwise the dialog is dismissed before the
        // detail event is posted.
        if (!TextUtils.isEmpty(courseraId)) {
            dismiss();
            CourseraDetailFragment.newInstance(courseraId).postEventWithoutContext();
        }
    }

    @Override
    String getSuccessText() {
        return "您已兑换成功";
    }

    @Override
    String getButtonText() {
        return "开始学习";
    }

}
