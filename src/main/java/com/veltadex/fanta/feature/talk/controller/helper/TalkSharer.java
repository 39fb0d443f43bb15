/*
 * Builds share data for a talk column for WeChat chat, WeChat timeline and Weibo, then opens the
 * share dialog with the three. Each target gets the column's own share title when set, otherwise
 * an invitation title around the column content. Each also gets the default share image and a link
 * tagged with a utm_source for that target.
 */
package com.veltadex.fanta.feature.talk.controller.helper;

import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.veltadex.api.model6.Column;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.Locale;

public class TalkSharer {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread safe.
     */
    private static final class SingletonHolder {
        private static final TalkSharer INSTANCE = new TalkSharer();
    }

    public static TalkSharer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private String getTalkBaseUrl() {
        // The Weibo link host is read from online config on each call, unlike the fixed host used
        // for both WeChat links.
        return "http://" + OnlineConfigStore.getWeiboShareHost() + "/talk/";
    }

    public void shareTalk(FragmentActivity activity, @NonNull Column column, ReferrerTracker referrer) {
        ShareInfo weChat = new ShareInfo();
        ShareInfo timeline = new ShareInfo();
        ShareInfo weibo = new ShareInfo();

        final String shareTimelineUrl = "http://share.example/talk/" + column.getId();
        final String shareWeiboUrl = getTalkBaseUrl() + column.getId();
        // The timeline title passes the content through TextUtil.truncate with a limit of 11,
        // while the chat and Weibo titles keep the full content.
        String timelineTitle = !TextUtils.isEmpty(column.getShareTitle()) ? column.getShareTitle() :
                String.format(Locale.getDefault(), "知音坊邀请你加入讨论“%s”", TextUtil.truncate(column.getContent(), 11, true));
        String weChatTitle = !TextUtils.isEmpty(column.getShareTitle()) ? column.getShareTitle() :
                String.format(Locale.getDefault(), "知音坊邀请你加入讨论“%s”", column.getContent());
        String weiBoTitle = !TextUtils.isEmpty(column.getShareTitle()) ? column.getShareTitle() :
                String.format(Locale.getDefault(), "知音坊邀请你加入讨论“%s”", column.getContent());

        weChat.setTitle(weChatTitle);
        String weChatContent = "十万答主正在参与 | 知音坊，值得付费的语音回答";
        weChat.setContent(weChatContent);
        weChat.setImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_image_default));
        // The separator is & only if the URL already holds a ?. For a column id 42 this appends
        // ?utm_source=app_weixin after /talk/42.
        weChat.setUrl(shareTimelineUrl + (shareTimelineUrl.contains("?") ? "&" : "?") + "utm_source=app_weixin");

        timeline.setTitle(timelineTitle);
        timeline.setContent(timelineTitle);
        timeline.setImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_image_default));
        timeline.setUrl(shareTimelineUrl + (shareTimelineUrl.contains("?") ? "&" : "?") + "utm_source=app_timeline");

        // Weibo carries the title as its content, and no separate title is set for it.
        weibo.setContent(weiBoTitle);
        weibo.setUrl(shareWeiboUrl + (shareWeiboUrl.contains("?") ? "&" : "?") + "utm_source=app_weibo");
        weibo.setImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_image_default));

        // The three ShareInfo objects go to the dialog in chat, timeline, Weibo order, with the
        // referrer attached and the class's simple name as the tag.
        FDShareDialogFragment.newInstance()
                .setReferrer(referrer)
                .setShareData(weChat, timeline, weibo)
                .show(TalkSharer.class.getSimpleName());
    }
}
