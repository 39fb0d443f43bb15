/*
 * Shows a web page for one course goal and turns page bridge events into share dialogs built from
 * the goal's loaded progress. onCreate reads the goal id and subscribes to app events; after a
 * finished-goal share, a matching event sends a finish request for the goal. Progress is loaded on
 * data load and on each resume unless the loading flag is set, and it supplies the share texts.
 * When the finish request fails with openid_not_found, the settlement prompt is shown at once if
 * the fragment is resumed, otherwise it is deferred through pendingAction until the next onResume.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;

import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.common.model.ShareInfo;
import com.veltadex.api.goal.ApiClient;
import com.veltadex.api.goal.model.Course;
import com.veltadex.api.goal.model.CourseGoalProgress;
import com.veltadex.api.goal.model.Exercise;
import com.veltadex.api.goal.model.FinishResult;
import com.veltadex.api.goal.model.GoalUpdate;
import com.veltadex.api.goal.service.GoalApi;
import com.veltadex.api.goal.service.GoalProgressApi;
import com.veltadex.fanta.common.model.event.AppEvent;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.column.dialog.ConfirmColumnFlagDialog;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.history.dialog.ShareDialog;
import com.veltadex.fanta.feature.history.fragment.BrowserFragment;
import com.veltadex.fanta.feature.login.fragment.SettlementInformationFragment;
import com.veltadex.fanta.service.ServiceLocator;
import com.veltadex.fanta.service.share.ShareParams;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 课程的 H5
 */

public class CourseGoalProgressFragment extends BrowserFragment {

    /**
     * Static join point for onResume, built once in the static initializer and handed to the
     * analytics aspect on every onResume.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint;

    /**
     * Read from the arguments in onCreate; identifies the goal in both the progress request and
     * the finish request.
     */
    private String goalId;
    /**
     * Last loaded progress; null until a progress request succeeds, and both share events show
     * nothing while it is null.
     */
    private CourseGoalProgress progress;
    /**
     * Set by the Action0 in the progress chain and cleared by its error action; onResume skips
     * loadProgress while it is true.
     */
    private boolean loading;
    /**
     * True after a finished-goal share event and false after a progress share; the app-event
     * filter passes events to finishGoal only while it is true.
     */
    private boolean goalFinished;
    /**
     * Tracks whether the fragment is between onResume and onPause, so a failed finish can choose
     * between showing the prompt now and deferring it.
     */
    private boolean resumed = false;
    /**
     * -1 means nothing is pending; 0 means the settlement prompt is owed, set by finishGoal's
     * error handler and consumed in onResume.
     */
    private int pendingAction = -1;

    /**
     * The page URL is the path /webview/column/flag/<goalId>/share on the configured host over
     * https; it is stored under arg_url for the browser and reused as the link of a progress
     * share.
     */
    public static CourseGoalProgressFragment newInstance(String goalId) {

        Bundle args = new Bundle();
        String url = String.format(Locale.getDefault(),
                "https://" + ApiConfig.getInstance().getHost() + "/webview/column/flag/%s/share", goalId);
        args.putString("arg_url", url);
        args.putString("arg_goal_id", goalId);

        CourseGoalProgressFragment fragment = new CourseGoalProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is not checked for null, so the fragment must be created through
        // newInstance.
        goalId = getArguments().getString("arg_goal_id");

        // The filter passes only events with the checked code while goalFinished is true, and each
        // passing event calls finishGoal; the subscription is bound to the fragment lifecycle.
        addSubscription(
                bindLifecycle(EventBus.ofType(AppEvent.class))
                        .b(new Func1<AppEvent, Boolean>() {
                            @Override
                            public Boolean call(AppEvent appEvent) {
                                return goalFinished && 24928 == appEvent.getCode();
                            }
                        })
                        .c(new Action1<AppEvent>() {
                            @Override
                            public void call(AppEvent appEvent) {
                                finishGoal();
                            }
                        })
        );
    }

    @Override
    protected void onBridgeEvent(String name, String... params) {
        // A progress share clears goalFinished and needs progress, its exercise and its course; if
        // any of them is null no dialog is shown.
        if ("share_course_goal_progress".equals(name)) {
            goalFinished = false;
            if (progress != null){
                Exercise exercise = progress.getExercise();
                if (exercise != null){
                    Course course = exercise.getCourse();
                    if (course != null) {
                        String title = String.format(Locale.getDefault(), "我正在学习%s的《%s》课程", course.getName(), exercise.getTitle());
                        // %d%% prints the percent followed by a literal percent sign, e.g. 12
                        // learn days and percent 40 give 坚持学习了12天，目标完成了40% ，学习力又提升了！
                        String content = String.format(Locale.getDefault(), "坚持学习了%s天，目标完成了%d%% ，学习力又提升了！", getLearnDays(), progress.getPercent());
                        String contentAlt = String.format(Locale.getDefault(), "我在《%s》学习了%s天，目标完成了%d%%，学习力又提升了！", exercise.getTitle(), getLearnDays(), progress.getPercent());
                        showShareDialog(getArguments().getString("arg_url"), title, content, contentAlt);
                    }
                }
            }
        } else if ("share_course_goal_finished".equals(name)) {
            // Set before progress is checked, so a later matching app event calls finishGoal even
            // if no dialog was shown here.
            goalFinished = true;
            if (progress != null){
                Exercise exercise = progress.getExercise();
                if (exercise != null){
                    // The finished share links to the shared info URL, whereas a progress share
                    // passes this page's URL.
                    ShareInfo shareInfo = ServiceLocator.getInstance().getShareInfo();
                    // Without shared info no dialog is shown, but goalFinished stays true.
                    if (shareInfo != null) {
                        String title = String.format(Locale.getDefault(), "我达成了《%s》的学习目标", exercise.getTitle());
                        String content = "经过努力，我完成了所有课程和练习，感觉不错，推荐你也看看";
                        String contentAlt = String.format(Locale.getDefault(), "我达成了《%s》课程的学习目标 ，感觉不错，推荐你也看看", exercise.getTitle());
                        showShareDialog(shareInfo.getUrl(), title, content, contentAlt);
                    }
                }
            }
        }
    }

