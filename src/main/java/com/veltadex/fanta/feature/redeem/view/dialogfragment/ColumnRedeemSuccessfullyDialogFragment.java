/*
 * Success dialog for a redeemed column. newInstance packs the column id, title, subtitle,
 * nickname, image and avatar URLs and a pre-sell flag into the arguments Bundle, and
 * initFromBundle copies them back into fields. The base class reads those fields through the
 * getters to fill the views and build the share texts. The detail button opens the unsubscribed
 * column detail page for a pre-sell column, and the column home page otherwise.
 */
package com.veltadex.fanta.feature.redeem.view.dialogfragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;

public final class ColumnRedeemSuccessfullyDialogFragment extends BaseRedeemSuccessfullyDialog {

    private String imageUrl;
    private String title;
    private String nickname;
    private String avatarUrl;
    private String columnId;
    private String subTitle;
    private boolean preSell;

    public static ColumnRedeemSuccessfullyDialogFragment newInstance(String columnId,
                                                                     String avatarUrl,
                                                                     String nickname,
                                                                     String title,
                                                                     String subTitle,
                                                                     String imageUrl,
                                                                     boolean isPresell) {
        final ColumnRedeemSuccessfullyDialogFragment dialogFragment = new ColumnRedeemSuccessfullyDialogFragment();
        final Bundle bundle = new Bundle();
        // These key strings must match the ones read in initFromBundle exactly. A renamed key
        // would silently read back as null.
        bundle.putString("param_column_id", columnId);
        bundle.putString("param_column_title", title);
        bundle.putString("param_column_sub_title", subTitle);
        bundle.putString("param_nickname", nickname);
        bundle.putString("param_column_img", imageUrl);
        bundle.putString("param_presenter_avatar", avatarUrl);
        bundle.putBoolean("param_is_column_pre_sell", isPresell);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // This reads getArguments(), not the bundle parameter. The dialog must therefore be
        // created through newInstance, or getArguments() would be null here.
        final Bundle arguments = getArguments();
        columnId = arguments.getString("param_column_id");
        nickname = arguments.getString("param_nickname");
        title = arguments.getString("param_column_title");
        subTitle = arguments.getString("param_column_sub_title");
        imageUrl = arguments.getString("param_column_img");
        avatarUrl = arguments.getString("param_presenter_avatar");
        preSell = arguments.getBoolean("param_is_column_pre_sell");
    }

    @Override
    String getPath() {
        // For example, column id "42" gives "/column/42", which getWebUrl() then prefixes with the
        // share host.
        return "/column/" + columnId;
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
        // Builds the title, a dash, the nickname, then a fixed suffix. For example, title "T" and
        // nickname "N" give "T-N" followed by the suffix.
        return getTitle() + "-" + getNickname() + "@示例课堂";
    }

    @Override
    String getShareDesc() {
        return subTitle;
    }

    @Override
    String getMomentsTitle() {
        // This builds the same string as getShareTitle(). The base class uses it as both the title
        // and the description of the Moments share.
        return getTitle() + "-" + getNickname() + "@示例课堂";
    }

    @Override
    String getWeiboText() {
        // The text is a fixed prefix, the nickname, the title in book-title brackets, "--", and
        // the subtitle. The web URL follows the subtitle with no separator, and a fixed suffix
        // closes it.
        return "和我一起加入@" + getNickname() + "的《" + getTitle() + "》--" + subTitle +
                getWebUrl() + "。来自#示例课堂# @示例课堂）";
    }

    @Override
    void openDetail() {
        // With a null or empty id nothing happens, and the dialog stays open.
        if (!TextUtils.isEmpty(columnId)) {
            dismiss();
            // A pre-sell column opens the unsubscribed detail page with true and three null
            // extras. Any other column opens the column home page with a null extra and -1.
            if (preSell) {
                UnsubscribedColumnDetailFragment.newInstance(
                        columnId,
                        true,
                        null,
                        null,
                        null
                ).postEventWithoutContext();
            } else {
                ColumnHomeFragment.newInstance(
                        columnId,
                        null,
                        -1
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
