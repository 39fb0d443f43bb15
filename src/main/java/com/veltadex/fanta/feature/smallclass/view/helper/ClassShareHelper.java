/*
 * Builds three share payloads for a class course and opens the share dialog with them. Each
 * payload points at the class index page on the share host from online config, tagged with a
 * different utm_source: app_weixin, app_timeline or app_weibo. The first two keep the title,
 * assistant name and avatar in separate fields, while the third packs its whole message into one
 * field. Nothing is shown when the course has no account.
 */
package com.veltadex.fanta.feature.smallclass.view.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.veltadex.api.model.Account;
import com.veltadex.api.model.Course2;

import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.share.ColumnShareHelper2;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

/**
 * @file   com.veltadex.fanta.feature.smallclass.view.helper
 *
 * @brief 分享帮助类
 */
public final class ClassShareHelper {

    public static void share(@NonNull FragmentActivity activity, @NonNull Course2 course,
                             @NonNull ReferrerTracker tracker) {
        String classId = course.getId();
        String title = course.getName();
        String description = course.getSubtitle();
        Account account = course.getAccount();
        // The assistant name and avatar come from the account, so without one the method returns
        // before building anything or showing the dialog.
        if (account == null) {
            return;
        }
        String assistantName = account.getNickname();
        String avatar = account.getAvatar();

        String urlPrefix = "https://";
        String shareHost = OnlineConfigStore.getWeiboShareHost();
        String domain = "/class/" + classId + "/index" + "?utm_source=";
        String utmSourceWeixin = "app_weixin";
        String utmSourceTimeline = "app_timeline";
        String urlWeixin = urlPrefix + shareHost + domain + utmSourceWeixin;
        String urlTimeline = urlPrefix + shareHost + domain + utmSourceTimeline;

        ShareInfo shareInfoWei = new ShareInfo();
        shareInfoWei.setTitle(title + "-" + assistantName + "@示例应用");
        shareInfoWei.setUrl(description);
        shareInfoWei.setDescription(avatar);
        shareInfoWei.setText(urlWeixin);

        ShareInfo shareInfoTimeline = new ShareInfo();
        shareInfoTimeline.setTitle(title + "-" + assistantName + "@示例应用");
        shareInfoTimeline.setUrl(title + "-" + assistantName + "@示例应用");
        shareInfoTimeline.setDescription(avatar);
        shareInfoTimeline.setText(urlTimeline);

        ShareInfo shareInfo = new ShareInfo();
        // This link uses http and reads the host from config again. Its full message, including
        // the link, is stored through setUrl, while the text is set to empty and the description
        // to null.
        String url = "http://" + OnlineConfigStore.getWeiboShareHost() + domain + "app_weibo";
        String text = "和我一起加入@" + assistantName + "的《" + title + "》--" + description + url +
                "。来自#示例应用# @示例应用）";
        shareInfo.setUrl(text);
        shareInfo.setText("");
        shareInfo.setDescription(null);

        // The dialog receives the tracker and the three payloads in the order app_weixin,
        // app_timeline, app_weibo, and is shown under the simple name of ColumnShareHelper2 as its
        // tag.
        FDShareDialogFragment
                .newInstance()
                .setShareInfo(tracker)
                .setShareData(shareInfoWei, shareInfoTimeline, shareInfo)
                .show(ColumnShareHelper2.class.getSimpleName());
    }
}
