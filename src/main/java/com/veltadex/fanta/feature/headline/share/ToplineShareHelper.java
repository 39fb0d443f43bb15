/*
 * Shares the topline list page rather than a single item. It uses fixed titles and texts, two
 * fixed http URLs for WeChat and timeline, and a Weibo URL built on the host from
 * OnlineConfigStore. All three entries go into the share dialog together with the referrer
 * tracker. The single instance is created lazily through the holder class.
 */
package com.veltadex.fanta.feature.headline.share;

import android.support.v4.app.FragmentActivity;

import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

public class ToplineShareHelper {

    public static ToplineShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final ToplineShareHelper instance = new ToplineShareHelper();
    }

    // Builds the WeChat, timeline and Weibo share entries and shows the share dialog.
    public void share(FragmentActivity activity,
                      ReferrerTracker referrerTracker) {
        ShareInfo shareInfo1 = new ShareInfo();
        ShareInfo shareInfo2 = new ShareInfo();
        ShareInfo shareInfo3 = new ShareInfo();
        // Only this URL depends on stored config, so it can change after a successful config
        // fetch.
        String shareUrlWeibo = buildUrl("/toplines");
        String title1 = "每日一点，名人大咖解读每日热点";
        String title1_0 = "每天送你实用锦囊，解决你的职场、情感、理财、个人成长等问题";
        String title2 = "每日一点，名人大咖解读每日热点";
        String title3 =
                "每日一点，名人大咖解读每日热点 | 每天送你实用锦囊，解决你的职场、情感、理财、个人成长等问题#示例应用#（分享自@示例应用）";
        shareInfo1.setTitle(title1);
        shareInfo1.setUrl(title1_0);
        shareInfo1.setText("http://share.example/toplines" + "?"
                + "utm_source=app_weixin");
        shareInfo2.setTitle(title2);
        shareInfo2.setUrl(title2);
        shareInfo2.setText("http://share.example/toplines" + "?"
                + "utm_source=app_timeline");
        shareInfo3.setUrl(title3);
        shareInfo3.setText(shareUrlWeibo + (shareUrlWeibo.contains("?") ? "&" : "?")
                + "utm_source=app_weibo");
        FDShareDialogFragment.newInstance()
                .setShareInfo(referrerTracker)
                .setShareData(shareInfo1, shareInfo2, shareInfo3)
                .show(ToplineShareHelper.class.getSimpleName());
    }

    private String buildUrl(String baseUrl) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + baseUrl;
    }
}
