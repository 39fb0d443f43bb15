/*
 * Routes http and https links. A site-host link with a recognised path opens the matching in-app
 * screen. Every other http(s) link is still consumed: site links open in the in-app browser, and
 * the rest are posted as a ValueEvent on the RxBus. routeSitePath parses the URL, checks the host,
 * and switches on the first path segment and the segment count, posting a fragment with
 * postEventWithoutContext or an event on the RxBus. It returns false for paths it doesn't
 * recognise, letting routeUrl fall back.
 */
package com.veltadex.fanta.feature.richeditor.helper;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.column.model.event.ValueEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.goal.view.fragment.GoalListPagerFragment;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassExerciseDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassQuestionDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

import java.util.List;

/**
 * 专门根据链接路由的工具类
 */
public final class SiteLinkRouter {

    /**
     * Matches the bare site host or any subdomain of it; because the suffix starts with a dot, a
     * host that only ends in the same letters without a dot before them doesn't match. A null
     * host, as Uri.getHost gives for relative URLs, returns false.
     */
    private static boolean isSiteHost(String host) {
        return host != null && ("app-site.example".equals(host) || host.endsWith(".app-site.example"));
    }

    public static boolean isSiteUrl(@NonNull String url) {
        final Uri uri = Uri.parse(url);
        return isSiteHost(uri.getHost());
    }

