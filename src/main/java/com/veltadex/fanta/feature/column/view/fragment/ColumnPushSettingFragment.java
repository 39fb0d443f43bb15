/*
 * Shows and edits the current user's push-notification settings for one column. A refresh fetches
 * the user's membership for the column and puts its settings into PushSettingsState, which the
 * adapter renders. PushSettingEvents carrying this fragment's identity hash are turned by that
 * state into a new NotificationSettings and sent with updateSelfAccount. The settings returned by
 * the server then replace the shown ones. The saving flag drops events while an update is in
 * flight, and the state is saved and restored as JSON through Gson.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.NotificationSettings;
import com.veltadex.a.o.model.SettingsWrapper;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.PushSettingEvent;
import com.veltadex.fanta.feature.column.model.state.PushSettingsState;
import com.veltadex.fanta.feature.column.view.adapter.PushSettingAdapter;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 通知推送设置
 */
public final class ColumnPushSettingFragment extends FDSwipeRefreshListFragment {

    /**
     * Holds the column id and the account's notification settings, and is given to the adapter it
     * renders.
     */
    private PushSettingsState pushSetting;
    /**
     * True from the start of saveSetting until that request ends. While it is true, setting events
     * are ignored.
     */
    private boolean saving;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The course must have an account, since its id and nickname are read without a check for the
     * respondent arguments.
     */
    public static ColumnPushSettingFragment newInstance(Course course) {
        ColumnPushSettingFragment fragment = new ColumnPushSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_column_id", course.getId());
        bundle.putString("param_column_name", course.getName());
        UserAccount account = course.getAccount();
        // The respondent values are only used for tracking, in applyArguments.
        bundle.putString("param_column_respondent_id", account.getId());
        bundle.putString("param_column_respondent_name", account.getNickname());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the identity hash that the event filter in initData compares against each
     * PushSettingEvent's type.
     */
    protected PushSettingAdapter newAdapter() {
        return new PushSettingAdapter(pushSetting, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
    }

    /**
     * The restored JSON state skips applyArguments, so tracking is set again only when the state
     * has to be rebuilt.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            setRequestSuccess(savedInstanceState.getBoolean(
                    BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME));
            setLoadMode(savedInstanceState.getString(BUNDLE_KEY_MODE));
            Gson gson = new Gson();
            String dataJson = savedInstanceState.getString(BUNDLE_KEY_DATA);
            try {
                pushSetting = gson.fromJson(dataJson, new TypeToken<PushSettingsState>(){}.getType());
            } catch (Exception e) {
                // use default empty state if error
            } finally {
                if (pushSetting == null) {
                    pushSetting = new PushSettingsState();
                    // A failed or missing decode rebuilds the state and takes the column id and
                    // tracking from the arguments again.
                    applyArguments();
                }
            }
        } else {
            pushSetting = new PushSettingsState();
            // A first launch starts in "refresh" mode. A restore keeps whatever mode was saved.
            setLoadMode("refresh");
            applyArguments();
        }
    }

    private void applyArguments() {
        final Bundle args = getArguments();
        String columnId = args.getString("param_column_id");
        pushSetting.setColumnId(columnId);
        trackColumnPage(
                columnId,
                args.getString("param_column_name"),
                args.getString("param_column_respondent_id"),
                args.getString("param_column_respondent_name"));
    }

    /**
     * A null request-success value is stored as false.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString(BUNDLE_KEY_DATA, gson.toJson(pushSetting));
        outState.putString(BUNDLE_KEY_MODE, getLoadMode());
        outState.putBoolean(
                BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME,
                BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initData() {
        super.initData();
        // Setting changes reach this fragment as PushSettingEvents on the bus, and errors are
        // ignored.
        addSubscription(
                bindLifecycle(RxBus.toObservable(PushSettingEvent.class))
                        .filter(new Func1<PushSettingEvent, Boolean>() {
                            @Override
                            public Boolean call(PushSettingEvent pushSettingEvent) {
                                // Events that arrive during a save are dropped, not queued, so at
                                // most one update request runs at a time.
                                return getIdentityHash() == pushSettingEvent.getType()
                                        && !saving;
                            }
                        })
                        .subscribe(new Action1<PushSettingEvent>() {
                            @Override
                            public void call(PushSettingEvent pushSettingEvent) {
                                // The state turns the event into the settings to send, and
                                // saveSetting takes it from there.
                                saveSetting(pushSetting.applyPushSettingEvent(pushSettingEvent));
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    private void initTitle() {
        setTitle("推送设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload only for a logged-in user while getRequestSuccess() is false. The value of
        // getRequestSuccess() is saved under the refresh-success key.
        if (AccountManager.getInstance().isLoggedIn()
                && !BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(
                bindLifecycle(
                        Observable.timer(0, TimeUnit.MILLISECONDS))
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onRefreshStart() {
        // A refresh here means only reloading the account settings.
        loadAccountSettings();
    }

    /**
     * The membership's settings are applied on success. The success flag that onResume checks is
     * cleared on error and set on completion.
     */
    private void loadAccountSettings() {
        addSubscription(
                bindLifecycle(
                        RetrofitClient.getInstance()
                                .create(ColumnAccountApi.class)
                                .getSelfAccount(null, pushSetting.getColumnId()))
                        .subscribeOn(Schedulers.io())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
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
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Membership>() {
                            @Override
                            public void call(Membership membership) {
                                applySetting(membership.getSettings());
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * The state is updated first, so the adapter's redraw shows the new settings.
     */
    private void applySetting(NotificationSettings settings) {
        pushSetting.setAccountSettings(settings);
        refreshAdapter();
    }

    /**
     * Skips the redraw while the list or adapter is absent.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((PushSettingAdapter)adapter).refresh();
        }
    }

    /**
     * saving is set and loading shown before the request starts, which blocks further events at
     * once.
     */
    private void saveSetting(NotificationSettings newSetting) {
        saving = true;
        startLoading();
        SettingsWrapper wrapper = new SettingsWrapper();
        wrapper.setSettings(newSetting);
        addSubscription(
                bindLifecycle(
                        RetrofitClient.getInstance()
                                .create(ColumnAccountApi.class)
                                .updateSelfAccount(null, pushSetting.getColumnId(), wrapper))
                        .subscribeOn(Schedulers.io())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the list is redrawn from pushSetting's current
                                // settings, since no response is applied.
                                refreshAdapter();
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                                // Cleared only after the request ends, whether it succeeded or
                                // failed, so later events are accepted again.
                                saving = false;
                            }
                        })
                        .subscribe(new Action1<Membership>() {
                            @Override
                            public void call(Membership membership) {
                                // The settings the server returns replace the local ones.
                                applySetting(membership.getSettings());
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * clearContent makes sure no content set for an earlier page stays attached to this one.
     */
    private void trackColumnPage(
            String columnId,
            String columnName,
            String respondentId,
            String respondentName) {
        tracker.setPage("社区", "推送设置");
        tracker.clearContent();
        tracker.setColumn(columnId, columnName);
        tracker.setRespondent(respondentId, respondentName);
    }

    // 数据保存 key
    private static final String BUNDLE_KEY_DATA = "data-helper";
    /**
     * Each key must match between onSaveState and onRestoreState.
     */
    private static final String BUNDLE_KEY_MODE = "mode";
    private static final String BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME =
            "refresh-data-successfully-for-last-time";
}
