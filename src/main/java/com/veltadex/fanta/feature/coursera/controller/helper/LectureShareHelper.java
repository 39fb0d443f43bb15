/*
 * Builds WeChat friend, WeChat timeline and Weibo share payloads for one lecture of a course and
 * shows them in FDShareDialogFragment. The dialog title depends on whether the user is subscribed
 * and whether the lecture is free. Links take the host from OnlineConfigStore and the path
 * /coursera/<course id>/lecture/<lecture id>. Every link also carries a utm_source for its
 * channel, the lecture's share key and the current user id. Model reads go through getters that
 * swallow exceptions, so a null course or lecture produces null or empty pieces instead of an
 * exception.
 */
package com.veltadex.fanta.feature.coursera.controller.helper;

import android.support.v4.app.FragmentActivity;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;

import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

public final class LectureShareHelper {

    private static final class InstanceHolder {
        private static final LectureShareHelper INSTANCE = new LectureShareHelper();
    }

    private LectureShareHelper() {
    }

    public static LectureShareHelper getInstance() {
        return LectureShareHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Example: course "c1", lecture id "l9", share key "k" and user 7 give a friend link ending in
     * /coursera/c1/lecture/l9?utm_source=app_weixin&share_key=k&from_userID=7.
     */
    public void shareLecture(final FragmentActivity activity,
                             final Course course,
                             final CourseArticleDetail lectureArticle,
                             final ReferrerTracker pageSource) {

        final ShareInfo commonShareInfo = new ShareInfo();
        final ShareInfo timelineShareInfo = new ShareInfo();
        final ShareInfo weiboShareInfo = new ShareInfo();

        final String shareUrl = String.format("https://%s/coursera/%s/lecture/%s",
                OnlineConfigStore.getWeiboShareHost(),
                getCourseId(course),
                getLectureShareKey(lectureArticle));
        // The Weibo link uses the plain http prefix from getShareBaseUrl and the same lecture
        // path.
        final String shareUrlForWeb = getShareBaseUrl() + getCourseId(course) + "/lecture/" + getLectureShareKey(lectureArticle);

        // 标题
        final String title = getLectureName(lectureArticle) + " | " + getCourseTitle(course);
        // Friends see the lecture title alone, while the timeline title joins the lecture title
        // and the course name with " | ". The friend description and the Weibo summary both come
        // from getSummary.
        final String commonTitle = getLectureName(lectureArticle);
        final String commonDesc = getLectureSubtitle(lectureArticle);
        final String message = getLectureName(lectureArticle) + "————" + getLectureSummary(lectureArticle);


        commonShareInfo.setTitle(commonTitle);
        commonShareInfo.setContent(commonDesc);
        commonShareInfo.setImageUrl(getCourseCover(course));
        commonShareInfo.setUrl(shareUrl + (shareUrl.contains("?") ? "&" : "?")
                + "utm_source=app_weixin" + "&share_key=" + getLectureShareKey2(lectureArticle) + "&from_userID=" + getCurrentUserId());

        timelineShareInfo.setTitle(title);
        timelineShareInfo.setContent(title);
        timelineShareInfo.setImageUrl(getCourseCover(course));
        timelineShareInfo.setUrl(shareUrl + (shareUrl.contains("?") ? "&" : "?")
                + "utm_source=app_timeline" + "&share_key=" + getLectureShareKey2(lectureArticle) + "&from_userID=" + getCurrentUserId());

        // 微博
        weiboShareInfo.setContent(message);
        weiboShareInfo.setUrl(shareUrlForWeb + (shareUrlForWeb.contains("?") ? "&" : "?")
                        + "utm_source=app_weibo" + "&share_key=" + getLectureShareKey2(lectureArticle) + "&from_userID=" + getCurrentUserId() + " ..." + "分享自@示例应用");

        // Unsubscribed users keep "分享到". Subscribed users get "请朋友读" for a free lecture and
        // "您可以请10个好友免费读" otherwise.
        String shareTitle = "分享到";
        if(isSubscribed(course)){
            if(isLectureFree(lectureArticle)){
                shareTitle = "请朋友读";
            }else{
                shareTitle = "您可以请10个好友免费读";
            }
        }

        final FDShareDialogFragment shareDialogFragment = FDShareDialogFragment.newInstance();
        shareDialogFragment.setPageSource(pageSource).setShareTitle(shareTitle).setShareInfos(commonShareInfo, timelineShareInfo, weiboShareInfo)
                .show(LectureShareHelper.class.getSimpleName());
    }

    /**
     * Any exception, including one from a null lecture, yields false, so an unknown lecture is
     * treated as not free.
     */
    private boolean isLectureFree(final CourseArticleDetail lectureArticle){
        boolean isLectureFree = false;
        try{
            isLectureFree = lectureArticle.getIsFree();
        }catch(Exception e){
        }
        return isLectureFree;
    }

    private boolean isSubscribed(final Course course){
        boolean isSubscribe = false;
        try{
            isSubscribe = course.isSubscribed();
        }catch(Exception e){

        }
        return isSubscribe;
    }

    /**
     * The lecture id fills the link path, while getLectureShareKey2 reads getShareKey for the
     * share_key query parameter.
     */
    private String getLectureShareKey(final CourseArticleDetail lectureArticle){
        String lectureShareKey = null;
        try{
            lectureShareKey = lectureArticle.getId();
        }catch(Exception e){

        }
        return lectureShareKey;
    }

    private String getCourseId(final Course course){
        String courseId = null;
        try{
            courseId = course.getId();
        }catch(Exception e){

        }
        return courseId;
    }

    private String getCourseTitle(final Course course) {
        String title = "";
        try {
            title = course.getName();
        } catch (Exception ignored) {

        }
        return title;
    }

    private String getLectureSubtitle(final CourseArticleDetail lectureArticle) {
        String subtitle = null;
        try {
            subtitle = lectureArticle.getSummary();
        } catch (Exception ignored) {

        }
        return subtitle;
    }

    private String getCourseCover(final Course course) {
        String authorAvatar = "";
        try {
            authorAvatar = course.getAccount().getImage();
        } catch (Exception ignored) {

        }
        return authorAvatar;
    }

    /**
     * Returns a prefix ending in "/coursera/", to which the caller appends the course id and the
     * lecture path.
     */
    private String getShareBaseUrl() {
        return " http://" + OnlineConfigStore.getWeiboShareHost() + "/coursera/";
    }

    private String getLectureName(final CourseArticleDetail lectureArticle) {
        String lectureName = null;
        try {
            lectureName = lectureArticle.getTitle();
        } catch (Exception ignored) {

        }
        return lectureName;
    }

    private String getLectureSummary(final CourseArticleDetail lectureArticle) {
        String lectureSummary = null;
        try {
            lectureSummary = lectureArticle.getSummary();
        } catch (Exception ignored) {

        }
        return lectureSummary;
    }

    private String getLectureShareKey2(final CourseArticleDetail lectureArticle) {
        String shareKey = null;
        try {
            shareKey = lectureArticle.getShareKey();
        } catch (Exception ignored) {

        }
        return shareKey;
    }

    /**
     * A null user id becomes "0" through IntUtils.valueOrZero, so from_userID is always a number.
     */
    private String getCurrentUserId(){
        return String.valueOf(IntUtils.valueOrZero(AccountManager.getInstance().getUserId()));
    }
}
