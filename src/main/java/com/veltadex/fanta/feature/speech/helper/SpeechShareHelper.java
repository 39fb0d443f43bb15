/*
 * Builds and posts a share dialog with three share payloads (wx, timeline and wb) for a single
 * speech, for the speeches home, or for an album. Each public method checks the fields it needs
 * and returns silently if any is empty. It then formats localized strings from resources and
 * passes a path, the texts and an icon to buildShareDialog. That method derives two link bases
 * from the path and fills the ShareInfo objects. The caller attaches the referrer and posts the
 * dialog, tagged with this class's simple name; no state is kept between calls.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.network.model.AlbumDetail;
import com.veltadex.network.model.UserInfo;

import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.User;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.List;
import java.util.Locale;

public class SpeechShareHelper {

    /**
     * Shows nothing when the id, title, respondent, nickname or avatar is missing, because each is
     * needed below; the avatar becomes the image of all three payloads.
     */
    public static void shareSpeech(@NonNull SpeechDetail speech, @NonNull ReferrerTracker referrer) {
        String stringId = speech.getId();
        if (TextUtils.isEmpty(stringId)) {
            return;
        }
        String speechTitle = speech.getTitle();
        if (TextUtils.isEmpty(speechTitle)) {
            return;
        }
        User respondent = speech.getRespondent();
        if (respondent == null) {
            return;
        }
        String respondentName = respondent.getNickname();
        String respondentIcon = respondent.getAvatar();
        if (TextUtils.isEmpty(respondentName) || TextUtils.isEmpty(respondentIcon)) {
            return;
        }

        // The path carries no query, so buildShareDialog joins with "?", e.g. id "42" gives
        // "/speech/42?utm_source=app_weixin" under the fixed host.
        String path = "/speech/" + stringId;
        String wxTitle = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_share_wx_title),
                respondentName, speechTitle);
        String wxBody = ResourceUtils.getString(R.string.speech_share_wx_body);
        String timelineBody = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_share_timeline_body),
                respondentName,speechTitle);
        String wbBody = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_share_wb_body),
                respondentName,speechTitle);

        buildShareDialog(path, wxTitle, wxBody, timelineBody, wbBody, respondentIcon)
                .setReferrer(referrer).postEvent(SpeechShareHelper.class.getSimpleName());
    }

    /**
     * There is no validation here, and the empty icon means none of the three payloads carries an
     * image.
     */
    public static void shareSpeeches(@NonNull String speakerName, @NonNull ReferrerTracker referrer) {
        String path = "/speeches";
        String wxTitle = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_home_share_wx_title), speakerName);
        String wxBody = ResourceUtils.getString(R.string.speech_home_share_wx_body);
        String timelineBody = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_home_share_timeline_body), speakerName);
        String wbBody = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_home_share_wb_body), speakerName);

        buildShareDialog(path, wxTitle, wxBody, timelineBody, wbBody, "")
                .setReferrer(referrer).postEvent(SpeechShareHelper.class.getSimpleName());
    }

    public static void shareAlbum(@NonNull AlbumDetail album, @NonNull ReferrerTracker referrer) {
        String albumId = album.getId();
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        String albumTitle = album.getTitle();
        if (TextUtils.isEmpty(albumTitle)) {
            return;
        }
        String albumIcon = album.getIcon();
        if (TextUtils.isEmpty(albumIcon)) {
            return;
        }

        // The path already holds a query, so buildShareDialog joins with "&", e.g. id "7" gives
        // "/speech/album?id=7&utm_source=app_weibo".
        String path = "/speech/album?id=" + albumId;
        String wxTitle = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_album_share_title), albumTitle);
        // The same body is also embedded in wbBody, so an album's own share text appears in both
        // the wx and wb payloads.
        String wxBody = getAlbumShareBody(album);
        String wbBody = String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_album_share_wb_body),
                albumTitle, wxBody);

        // wxTitle is passed in the timelineBody slot, so the timeline payload uses the album title
        // line as both its title and its content.
        buildShareDialog(path, wxTitle, wxBody, wxTitle, wbBody, albumIcon)
                .setReferrer(referrer).postEvent(SpeechShareHelper.class.getSimpleName());
    }

    /**
     * Prefers the album's own share text when it is non-empty; otherwise it formats a member
     * summary into the resource pattern.
     */
    private static String getAlbumShareBody(AlbumDetail album) {
        if (album == null) {
            return "";
        }
        if (!TextUtils.isEmpty(album.getShareText())) {
            return album.getShareText();
        }
        return String.format(Locale.getDefault(),
                ResourceUtils.getString(R.string.speech_album_share_body),
                joinMemberNames(album.getMemberFewList(), album.getMemberCount()));
    }

    /**
     * Only the first two nicknames are ever shown. With three or more members, the count comes
     * from memberCount rather than the list size: [A, B, C] with a count of 12 gives "A,B等12人",
     * and a null count prints 0.
     */
    private static String joinMemberNames(List<UserInfo> memberFewList, Integer memberCount) {
        if (memberFewList == null || memberFewList.isEmpty()) {
            return "";
        }
        if (memberFewList.size() == 1) {
            return memberFewList.get(0).getNickname();
        } else if (memberFewList.size() == 2) {
            // With exactly two members the pattern fixes the count at 2 and ignores memberCount,
            // so A and B give "A,B2人".
            return String.format(Locale.getDefault(), "%s,%s2人",
                    memberFewList.get(0).getNickname(), memberFewList.get(1).getNickname());
        } else {
            return String.format(Locale.getDefault(), "%s,%s等%d人",
                    memberFewList.get(0).getNickname(),
                    memberFewList.get(1).getNickname(),
                    memberCount == null ? 0 : memberCount);
        }
    }

    /**
     * Returns the dialog without a referrer and without posting it, so callers must chain
     * setReferrer and postEvent themselves.
     */
    private static FDShareDialogFragment buildShareDialog(
            String path,
            String wxTitle,
            String wxBody,
            String timelineBody,
            String wbBody,
            String icon) {
        // Chooses "&" or "?" so the query stays well formed either way; each payload then appends
        // its own utm_source value.
        String shareQuery = (path.contains("?") ? path + "&" : path + "?") + "utm_source=";
        // The wb links use a host read from online config on every call, while the wx and timeline
        // links use a fixed host.
        String host = OnlineConfigStore.getWeiboShareHost();

        String wxShareLink = "http://share.example" + shareQuery;
        String wbShareLink = "http://" + host + shareQuery;

        ShareInfo wxShareInfo = new ShareInfo();
        wxShareInfo.setTitle(wxTitle);
        wxShareInfo.setContent(wxBody);
        wxShareInfo.setImage(icon);
        wxShareInfo.setUrl(wxShareLink +"app_weixin");

        ShareInfo timelineShareInfo = new ShareInfo();
        timelineShareInfo.setTitle(timelineBody);
        timelineShareInfo.setContent(timelineBody);
        timelineShareInfo.setImage(icon);
        timelineShareInfo.setUrl(wxShareLink + "app_timeline");

        // The wb payload has no title, so its whole text must fit in wbBody.
        ShareInfo wbShareInfo = new ShareInfo();
        wbShareInfo.setContent(wbBody);
        wbShareInfo.setUrl(wbShareLink + "app_weibo");
        wbShareInfo.setImage(icon);

        return FDShareDialogFragment.newInstance()
                .setShareInfo(wxShareInfo, timelineShareInfo, wbShareInfo);
    }
}
