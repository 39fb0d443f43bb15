/*
 * Builds three share entries for a headline and opens the share dialog with them and the referrer
 * tracker. The first two use a fixed https share address. The third uses the Weibo host read from
 * OnlineConfigStore. Each URL gets a utm_source that names its channel. The single instance is
 * created lazily through the holder class on the first getInstance call.
 */
package com.veltadex.fanta.feature.headline.share;

import android.support.v4.app.FragmentActivity;

import com.veltadex.api.content.model.HeadlineDetail;

import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

public class HeadlineShareHelper {

    public static HeadlineShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final HeadlineShareHelper instance = new HeadlineShareHelper();
    }

    // Builds the WeChat, timeline and Weibo share entries and shows the share dialog.
    public void share(FragmentActivity activity,
                      HeadlineDetail headlineDetail,
                      ReferrerTracker referrerTracker) {
        ShareInfo shareInfo1 = new ShareInfo();
        ShareInfo shareInfo2 = new ShareInfo();
        ShareInfo shareInfo3 = new ShareInfo();
        // If the headline id cannot be read, it is null, and string concatenation makes the path
        // end in "null".
        String shareUrl = "https://share.example/topline/" +
                getHeadlineId(headlineDetail);
        String shareUrlWeibo = buildUrl("/topline/") +
                getHeadlineId(headlineDetail);
        String title1 = getSummary(headlineDetail);
        String title1_0 = getSummary(headlineDetail);
        String title2 = getTitle(headlineDetail);
        String title3 = getSummary(headlineDetail) + "#示例应用#（分享自@示例应用）";
        shareInfo1.setTitle(title1_0);
        shareInfo1.setUrl(title2);
        // The separator check picks & when the URL already has a query string, and ? otherwise.
        shareInfo1.setText(shareUrl + (shareUrl.contains("?") ? "&" : "?")
                + "utm_source=app_weixin");
        shareInfo2.setTitle(title1);
        shareInfo2.setUrl(title1);
        shareInfo2.setText(shareUrl + (shareUrl.contains("?") ? "&" : "?")
                + "utm_source=app_timeline");
        shareInfo3.setUrl(title3);
        shareInfo3.setText(shareUrlWeibo + (shareUrlWeibo.contains("?") ? "&" : "?")
                + "utm_source=app_weibo");
        FDShareDialogFragment.newInstance()
                .setShareInfo(referrerTracker)
                .setShareData(shareInfo1, shareInfo2, shareInfo3)
                .show(HeadlineShareHelper.class.getSimpleName());
    }

    private String getTitle(HeadlineDetail headlineDetail) {
        // Catching Exception turns a null headlineDetail, or any failure in the getter, into a
        // null result; the other two readers below work the same way.
        try {
            return headlineDetail.getShareContent();
        } catch (Exception e) {
            return null;
        }
    }

    private String getSummary(HeadlineDetail headlineDetail) {
        try {
            return headlineDetail.getShareTitle();
        } catch (Exception e) {
            return null;
        }
    }

    private String getHeadlineId(HeadlineDetail headlineDetail) {
        try {
            return headlineDetail.getHeadlineId();
        } catch (Exception e) {
            return null;
        }
    }

    private String buildUrl(String baseUrl) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + baseUrl;
    }
}
