/*
 * Singleton that builds the same three share payloads for one speech, but with hard-coded text
 * instead of resource strings, and posts the dialog tagged with this class's simple name.
 * shareSpeech reads the id, avatar, nickname and title through guarded getters that turn any
 * exception into null. It then builds the wx and wb links, fills the ShareInfo objects and
 * attaches the referrer before posting.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.v4.app.FragmentActivity;

import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

/**
 * 小讲：分享小讲结果。
 */

public class SpeechShareLauncher {

    /**
     * Uses the holder idiom: the instance is created when SingletonHolder is first loaded, on the
     * first call, and JVM class initialization makes this thread-safe.
     */
    public static SpeechShareLauncher getInstance() {
        return SpeechShareLauncher.SingletonHolder.INSTANCE;
    }

    public void shareSpeech(FragmentActivity activity, SpeechDetail speechResult, ReferrerTracker referrerTracker) {
        //分享
        ShareInfo wxShareInfo = new ShareInfo();
        ShareInfo timelineShareInfo = new ShareInfo();
        ShareInfo weiboShareInfo = new ShareInfo();
        // A null speech posts nothing. Missing fields do not stop the share, though: string
        // concatenation turns a null id into "/speech/null", and a null name or title prints as
        // "null" in the texts.
        if(speechResult!=null) {
            String speechId=getSpeechId(speechResult);
            String speakerAvatar = getSpeakerAvatar(speechResult);
            String speakerName = getSpeakerName(speechResult);
            String speechTitle = getSpeechTitle(speechResult);

            String shareLinkWx = "http://share.example/speech/" + speechId;
            String shareLinkWb = buildSpeechUrl("/speech/" + speechId);
            // The wx link is a fixed prefix plus the id, so it contains "?" only if the id does;
            // the check still picks the right separator before utm_source.
            if (shareLinkWx.contains("?")) {
                shareLinkWx = shareLinkWx + "&";
            } else {
                shareLinkWx = shareLinkWx + "?";
            }
            if (shareLinkWb.contains("?")) {
                shareLinkWb = shareLinkWb + "&";
            } else {
                shareLinkWb = shareLinkWb + "?";
            }

            // The timeline text is the title line plus a fixed suffix; the wb body below wraps
            // this same text again with a tag and a credit.
            String wxShareTimelineBody = "我在小讲发现了好内容→"
                    + speakerName + ":"
                    + speechTitle +
                    "｜示例平台小讲，私家干货亲授";
            String wxShareTitle = "我在小讲发现了好内容→"
                    + speakerName + ":"
                    + speechTitle;
            String wxShareBody = "好内容送给好朋友，一起来听讲～｜示例平台小讲，私家干货亲授";
            String wbShareBody = "#示例平台小讲#" + wxShareTimelineBody + "（分享自@示例平台）";

            wxShareInfo.setTitle(wxShareTitle);
            wxShareInfo.setContent(wxShareBody);
            wxShareInfo.setImage(speakerAvatar);
            wxShareInfo.setUrl(shareLinkWx + "utm_source=app_weixin");

            timelineShareInfo.setTitle(wxShareTimelineBody);
            timelineShareInfo.setContent(wxShareTimelineBody);
            timelineShareInfo.setImage(speakerAvatar);
            timelineShareInfo.setUrl(shareLinkWx + "utm_source=app_timeline");

            weiboShareInfo.setContent(wbShareBody);
            weiboShareInfo.setUrl(shareLinkWb + "utm_source=app_weibo");
            weiboShareInfo.setImage(speakerAvatar);

            FDShareDialogFragment shareDialogFragment = FDShareDialogFragment.newInstance()
                    .setReferrer(referrerTracker)
                    .setShareInfo(wxShareInfo, timelineShareInfo, weiboShareInfo);

            shareDialogFragment.postEvent(SpeechShareLauncher.class.getSimpleName());
        }
    }

    /**
     * Any exception thrown by the getter becomes null, which shareSpeech then concatenates as
     * "null".
     */
    private String getSpeechId(SpeechDetail speechResult) {
        String speechId = null;
        try{
            speechId=speechResult.getId();
        }catch (Exception e){
            speechId = null;
        }
        return speechId;
    }

    /**
     * A null respondent throws NullPointerException inside the try and yields null, so every
     * payload gets a null image.
     */
    private String getSpeakerAvatar(SpeechDetail speechResult) {
        String speakerAvatar = null;
        try{
            speakerAvatar=speechResult.getRespondent().getAvatar();
        }catch (Exception e){
            speakerAvatar = null;
        }
        return speakerAvatar;
    }

    private String getSpeechTitle(SpeechDetail speechResult) {
        String speechTitle = null;
        try{
            speechTitle=speechResult.getTitle();
        }catch (Exception e){
            speechTitle = null;
        }
        return speechTitle;
    }

    private String getSpeakerName(SpeechDetail speechResult) {
        String speakerName = null;
        try{
            speakerName=speechResult.getRespondent().getNickname();
        }catch (Exception e){
            speakerName = null;
        }
        return speakerName;
    }

    /**
     * Reads the host from online config on each call, so wb links follow the remote setting at
     * share time.
     */
    private String buildSpeechUrl(String url) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + url;
    }


    private static final class SingletonHolder {
        private static final SpeechShareLauncher INSTANCE = new SpeechShareLauncher();
    }
}
