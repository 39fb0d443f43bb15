/*
 * Success dialog for a redeemed speech. The speech id, title, nickname and image URL come in
 * through the arguments. The nickname fills the nickname row and appears in the WeChat description
 * and the Moments text, but not in the share title or Weibo text. The avatar URL is always empty.
 * The detail button opens the speech detail page.
 */
package com.veltadex.fanta.feature.redeem.view.dialogfragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

public final class SpeechRedeemSuccessfullyDialogFragment extends BaseRedeemSuccessfullyDialog {

    private String nickname;
    private String title;
    private String imageUrl;
    private String speechId;

    public static SpeechRedeemSuccessfullyDialogFragment newInstance(String speechId, String nickname, String title, String imageUrl) {
        final SpeechRedeemSuccessfullyDialogFragment dialogFragment = new SpeechRedeemSuccessfullyDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("param_speech_id", speechId);
        bundle.putString("param_speech_title", title);
        bundle.putString("param_nickname", nickname);
        bundle.putString("param_speech_img", imageUrl);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // Reads getArguments(), so the dialog must be created through newInstance.
        final Bundle arguments = getArguments();
        speechId = arguments.getString("param_speech_id");
        nickname = arguments.getString("param_nickname");
        title = arguments.getString("param_speech_title");
        imageUrl = arguments.getString("param_speech_img");
    }

    @Override
    String getPath() {
        // For example, id "3" gives "/speech/3".
        return "/speech/" + speechId;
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
    String getSuccessText() {
        return "您已成功兑换小讲";
    }

    @Override
    String getButtonText() {
        return "查看小讲";
    }

    @Override
    String getAvatarUrl() {
        // An empty string, so the WeChat shares carry no avatar image URL.
        return "";
    }

    @Override
    String getShareTitle() {
        return "推荐示例课堂小讲《" + title + "》";
    }

    @Override
    String getShareDesc() {
        // Puts the nickname between fixed wording, unlike getShareTitle(), which uses only the
        // title.
        return "答主" + nickname + "准备了很多干货，等你参加";
    }

    @Override
    String getMomentsTitle() {
        // This is the share title and the description joined, because Moments uses one string for
        // both.
        return "推荐示例课堂小讲《" + title + "》，答主" + nickname + "准备了很多干货，等你参加";
    }

    @Override
    String getWeiboText() {
        return "#示例课堂小讲#推荐小讲《" + title + "》，一起来参加～（分享自@示例课堂）" + getWebUrl();
    }

    @Override
    void openDetail() {
        // A null or empty id leaves the dialog open. Otherwise the dialog dismisses and posts the
        // speech detail event with three null extras.
        if (!TextUtils.isEmpty(speechId)) {
            dismiss();
            SpeechDetailFragment.newInstance(speechId, null, null, null).postEventWithoutContext();
        }
    }

}
