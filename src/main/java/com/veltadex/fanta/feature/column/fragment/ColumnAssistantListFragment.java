/*
 * Lists the partners of a community column, with a toolbar title built from the column author's
 * name and gender. The column id comes from newInstance through a plain field and survives
 * recreation only through the saved-instance state. A refresh runs loadAuthor, which fills the
 * adapter's column detail and the title; when it completes, loadPartners replaces the list.
 * Load-more pages through PartnersService from the adapter's offset. onResume schedules a refresh
 * 500 ms later until a partner load has completed.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.service.ColumnApi;
import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.community.CommunityApiClient;
import com.veltadex.api.community.service.PartnersService;
import com.veltadex.api.community.model.Partner;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.WavingView;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.PartnersAdapter;
import com.veltadex.fanta.feature.column.service.ColumnService;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 * 社区合作者列表
 */
public class ColumnAssistantListFragment extends SwipeRefreshListFragment {

    /**
     * Set only through setColumnId, not the arguments bundle, so onSaveInstanceState and onCreate
     * carry it across recreation.
     */
    private String columnId;
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createPartnersAdapter();
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    private static final String STATE_COLUMN_ID = "column_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved value is used only when no id was set before onCreate, so an id passed to
        // newInstance wins.
        if (columnId == null && savedInstanceState != null) {
            columnId = savedInstanceState.getString(STATE_COLUMN_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_COLUMN_ID, columnId);
    }

    public static ColumnAssistantListFragment newInstance(String columnId) {
        ColumnAssistantListFragment fragment = new ColumnAssistantListFragment();
        fragment.setColumnId(columnId);
        return fragment;
    }

    protected PartnersAdapter createPartnersAdapter() {
        return new PartnersAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_columns_partners;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initViews2();
    }
    /**
     * Set true only when loadPartners completes, and cleared when either the column or the partner
     * request fails.
     */
    private boolean loaded;

    @Override
    public void onResume() {
        super.onResume();

        // The first load is delayed by 500 ms on the main thread and skipped once partners have
        // loaded.
        if (!loaded) {
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    private WavingView loadingView;

    private void initViews2() {
        // The loading view starts hidden; tapping it goes back as the nav button does.
        loadingView = (WavingView) findViewById(R.id.wavingView);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // getActivity can be null once the fragment is detached, so back is only pressed
                // while attached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        findViewById(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // Tapping anywhere on the title bar scrolls the list back to the first item.
        findViewById(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    // 更新标题栏
    private void showTitle(ColumnDetail columnDetail) {
        // The title is left unchanged if the detail, its author or the author's name is missing.
        if (columnDetail == null) return;

        Author author = columnDetail.getAuthor();
        if (author == null) return;

        String authorName = author.getName();
        if (authorName == null) return;

        String callStr = isMale(columnDetail) ? "他" : "她";

        ((TextView) findViewById(R.id.toolbar_title)).setText(String.format(Locale.getDefault(),
                "%s和%s的朋友们", authorName, callStr));
    }

    private boolean isMale(ColumnDetail columnDetail) {
        // Only the exact value "female" counts as not male. A null detail, a null gender or any
        // other string gives "他".
        if (columnDetail == null) return true;

        String gender = columnDetail.getGender();
        return !"female".equals(gender);
    }

    @Override
    protected void onRefresh2() {
        loadAuthor();
    }

    @Override
    protected void onLoadMore() {
        // Requests the next page starting at the adapter's offset, with 20 as the last argument.
        // With an offset of 40, the request starts at 40.
        int total = ((PartnersAdapter) adapter).getOffset();
        addSubscription(bindLifecycle(CommunityApiClient.getInstance().createService(ApiConfig.getBaseUrl())
                .createService(PartnersService.class)
                .getPartners(null, columnId, null, null, null, total, 20))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Partner>>() {
                    @Override
                    public void call(List<Partner> partners) {
                        // A null or empty page shows the "no more" toast and leaves the adapter
                        // unchanged.
                        if (partners == null || partners.isEmpty()) {
                            showToast("没有更多了");
                        } else {
                            ((PartnersAdapter) adapter).appendData(partners);
                        }
                    }
                }, new ErrorAction(getContext())));
    }

    // 更新 Author
    private void loadAuthor() {
        // loadPartners runs only from doOnCompleted, so a failed column fetch clears loaded, stops
        // loading and skips the partner request.
        addSubscription(bindLifecycle(ApiClient.getInstance().createService(ApiConfig.getBaseUrl())
                .createService(ColumnApi.class)
                .getColumn(null, columnId, null))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loadPartners();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loaded = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail columnDetail) {
                        ((PartnersAdapter) adapter).setColumnDetail(columnDetail);
                        // 更新 Toolbar 的标题
                        showTitle(columnDetail);
                    }
                }, new ErrorAction(getActivity())));
    }

    // 更新合作者列表
    private void loadPartners() {
        // No schedulers are applied here, so threading is whatever ColumnService.getPartners
        // returns.
        addSubscription(bindLifecycle(ColumnService.getPartners(columnId))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loaded = false;
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loaded = true;
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Partner>>() {
                    @Override
                    public void call(List<Partner> partners) {
                        // 合作者列表
                        ((PartnersAdapter) adapter).setData(partners);
                    }
                }, new ErrorAction(getContext())));
    }

    @Override
    protected int getPlaceholderId() {
        return R.id.home_place_holder;
    }
}