    public static boolean routeUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (!routeSitePath(url, null)) {
                if (isSiteUrl(url)) {
                    // 统一用 WebView
                    BrowserFragment.newInstance(null, url, null, null).postEventWithoutContext();
                } else {
                    // Links outside the site are posted on the RxBus as a ValueEvent carrying the
                    // raw URL.
                    RxBus.post(new ValueEvent(url));
                }
            }
            // 任何事件都拦截了
            return true;
        } else {
            return false;
        }
    }


    /**
     * fromSource may be null and is forwarded only to the question, tutor, column and
     * column-question screens. The result is true when a screen or event was posted, and also for
     * any goals path, logged in or not.
     */
    public static boolean routeSitePath(@NonNull String url, String fromSource) {
        final Uri uri = Uri.parse(url);
        if (isSiteHost(uri.getHost())) {
            // Example: a site URL with path /column/article/42 yields segments column, article and
            // 42, so path_count is 3 and ColumnArticleDetailFragment opens with id 42.
            List<String> pathComponents = uri.getPathSegments();
            if (!ListUtils.isEmpty(pathComponents)) {
                String connector = pathComponents.get(0);
                int path_count = pathComponents.size();
                if ("question".equals(connector)) {
                    // Only /question/<id> is accepted; any other count returns false, so routeUrl
                    // falls back to the browser.
                    if (path_count == 2) {
                        // question
                        QuestionDetailFragment
                                .newInstance(pathComponents.get(1), null, null, null, fromSource, -1, null, null, null)
                                .postEventWithoutContext();
                        return true;
                    }
                    return false;
                } else if ("tutor".equals(connector)) {
                    if (path_count == 2) {
                        // tutor
                        try {
                            AccountHomepageFragment.newInstance(Integer.parseInt(pathComponents.get(1)),
                                    null, null, null, null, null, fromSource, null, null, null, null)
                                    .postEventWithoutContext();
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                    return false;
                } else if ("speech".equals(connector)) {
                    if (path_count == 2) {
                        // speech
                        SpeechDetailFragment.newInstance(pathComponents.get(1), null, null, null)
                                .postEventWithoutContext();
                        return true;
                    }
                    return false;
                } else if ("speech_album".equals(connector)) {
                    // speech-album
                    if (path_count == 2) {
                        SpeechAlbumDetailFragment.newInstance(pathComponents.get(1), null, null, null)
                                .postEventWithoutContext();
                        return true;
                    }
                    return false;
                } else if ("column".equals(connector)) {
                    // column
                    if (path_count == 2) {
                        UnsubscribedColumnDetailFragment
                                .newInstance(pathComponents.get(1), true, null, null, fromSource)
                                .postEventWithoutContext();
                        return true;
                    } else if (path_count == 3) {
                        // /column/type/id
                        String type = pathComponents.get(1);
                        String id = pathComponents.get(2);
                        if ("discuss".equals(type)) {
                            ColumnPostDetailFragment.newInstance(id).postEventWithoutContext();
                        } else if ("article".equals(type)) {
                            ColumnArticleDetailFragment.newInstance("", id, false, null).postEventWithoutContext();
                        } else if ("question".equals(type)) {
                            ColumnQuestionDetailFragment.newInstance(id, null, fromSource, fromSource)
                                    .postEventWithoutContext();
                        } else if ("lesson".equals(type)) {
                            ColumnLessonDetailFragment.newInstance(id).postEventWithoutContext();
                        } else if ("exercise".equals(type)) {
                            ColumnExerciseDetailFragment.newInstance(id).postEventWithoutContext();
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    return true;
                } else if ("topline".equals(connector)) {
                    if (path_count == 2) {
                        // topline/id
                        HeadLineDetailFragment.newInstance(pathComponents.get(1),
                                null, null, null, null)
                                .postEventWithoutContext();
                        return true;
                    }
                    return false;
                } else if ("goals".equals(connector)) {
                    // goals
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        GoalListPagerFragment.newInstance("home_goal", null).postEventWithoutContext();
                    }
                    return true;
                } else if ("coursera".equals(connector)) {
                    // /coursera/<id> posts a ShareEvent; four-segment lecture and post paths open
                    // their screens and reach the shared true at the end.
                    if (path_count == 2) {
                        // coursera/course-id
                        String id = pathComponents.get(1);
                        RxBus.post(new ShareEvent(id, null, null));
                        return true;
                    } else if (path_count == 4) {
                        // coursera/course-id/type/id
                        String type = pathComponents.get(2);
                        String id = pathComponents.get(3);
                        if ("lecture".equals(type)) {
                            LectureDetailFragment
                                    .newInstance(id, null, null, null, null, false)
                                    .postEventWithoutContext();
                        } else if ("post".equals(type)) {
                            CourseraPostDetailFragment.newInstance(id).postEventWithoutContext();
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else if ("class".equals(connector)) {
                    if (path_count == 2) {
                        String id = pathComponents.get(1);
                        RxBus.post(new ContentArgs(id, null, null));
                        return true;
                    } else if (path_count == 3) {
                        // class/question/id or class/id/index
                        String id = pathComponents.get(1);
                        String type = pathComponents.get(2);
                        // The second segment is checked for the literal question first:
                        // /class/question/7 opens question 7, while /class/42/index posts
                        // ContentArgs for class 42.
                        if ("question".equals(id)) {
                            ClassQuestionDetailFragment
                                    .newInstance(type, null, null, null)
                                    .postEventWithoutContext();
                        } else if ("index".equals(type)) {
                            RxBus.post(new ContentArgs(id, null, null));
                        } else {
                            return false;
                        }
                    } else if (path_count == 4) {
                        // class/id/type/id
                        String type = pathComponents.get(2);
                        // In four-segment paths the class id in the second segment is not used;
                        // only the type and the trailing code pick the screen.
                        String code = pathComponents.get(3);
                        if ("blackboard".equals(type)) {
                            ClassAnnouncementDetailFragment
                                    .newInstance(code, false, "", -1)
                                    .postEventWithoutContext();
                        } else if ("lesson".equals(type)) {
                            ClassLessonDetailFragment.newInstance(code, false, "", -1)
                                    .postEventWithoutContext();
                        } else if ("exercises".equals(type)) {
                            ClassExerciseDetailFragment
                                    .newInstance(code, false)
                                    .postEventWithoutContext();
                        } else {
                            return false;
                        }
                    } else if (path_count == 5) {
                        // class/question/id/answer/id or class/id/exercises/id/detail
                        String classId = pathComponents.get(1);
                        String type1 = pathComponents.get(2);
                        String type2 = pathComponents.get(3);
                        String id = pathComponents.get(4);
                        // /class/question/7/answer/9 opens question 7 with answer 9, and
                        // /class/42/exercises/5/detail opens exercise 5; any other shape returns
                        // false.
                        if ("question".equals(classId) && "answer".equals(type2)) {
                            ClassQuestionDetailFragment
                                    .newInstance(type1, id, null, null)
                                    .postEventWithoutContext();
                        } else if ("exercises".equals(type1) && "detail".equals(id)) {
                            ClassExerciseDetailFragment.newInstance(type2, false).postEventWithoutContext();
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                // Reached by the coursera and class branches after a screen or event was posted;
                // every unrecognised case in them has already returned false.
                return true;
            }
        }
        // Also reached for hosts outside the site and for site URLs with no path segments, such as
        // the bare site root.
        return false;
    }

}
