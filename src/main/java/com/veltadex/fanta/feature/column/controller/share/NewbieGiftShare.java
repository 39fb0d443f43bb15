/*
 * Shares a fixed newbie-gift promotion through the same three channels as the column share and
 * opens the share dialog with them. Every title and description is hardcoded text, and no payload
 * has an image. The two WeChat links use a fixed base. Only the Weibo link is built from the host
 * held in online config. The single instance comes lazily from the holder class.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.support.v4.app.FragmentActivity;

import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

public final class NewbieGiftShare {

    private NewbieGiftShare() {

    }

    public static NewbieGiftShare getInstance() {
        return NewbieGiftHolder.instance;
    }

    public void share(FragmentActivity activity, ReferrerTracker referrerTracker) {
        ShareInfo shareToWeChatFriend = new ShareInfo();
        ShareInfo shareToWeChatTimeline = new ShareInfo();
        ShareInfo shareToWeibo = new ShareInfo();


        String urlString = buildUrl("/speech/newbie_gift");

        // 微信好友
        shareToWeChatFriend.setTitle("首次激活学知岛App的用户，现在可免费领取1份小讲，手慢无~ ");
        shareToWeChatFriend.setDescription("学知岛 | 为你连接专家，获得知识经验");
        shareToWeChatFriend.setImageUrl(null);
        // The fixed base has no query, so '?' is appended directly before the tracking parameter.
        shareToWeChatFriend.setUrl("http://app.example/column/speech/newbie_gift" + "?" + "utm_source=app_weixin");

        // 微信朋友圈
        shareToWeChatTimeline.setTitle("首次激活学知岛App的用户，现在可免费领取1份小讲，手慢无~ ");
        shareToWeChatTimeline.setDescription("首次激活学知岛App的用户，现在可免费领取1份小讲，手慢无~ ");
        shareToWeChatTimeline.setImageUrl(null);
        shareToWeChatTimeline.setUrl("http://app.example/column/speech/newbie_gift" + "?" + "utm_source=app_timeline");

        // 微博
        shareToWeibo.setDescription("首次激活学知岛App的用户，现在可免费领取1份小讲，手慢无~ （分享自@学知岛）");
        // The host comes from config, so the code checks for an existing '?' before adding the
        // parameter with '&' or '?'.
        shareToWeibo.setUrl(urlString + (urlString.contains("?") ? "&" : "?") + "utm_source=app_weibo");
        shareToWeibo.setImageUrl(null);

        FDShareDialogFragment.newInstance()
                .setShareInfo(referrerTracker)
                .setShareData(shareToWeChatFriend, shareToWeChatTimeline, shareToWeibo)
                .show(NewbieGiftShare.class.getSimpleName());
    }

    private String buildUrl(String path) {
        String host = OnlineConfigStore.getWeiboShareHost();
        return "http://" + host + path;
    }

    /**
     * Initialised by the JVM on the first getInstance call, giving one lazily built instance.
     */
    private static final class NewbieGiftHolder {

        private static final NewbieGiftShare instance = new NewbieGiftShare();

    }
}
