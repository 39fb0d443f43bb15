/*
 * Lists the signed-in account's question-and-answer switches and saves a change as soon as one is
 * toggled. One DataWrapper holding the account is shared with the adapter. It is restored from
 * saved state or rebuilt from the cached account, and a successful refresh replaces its data and
 * redraws the list. The adapter reports toggles on RxBus, tagged with this fragment's identity
 * hash. updateSwitch turns a toggle into a full ExpertEdit, sends it, and refreshes again after
 * the server accepts it. onResume refreshes unless the last refresh succeeded, and onSaveState
 * writes that flag with the data as JSON.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.ExpertEdit;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataWrapper;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.me.model.event.SettingChangedEvent;
import com.veltadex.fanta.feature.me.view.adapter.QuestionSettingsAdapter;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public final class QuestionAndAnswerSettingsFragment extends FDSwipeRefreshListFragment {

    /**
     * The same instance goes to the adapter, so setData followed by refreshAdapter updates the
     * list without building a new adapter; it is null only after releaseResources.
     */
    private DataWrapper<Expert> dataHelper;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is given whichever dataHelper instance exists at this call.
        return createSettingsAdapter();
    }

    public static QuestionAndAnswerSettingsFragment newInstance() {
        return new QuestionAndAnswerSettingsFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            // Both keys must match the ones written in onSaveState.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false));
            Gson gson = new Gson();
            // If the key is missing, Gson returns null for the null string, and any parse failure
            // leaves the field null; either way the finally block rebuilds it, so after this block
            // dataHelper is never null.
            try {
                String dataHelperStringValue = savedInstanceState.getString("data-helper");
                Type dataHelperType = new TypeToken<DataWrapper<Expert>>() {
                }.getType();
                dataHelper = GsonInstrumentation.fromJson(gson, dataHelperStringValue,
                        dataHelperType);
            } catch (Exception e) {
                // unreadable saved state falls back to the cached account below
            } finally {
                if (dataHelper == null) {
                    resetDataHelper();
                }
            }
        } else {
            resetDataHelper();
        }

        tracker.setPage("基础", "问答设置");
        tracker.track();
    }


    /**
     * The wrapped account can itself be null if AccountManager has none cached; updateSwitch then
     * does nothing until a refresh supplies one.
     */
    private void resetDataHelper() {
        dataHelper = new DataWrapper<Expert>();
        dataHelper.setData(AccountManager.getInstance().getAccount());
    }

    @Override
    protected void initData() {
        super.initData();
        // This overload runs separately from initData(Bundle) and only subscribes to toggle
        // events, so dataHelper is not needed until an event arrives.
        addSubscription(bindLifecycle(RxBus.toObservable(SettingChangedEvent.class)
                .filter(new Func1<SettingChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(SettingChangedEvent event) {
                        // The filter only accepts events tagged with this fragment's identity
                        // hash, the same value handed to the adapter in createSettingsAdapter(). Events from
                        // other instances are ignored, and so are events that arrive while a load
                        // is running.
                        return getIdentityHash() == event.getPosition() && !isLoading;
                    }
                })).subscribe(new Action1<SettingChangedEvent>() {
            @Override
            public void call(SettingChangedEvent event) {
                // Only switch toggles are handled here; any other settings type passes the filter
                // and is then ignored.
                if (SettingChangedEvent.SettingsType.SWITCH_ITEM == event.getSettingsType()) {
                    updateSwitch(event.getSwitchItemType(), event.isEnabled());
                }
            }
        }, new ToastHttpErrorHandler(getContext())));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("问答设置");
        setRecyclerBackgroundResource(R.color.white);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only under a LinearLayoutManager does the first row get a 15 dp top gap; other
                // rows and other layout managers get no offset.
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = params.getViewLayoutPosition();
                    if (position == 0) {
                        outRect.top = ScreenUtils.dpToPx(15f);
                    }
                }
            }
        });
    }

    protected QuestionSettingsAdapter createSettingsAdapter() {
        return new QuestionSettingsAdapter(getIdentityHash(), dataHelper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped when getRequestSuccess() reports true. A null value counts as false.
        // onSaveState stores this same value as the last-refresh flag.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // A zero-delay timer runs refresh on a later emission rather than inside onResume, and
            // bindLifecycle wraps it like the other streams here.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long delay) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // On success the flag becomes true, on error false, and stopLoading runs on either ending,
        // since doOnTerminate fires on completion and on error. The next onResume checks this
        // flag.
        addSubscription(bindLifecycle(AccountManager.getInstance().fetchAccount())
                        .doOnNext(new Action1<Expert>() {
                            @Override
                            public void call(Expert expert) {
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                setRequestSuccess(false);
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        }).subscribe(new Action1<Expert>() {
                            @Override
                            public void call(Expert expert) {
                                // releaseResources sets dataHelper to null, so a fetch that completes
                                // after release does not touch the adapter.
                                if (dataHelper != null) {
                                    dataHelper.setData(expert);
                                    refreshAdapter();
                                }
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Builds a full edit from the current account rather than a single field. The three flags are
     * read with null treated as false, and only the one named by the event is replaced. For
     * example, RECEIVE_INQUIRY with isEnabled true sends isReceiveInquiry false and leaves the
     * other two flags unchanged.
     */
    private void updateSwitch(SettingChangedEvent.SwitchItemType switchItemType, boolean isEnabled) {
        if (dataHelper != null) {
            Expert expert = dataHelper.getData();
            if (expert != null) {
                ExpertEdit expertEdit = new ExpertEdit();
                expertEdit.setAvatar(expert.getAvatar());
                expertEdit.setIntroduction(expert.getIntroduction());
                expertEdit.setPrice(expert.getPrice());
                expertEdit.setTitle(expert.getTitle());
                expertEdit.setNickname(expert.getNickname());

                Boolean isAccessRightOpen = BooleanUtils.valueOrFalse(expert.getSettings().getIsAccessRightOpen());
                Boolean isReceiveInquiry = BooleanUtils.valueOrFalse(expert.getIsReceiveInquiry());
                Boolean isAnswerFreeIn30mins = BooleanUtils.valueOrFalse(expert.getIsAnswerFreeIn30mins());

                if (SettingChangedEvent.SwitchItemType.OPEN_RIGHT == switchItemType) {
                    // The stored value is the negation of the event's isEnabled: true sends false,
                    // and false sends true.
                    isAccessRightOpen = !isEnabled;
                }
                expertEdit.setIsAccessRightOpen(isAccessRightOpen);

                if (SettingChangedEvent.SwitchItemType.RECEIVE_INQUIRY == switchItemType) {
                    isReceiveInquiry = !isEnabled;
                }
                expertEdit.setIsReceiveInquiry(isReceiveInquiry);

                if (SettingChangedEvent.SwitchItemType.FREE_IN_30 == switchItemType) {
                    isAnswerFreeIn30mins = !isEnabled;
                }
                expertEdit.setIsAnswerFreeIn30mins(isAnswerFreeIn30mins);

                // Nothing changes locally; the list shows the new value only after the save
                // succeeds and the refresh that follows reloads the account.
                saveSettings(expertEdit);
            }
        }
    }

    private void saveSettings(ExpertEdit expertEdit) {
        addSubscription(bindLifecycle(AccountManager.getInstance().updateAccount(expertEdit))
                        .subscribe(new Action1<Expert>() {
                            @Override
                            public void call(Expert expert) {
                                // The returned account is not applied directly; refresh fetches it
                                // again through onRefreshStart, which also resets the success
                                // flag.
                                refresh();
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    private void refreshAdapter() {
        // Both checks skip the redraw when the list or its adapter has not been created or has
        // already been torn down.
        if (recyclerView != null && adapter != null) {
            ((QuestionSettingsAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // A null flag is written as false, and initData(Bundle) reads it back under the same key
        // with a default of false.
        outState.putBoolean("refresh-data-successfully-for-last-time",
                BooleanUtils.valueOrFalse(getRequestSuccess()));
        // A null dataHelper is written as the JSON literal null, which parses back to null on
        // restore and so triggers resetDataHelper.
        outState.putString("data-helper", GsonInstrumentation.toJson(gson, dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Clearing before dropping the reference also empties the wrapper the adapter may
            // still hold, and the null value makes late fetch results skip setData.
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

}
