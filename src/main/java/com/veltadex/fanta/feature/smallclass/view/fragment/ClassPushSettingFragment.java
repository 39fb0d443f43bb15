/*
 * Shows one class member's push-notification settings as a swipe-refresh list, and saves the
 * changes made through that list. The fragment's arguments hold the class id, the class name and
 * the respondent's id and name. onRestoreState rebuilds a ClassPushSettings from saved JSON, or
 * starts a fresh one, and then reapplies the arguments. When the user is logged in and the last
 * load has not succeeded, onResume starts a refresh, which fetches the membership and passes its
 * settings to the adapter. PushSettingRequest events on RxBus that carry this fragment's identity
 * hash become update calls, and the updating flag drops new events while one update is in flight.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.Account;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Membership;
import com.veltadex.api.model.NotificationSettings;
import com.veltadex.api.model.SettingsRequest;
import com.veltadex.api.client.v2.service.ColumnAccountService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.smallclass.comment.ClassPushSettings;
import com.veltadex.fanta.feature.smallclass.model2.PushSettingRequest;
import com.veltadex.fanta.feature.smallclass.view.adapter.PushSettingsAdapter;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ClassPushSettingFragment extends FDSwipeRefreshListFragment {

    //
    // General
    // -------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Called by the base list fragment to get its adapter. It delegates to newAdapter so the
        // adapter is built over pushSetting and this page's identity hash.
        return newAdapter();
    }

    //
    // Create Methods
    // ------

    public static ClassPushSettingFragment newInstance(final Course2 classDetail) {
        // classDetail and its account must both be non-null, because getAccount() is dereferenced
        // without a check. Only plain strings go into the bundle, so they survive process
        // recreation.
        final ClassPushSettingFragment fragment = new ClassPushSettingFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(PARAM_COLUMN_ID, classDetail.getId());
        arguments.putString(PARAM_COLUMN_NAME, classDetail.getName());
        final Account account = classDetail.getAccount();
        arguments.putString(PARAM_COLUMN_RESPONDENT_ID, account.getId());
        arguments.putString(PARAM_COLUMN_RESPONDENT_NAME, account.getNickname());
        fragment.setArguments(arguments);
        return fragment;
    }

    //
    // Init Methods
    // ------------

    protected PushSettingsAdapter newAdapter() {
        // The adapter receives the same identity hash that initData compares with
        // PushSettingRequest.getPageId(), which ties a request to the page that raised it.
        return new PushSettingsAdapter(pushSetting, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
    }

    @Override
    protected void onRestoreState(@Nullable final Bundle savedState) {
        super.onRestoreState(savedState);
        setLoadMode("refresh");
        if (null != savedState) {
            final Gson gson = new Gson();
            // The key "data-helper" must match the one written in onSaveState.
            final String json = savedState.getString("data-helper");
            try {
                final Type type = new TypeToken<ClassPushSettings>(){}.getType();
                // If the key is missing, json is null and Gson returns null. The finally block
                // then replaces a null result with an empty ClassPushSettings.
                pushSetting = gson.fromJson(json, type);
            } catch (Exception e) {
                // unreadable saved state falls back to fresh settings below
            } finally {
                if (pushSetting == null) {
                    pushSetting = new ClassPushSettings();
                }
                // Runs whether or not restoring succeeded, so the class id always comes from the
                // arguments and overwrites any id inside the restored JSON.
                applyArguments();
            }
        } else {
            pushSetting = new ClassPushSettings();
            applyArguments();
        }
    }

    private void applyArguments() {
        // This relies on newInstance having set the arguments; a bundle that is null or missing
        // keys would fail or yield null ids here.
        final Bundle arguments = getArguments();
        final String classId = arguments.getString(PARAM_COLUMN_ID);
        pushSetting.setClassId(classId);
        final String classTitle = arguments.getString(PARAM_COLUMN_NAME);
        final String respondentId = arguments.getString(PARAM_COLUMN_RESPONDENT_ID);
        final String respondentName = arguments.getString(PARAM_COLUMN_RESPONDENT_NAME);
        trackPage(classTitle, respondentId, respondentName);
    }

    private void trackPage(final String classTitle, final String authorId, final String authorName) {
        tracker.setPageInfo("小班", "推送设置");
        tracker.clearContent();
        // Reads the class id back from pushSetting, so applyArguments must call setClassId before
        // it calls trackPage.
        tracker.setColumn(pushSetting.getClassId(), classTitle);
        tracker.setAuthor(authorId, authorName);
    }

    @Override
    public void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        // Writes the whole settings object as JSON, and onRestoreState reads it back under the
        // same key.
        outState.putString("data-helper", gson.toJson(pushSetting));
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(PushSettingRequest.class))
                .filter(new Func1<PushSettingRequest, Boolean>() {
                    @Override
                    public Boolean call(PushSettingRequest pushSettingRequest) {
                        // A request passes only if it came from this page and no save is running.
                        // A toggle made during a save is dropped, not queued.
                        return getIdentityHash() == pushSettingRequest.getPageId() && !updating;
                    }
                })
                .subscribe(new Action1<PushSettingRequest>() {
                    @Override
                    public void call(PushSettingRequest pushSettingRequest) {
                        // buildAccountSettings merges the request into a NotificationSettings, and
                        // that whole object is sent to the server.
                        saveSetting(pushSetting.buildAccountSettings(pushSettingRequest));
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    private void initTitle() {
        setTitle("推送设置");
    }

    //
    // Overrides
    // --------

    @Override
    public void onResume() {
        super.onResume();
        // valueOrFalse treats a null success flag as false, so the first resume after login always
        // refreshes. Once a load has succeeded, later resumes skip it.
        if (AccountManager.getInstance().isLoggedIn()
                && !BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // A zero-delay timer moves refresh() out of the onResume call. Because it is bound to
            // the lifecycle, the refresh is dropped if the fragment goes away first.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Every refresh reloads this member's settings for the class through loadPushSetting.
        loadPushSetting();
    }

    //
    // Methods
    // -------

    private void loadPushSetting() {
        // The class id was put into pushSetting by applyArguments during onRestoreState.
        final String id = pushSetting.getClassId();
        addSubscription(bindLifecycle(ApiClient
                .getInstance()
                .createService(ColumnAccountService.class)
                .getSelfColumnAccount(null, id))
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load leaves the flag false, so the next onResume tries again.
                        setRequestSuccess(false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Ends the loading indicator after either success or failure.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        applySetting(membership.getSettings());
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void applySetting(final NotificationSettings settings) {
        pushSetting.setAccountSettings(settings);
        notifyAdapter();
    }

    private void notifyAdapter() {
        // The adapter is redrawn only while the list view and adapter exist; before the view is
        // built, or after it is cleared, the new settings just stay in pushSetting.
        if (null != recyclerView
                && null != adapter) {
            ((PushSettingsAdapter) adapter).refresh();
        }
    }

    /**
     * Set to true when saveSetting starts and back to false in its doAfterTerminate. While true,
     * initData ignores incoming PushSettingRequest events.
     */
    private boolean updating;

    private void saveSetting(final NotificationSettings settings) {
        updating = true;
        startLoading();
        final String id = pushSetting.getClassId();
        final SettingsRequest settingsRequest = new SettingsRequest();
        settingsRequest.setSettings(settings);
        addSubscription(bindLifecycle(ApiClient
                .getInstance()
                .createService(ColumnAccountService.class)
                .updateSelfColumnAccount(null, id, settingsRequest))
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure applySetting never runs, so this redraws the list from the
                        // settings last stored in pushSetting.
                        notifyAdapter();
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                        // Cleared only once the request has ended, so a second toggle is accepted
                        // only after the server has replied or failed.
                        updating = false;
                    }
                })
                .subscribe(new Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        applySetting(membership.getSettings());
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private ClassPushSettings pushSetting;

    private static final String PARAM_COLUMN_ID = "param_column_id";

    private static final String PARAM_COLUMN_NAME = "param_column_name";

    private static final String PARAM_COLUMN_RESPONDENT_ID = "param_column_respondent_id";

    private static final String PARAM_COLUMN_RESPONDENT_NAME = "param_column_respondent_name";
}
