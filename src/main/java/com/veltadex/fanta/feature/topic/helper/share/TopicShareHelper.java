/*
 * Opens one share dialog for a topic, with three prepared payloads: WeChat friends, WeChat
 * timeline and Weibo. The links carry the topic id and a utm_source naming the channel. The Weibo
 * host is read from OnlineConfigStore at call time. The accessors turn any exception from the
 * topic into 0 or null, so building the payload does not throw on incomplete topic data.
 */
package com.veltadex.fanta.feature.topic.helper.share;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.veltadex.api.model5.TopicDetail;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.Locale;

public class TopicShareHelper {

    /**
     * Holder-class idiom: the JVM creates INSTANCE lazily and only once, when getInstance first
     * touches this class.
     */
    private static final class InstanceHolder {
        private static final TopicShareHelper INSTANCE = new TopicShareHelper();
    }

    public static TopicShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void share(FragmentActivity activity,
                      TopicDetail topicDetail,
                      ReferrerTracker tracker) {
        ShareInfo shareInfo4Wechat = new ShareInfo();
        ShareInfo shareInfo4Timeline = new ShareInfo();
        ShareInfo shareInfo4Weibo = new ShareInfo();

        // With a null topic no dialog is shown at all.
        if (topicDetail != null) {
            String urlFormat = "http://web.example/topic/%s";
            String urlFormatWB = buildUrl("/topic/%s");
            // Fallback text used for each channel whenever the topic description is null or empty.
            String defaultText = "声知精选“" + getTopicTitle(topicDetail) + "”相关问答，为你挑选专家干货。";
            // 内容，分享微信朋友圈定义
            String text4Timeline = TextUtils.isEmpty(getTopicDescription(topicDetail)) ? defaultText : getTopicDescription(topicDetail);
            // 内容，分享给微信好友定义
            String text4Wechat = TextUtils.isEmpty(getTopicDescription(topicDetail)) ? defaultText : getTopicDescription(topicDetail);
            // 标题，分享给微信好友 和 分享微博 定义
            String title = "声知 | 值得付费的语音问答";
            // 链接，分享给微信好友定义
            String targetUrl4Wechat = String.format(
                    Locale.getDefault(),
                    urlFormat + (urlFormat.contains("?") ? "&" : "?") + "utm_source=app_weixin",
                    getTopicId(topicDetail));
            // 链接，分享微信朋友圈定义
            String targetUrl4Timeline = String.format(
                    Locale.getDefault(),
                    urlFormat + (urlFormat.contains("?") ? "&" : "?") + "utm_source=app_timeline",
                    getTopicId(topicDetail));
            // 内容，分享给微博定义
            String shareUrl4Weibo = (TextUtils.isEmpty(getTopicDescription(topicDetail)) ? defaultText : getTopicDescription(topicDetail)) + "  " + title;
            // 链接，分享给微博定义
            String targetUrl4Weibo = String.format(
                    Locale.getDefault(),
                    urlFormatWB + (urlFormatWB.contains("?") ? "&" : "?") + "utm_source=app_weibo",
                    getTopicId(topicDetail));
            shareInfo4Wechat.setTitle(text4Wechat);
            shareInfo4Wechat.setUrl(title);
            shareInfo4Wechat.setDescription(null);
            shareInfo4Wechat.setText(targetUrl4Wechat);
            shareInfo4Timeline.setTitle(text4Timeline);
            shareInfo4Timeline.setUrl(text4Timeline);
            shareInfo4Timeline.setDescription(null);
            shareInfo4Timeline.setText(targetUrl4Timeline);
            shareInfo4Weibo.setUrl(shareUrl4Weibo);
            shareInfo4Weibo.setText(targetUrl4Weibo);
            shareInfo4Weibo.setDescription(null);

            FDShareDialogFragment.newInstance()
                    .setShareInfo(tracker)
                    .setShareData(
                            shareInfo4Wechat,
                            shareInfo4Timeline,
                            shareInfo4Weibo
                    )
                    .show(TopicShareHelper.class.getSimpleName());
        }
    }

    /**
     * getId returns an Integer, and unboxing a null one throws. The catch turns that into 0, so
     * the links then end in "/topic/0".
     */
    private int getTopicId(TopicDetail topic) {
        try {
            return topic.getId();
        } catch (Exception e) {
            return 0;
        }
    }

    private String getTopicDescription(TopicDetail topic) {
        try {
            return topic.getDescription();
        } catch (Exception e) {
            return null;
        }
    }

    private String getTopicTitle(TopicDetail topic) {
        try {
            return topic.getTitle();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the scheme and host are prefixed. The path, including its "%s" placeholder, is kept as
     * given.
     */
    private String buildUrl(String url) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + url;
    }
}
