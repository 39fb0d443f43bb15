/*
 * Shares a course discussion post to WeChat friends, WeChat timeline and Weibo through
 * FDShareDialogFragment. It returns silently, with no dialog, if the post, its course id, id,
 * title, account or account image is missing. Otherwise it builds one link ending in
 * "?utm_source=" and completes it for each channel by appending the channel name.
 */
package com.veltadex.fanta.feature.coursera.controller.helper;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.veltadex.api.model2.CourseTopic;

import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

public final class PostShareHelper {

    public static void sharePost(final FragmentActivity activity,
                                 final CourseTopic post,
                                 final ReferrerTracker pageSource) {

        // None of these early returns reports anything to the caller, so a skipped share looks the
        // same as a shown one.
        if (null == post) {
            return;
        }

        final String courseId = post.getCourseId();
        if (TextUtils.isEmpty(courseId)) {
            return;
        }

        final String postId = post.getId();
        if (TextUtils.isEmpty(postId)) {
            return;
        }

        final String title = post.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (null == post.getAccount()) {
            return;
        }

        final String imageUrl = post.getAccount().getImage();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // The share content is not checked and may be null, which then appears as "null" in the
        // Weibo message.
        final String subtitle = post.getShareContent();

        // Example: course "c1" and post "p2" give "/coursera/c1/post/p2?utm_source=", to which
        // "app_weixin" or "app_timeline" is added after the https host.
        String shortLink = "/coursera" + "/" + courseId + "/post" + "/" + postId + "?utm_source=";
        final String shareUrl = "https://" + OnlineConfigStore.getWeiboShareHost() + shortLink;

        final ShareInfo shareInfoWX = new ShareInfo();
        shareInfoWX.setTitle(title);
        shareInfoWX.setContent(subtitle);
        shareInfoWX.setImageUrl(imageUrl);
        shareInfoWX.setUrl(shareUrl + "app_weixin");

        final ShareInfo shareInfoTL = new ShareInfo();
        final String shareTimelineTitle = title;
        shareInfoTL.setTitle(shareTimelineTitle);
        shareInfoTL.setContent(shareTimelineTitle);
        shareInfoTL.setImageUrl(imageUrl);
        shareInfoTL.setUrl(shareUrl + "app_timeline");

        // Weibo reuses the same path with an http prefix. The full link is placed inside the
        // message text after the title and content, while the url field is left empty and no image
        // is set.
        shortLink = "http://" + OnlineConfigStore.getWeiboShareHost() + shortLink;
        final String shareWeiboUrl = shortLink + "app_weibo";
        final String weiboMessage = post.getTitle() + "--" + subtitle + shareWeiboUrl + "..." + "分享自@示例应用";
        final ShareInfo shareInfoWeibo = new ShareInfo();
        shareInfoWeibo.setContent(weiboMessage);
        shareInfoWeibo.setUrl("");
        shareInfoWeibo.setImageUrl(null);
        final FDShareDialogFragment shareDialogFragment = FDShareDialogFragment.newInstance();
        shareDialogFragment.setPageSource(pageSource).setShareInfos(shareInfoWX, shareInfoTL, shareInfoWeibo)
                .show(PostShareHelper.class.getSimpleName());
    }
}