    /**
     * A missing learn-days value counts as 0; callers must already have checked that progress is
     * not null.
     */
    private int getLearnDays() {
        return progress.getLearnDays() == null ? 0 : progress.getLearnDays();
    }

    /**
     * Session params keep title and content apart, while timeline params use contentAlt as both
     * title and content; both get the same URL and the inherited shareImage.
     */
    private void showShareDialog(String url, String title, String content, String contentAlt) {
        ShareParams sessionParams = new ShareParams();
        sessionParams.setTitle(title);
        sessionParams.setContent(content);
        sessionParams.setUrl(url);
        sessionParams.setImage(shareImage);

        ShareParams timelineParams = new ShareParams();
        timelineParams.setTitle(contentAlt);
        timelineParams.setContent(contentAlt);
        timelineParams.setUrl(url);
        timelineParams.setImage(shareImage);

        ShareDialog shareDialog =  new ShareDialog();
        shareDialog.prepare();
        shareDialog.setTitle("课程目标");
        shareDialog.setShareData(sessionParams, timelineParams, null);
        shareDialog.show(getFragmentManager(), "share-course-goal");
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            try {
                super.onResume();
                // Set before the pending check, so a finish error during this resume shows the
                // prompt directly instead of deferring it.
                resumed = true;
                if (!loading) {
                    loadProgress();
                }
                // A prompt deferred while paused is shown here, and resetting to -1 makes it
                // appear once.
                if (pendingAction == 0) {
                    showSettlementPrompt();
                    pendingAction = -1;
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Later finish errors while paused are deferred through pendingAction until the next
        // onResume.
        resumed = false;
    }

    @Override
    protected void onLoadData() {
        // Runs the base data load, then requests the goal progress for the share handlers.
        super.onLoadData();
        loadProgress();
    }

    /**
     * Fetches progress for goalId bound to the fragment lifecycle; the Action0 sets loading, the
     * Throwable action clears it, and a received value is stored in progress for onBridgeEvent.
     */
    private void loadProgress() {
        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().create(GoalProgressApi.class)
                                .getProgress(null, goalId)
                )
                        .b(Schedulers.c())
                        .a(AndroidSchedulers.mainThread())
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onLoadError(throwable);
                            }

                            private void onLoadError(Throwable throwable) {
                                loading = false;
                            }
                        })
                        .a(new Action0() {
                            @Override
                            public void call() {
                                loading = true;
                            }
                        })
                        .a(new Action1<CourseGoalProgress>() {
                            @Override
                            public void call(CourseGoalProgress progress) {
                                setProgress(progress);
                            }

                            private void setProgress(CourseGoalProgress p) {
                                progress = p;
                            }
                        }, new ErrorLogger(getActivity()))
        );
    }

    /**
     * Sends a finish action for goalId; the request is bound to the fragment lifecycle and
     * registered through addSubscription.
     */
    private void finishGoal() {
        GoalUpdate update = new GoalUpdate();
        update.setAction("finish");
        update.setGoalId(goalId);

        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().create(GoalApi.class)
                                .updateGoal(null, update)
                )
                        .b(Schedulers.c())
                        .a(AndroidSchedulers.mainThread())
                        .a(new Action1<FinishResult>() {
                            @Override
                            public void call(FinishResult finishResult) {
                                onFinishSuccess(finishResult);
                            }

                            private void onFinishSuccess(FinishResult finishResult) {
                            }
                        }, new ErrorLogger(getActivity()){
                            @Override
                            public void onError(int statusCode, ApiError error) {
                                // openid_not_found leads to the settlement prompt, now if resumed
                                // and otherwise through pendingAction 0; any other error code goes
                                // to ErrorLogger's own handling.
                                if ("openid_not_found".equals(error.getCode())) {
                                    if (resumed) {
                                        showSettlementPrompt();
                                    } else {
                                        setPendingAction(0);
                                    }
                                } else {
                                    super.onError(statusCode, error);
                                }
                            }
                        })
        );
    }


    /**
     * Confirm dialog with two actions: the first listener does nothing and the second opens the
     * settlement information screen.
     */
    private void showSettlementPrompt() {
        ConfirmColumnFlagDialog.create(
                "分享成功，请完成领取设置",
                "您尚未完成结算设置，无法收到奖学金，设置方法请查看\"我的——结算设置\"说明",
                "放弃奖学金", "去设置",
                new ConfirmColumnFlagDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(BaseConfirmDialog baseDialog) {
                        // do nothing
                    }
                }, new ConfirmColumnFlagDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(BaseConfirmDialog baseDialog) {
                        SettlementInformationFragment.getInstance().show();
                    }
                }
        )
                .show(this);
    }

    /**
     * finishGoal's error handler is the only caller, always with 0.
     */
    private void setPendingAction(int action) {
        pendingAction = action;
    }

    static {
        // Runs once at class load, so onResumeJoinPoint exists before any instance can call
        // onResume.
        ajc$preClinit();
    }

    /**
     * Describes onResume as a public, parameterless void method of this class for the join point
     * factory.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("CourseGoalProgressFragment.java", CourseGoalProgressFragment.class);
        onResumeJoinPoint = factory.a("method-execution", factory.a("1", "onResume", "com.veltadex.fanta.feature.column.fragment.CourseGoalProgressFragment", "", "", "", "void"), 138);
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave onResume without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
