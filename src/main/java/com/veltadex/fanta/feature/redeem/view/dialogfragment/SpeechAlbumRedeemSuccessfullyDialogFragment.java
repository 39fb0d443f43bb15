/*
 * Success dialog for a redeemed speech album. Only the album id, title and image URL are passed
 * through the arguments. With no nickname, the base class hides the nickname row, and the WeChat
 * shares get an empty avatar URL. Every share text is built from the title and fixed wording. The
 * detail button opens the album detail page.
 */
package com.veltadex.fanta.feature.redeem.view.dialogfragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;

public final class SpeechAlbumRedeemSuccessfullyDialogFragment extends BaseRedeemSuccessfullyDialog {

    private String imageUrl;
    private String title;
    private String albumId;

    public static SpeechAlbumRedeemSuccessfullyDialogFragment newInstance(String albumId, String title, String imageUrl) {
        final SpeechAlbumRedeemSuccessfullyDialogFragment dialogFragment = new SpeechAlbumRedeemSuccessfullyDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("param_speech_album_id", albumId);
        bundle.putString("param_speech_album_title", title);
        bundle.putString("param_speech_album_img", imageUrl);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        final Bundle arguments = getArguments();
        // Reads getArguments(), so the dialog must be built through newInstance.
        albumId = arguments.getString("param_speech_album_id");
        title = arguments.getString("param_speech_album_title");
        imageUrl = arguments.getString("param_speech_album_img");
    }

    @Override
    String getPath() {
        // The id is sent as a query parameter rather than as a path segment. For example, id "9"
        // gives "/speech/album?id=9", and getWebUrl() adds the host in front.
        return "/speech/album?id=" + albumId;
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
        // Returning null makes the base class hide the nickname row.
        return null;
    }

    @Override
    String getSuccessText() {
        return "您已成功兑换专题小讲";
    }

    @Override
    String getButtonText() {
        return "查看小讲";
    }

    @Override
    String getAvatarUrl() {
        return "";
    }

    @Override
    String getShareTitle() {
        return "推荐示例课堂小讲专题《" + title + "》";
    }

    @Override
    String getShareDesc() {
        return "我们准备了很多干货，等你参加";
    }

    @Override
    String getMomentsTitle() {
        // This text is the share title joined with the share description, because Moments uses
        // this single string for both.
        return "推荐示例课堂小讲专题《" + title + "》，我们准备了很多干货，等你参加";
    }

    @Override
    String getWeiboText() {
        // The web URL goes at the end of this text, after the fixed suffix.
        return "#示例课堂小讲专题#推荐小讲专题《" + title + "》，一起来参加～（分享自@示例课堂）" + getWebUrl();
    }

    @Override
    void openDetail() {
        // With a null or empty id nothing happens. Otherwise the dialog dismisses and posts the
        // album detail event with three null extras.
        if (!TextUtils.isEmpty(albumId)) {
            dismiss();
            SpeechAlbumDetailFragment.newInstance(
                    albumId, null, null, null
            ).postEventWithoutContext();
        }
    }

}
