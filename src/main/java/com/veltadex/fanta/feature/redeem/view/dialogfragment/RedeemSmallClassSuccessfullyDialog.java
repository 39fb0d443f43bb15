/*
 * Success dialog for a redeemed small class. newInstance stores the class id, texts, image and
 * avatar URLs and a pre-sell flag in the arguments, and initFromBundle copies them into fields for
 * the base class getters. Share texts follow the same format as the column dialog. The detail
 * button opens the class introduction page for a pre-sell class, and the class home page
 * otherwise.
 */
package com.veltadex.fanta.feature.redeem.view.dialogfragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassIntroductionFragment;

public final class RedeemSmallClassSuccessfullyDialog extends BaseRedeemSuccessfullyDialog {

    private String imageUrl;
    private String title;
    private String nickname;
    private String avatarUrl;
    private String classId;
    private String subTitle;
    private boolean preSell;

    public static RedeemSmallClassSuccessfullyDialog newInstance(String classId,
                                                                 String avatarUrl,
                                                                 String nickname,
                                                                 String title,
                                                                 String subTitle,
                                                                 String imageUrl,
                                                                 boolean isPresell) {
        final RedeemSmallClassSuccessfullyDialog dialog = new RedeemSmallClassSuccessfullyDialog();
        final Bundle bundle = new Bundle();
        // The class id and texts are stored under the same key names the column dialog uses.
        // initFromBundle reads those same keys, so a key changed in one place must be changed in
        // the other.
        bundle.putString("param_column_id", classId);
        bundle.putString("param_column_title", title);
        bundle.putString("param_column_sub_title", subTitle);
        bundle.putString("param_nickname", nickname);
        bundle.putString("param_column_img", imageUrl);
        bundle.putString("param_presenter_avatar", avatarUrl);
        bundle.putBoolean("param_is_column_pre_sell", isPresell);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // Reads getArguments(), so the dialog must be created through newInstance.
        final Bundle arguments = getArguments();
        classId = arguments.getString("param_column_id");
        nickname = arguments.getString("param_nickname");
        title = arguments.getString("param_column_title");
        subTitle = arguments.getString("param_column_sub_title");
        imageUrl = arguments.getString("param_column_img");
        avatarUrl = arguments.getString("param_presenter_avatar");
        preSell = arguments.getBoolean("param_is_column_pre_sell");
    }

    @Override
    String getPath() {
        // Unlike the other paths, this one ends in "/index". For example, id "7" gives
        // "/class/7/index".
        return "/class/" + classId + "/index";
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
        // The subtitle is followed directly by the web URL, then a fixed suffix.
        return "和我一起加入@" + getNickname() + "的《" + getTitle() + "》--" + subTitle +
                getWebUrl() + "。来自#示例课堂# @示例课堂）";
    }

    @Override
    void openDetail() {
        // A null or empty id does nothing, and the dialog stays open.
        if (!TextUtils.isEmpty(classId)) {
            dismiss();
            // Both targets take the id, a boolean and two null extras. Pre-sell passes true to the
            // introduction page, and the home page gets false.
            if (preSell) {
                ClassIntroductionFragment.newInstance(
                        classId, true, null, null
                ).postEventWithoutContext();
            } else {
                ClassHomeFragment.newInstance(
                        classId, false, null, null
                ).postEventWithoutContext();
            }
        }
    }

    @Override
    String getSuccessText() {
        return "兑换成功";
    }

    @Override
    String getButtonText() {
        return "开始学习";
    }

}
