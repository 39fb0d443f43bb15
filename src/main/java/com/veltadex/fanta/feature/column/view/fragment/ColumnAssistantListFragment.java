/*
 * Shows the assistant members of one column in a swipe-refresh list, with the column's owner in
 * the title. A refresh zips the column detail request with the first member page, stores both in a
 * ColumnDetailHolder and redraws the adapter, which holds that same holder. Load-more fetches the
 * next page through the shared PageCounter and appends it to the holder. The request-success flag
 * is set when a refresh is subscribed and cleared on error, and onResume reads it to decide
 * whether to refresh again.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.util.GenderRestrictionUtil;
import com.veltadex.fanta.feature.column.model.members.MemberApi;
import com.veltadex.fanta.feature.column.model.state.ColumnDetailHolder;
import com.veltadex.fanta.feature.column.view.adapter.ColumnAssistantAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ColumnAssistantListFragment extends FDSwipeRefreshListFragment {

    /**
     * Read from the arguments in onRestoreState, and used by both the column request and every
     * member page request.
     */
    private String columnId;
    /**
     * Tracks the page position for member requests; requestPage asks it for the page number and
     * updates it after each response.
     */
    private PageCounter<ColumnMember> pager;

    /**
     * Holds the column detail and the member list; the adapter reads the same instance, so a
     * change here appears after refreshAdapter.
     */
    private ColumnDetailHolder assistantStore;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static ColumnAssistantListFragment newInstance(String columnId) {
        // The id goes under "param_column_id", the key onRestoreState reads back, so instances
        // built any other way have no column id.
        final ColumnAssistantListFragment fragment = new ColumnAssistantListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_column_id", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ColumnAssistantAdapter newAdapter() {
        // Hands the adapter the current assistantStore, so onRestoreState must have created it
        // before the adapter is built.
        return new ColumnAssistantAdapter(assistantStore);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The pager, holder and column id are rebuilt every time and savedInstanceState is not
        // read for them, so a recreated fragment starts empty and loads again.
        pager = new PageCounter<>();
        assistantStore = new ColumnDetailHolder();
        columnId = getArguments().getString("param_column_id");
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bindTitleBarScrollToTop();
    }

    /**
     * The zero-delay timer runs refresh() after onResume returns, not inside it. Skipped when
     * valueOrFalse(getRequestSuccess()) is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void bindTitleBarScrollToTop() {
        findView(R.id.relative_layout_title_bar).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Tapping the title bar jumps the list back to its first item.
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void showTitle(Course item) {
        // Any missing piece (course, its account or the nickname) leaves the title unchanged
        // rather than showing a partial one.
        if (item == null) {
            return;
        }
        UserAccount user = item.getAccount();
        if (user == null) {
            return;
        }
        final String nickName = user.getNickname();
        if (nickName == null) {
            return;
        }
        // The gender word is male_value unless the util reports a female user, in which case it is
        // female_value.
        final String gender = ResourceUtils.getString(
                GenderRestrictionUtil.isNotFemaleUser(item) ? R.string.male_value : R.string.female_value);
        // The nickname fills the first format slot and the gender word the second; for nickname
        // "Ann" and a female owner the title gets "Ann" and the female_value text.
        setTitle(String.format(Locale.getDefault(), ResourceUtils.getString(R.string
                        .column_assistant_list_title), nickName,
                gender));
    }

    @Override
    protected void onRefreshStart() {
        requestData();
    }

    @Override
    protected void onLoadMoreStart() {
        // The page number comes from the pager with refresh false, and stopLoading runs on both
        // success and error through doOnTerminate.
        addSubscription(bindLifecycle(requestPage(false))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ColumnMember>>() {

                    @Override
                    public void call(List<ColumnMember> items) {
                        // An empty page keeps the holder as it is and only shows a short toast; a
                        // non-empty page is appended after the items already shown.
                        if (ListUtils.isEmpty(items)) {
                            showShortToast("没有更多了");
                        } else {
                            assistantStore.addItems(items);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void requestData() {
        // Zip emits only once both the column and the first page have arrived; if either fails,
        // the whole request fails and the holder keeps its old data.
        addSubscription(bindLifecycle(Observable.zip(
                requestColumn(),
                requestFirstPage(),
                new Func2<Course, List<ColumnMember>, Pair<Course, List<ColumnMember>>>() {
                    @Override
                    public Pair<Course, List<ColumnMember>> call(Course course, List<ColumnMember>
                            users) {
                        return new Pair<>(course, users);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The flag is set to true as soon as the request is subscribed and is set
                        // back to false only by doOnError, so after a failure onResume triggers
                        // another refresh.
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
                })
                .subscribe(new Action1<Pair<Course, List<ColumnMember>>>() {

                    @Override
                    public void call(Pair<Course, List<ColumnMember>> pair) {
                        // The detail is stored before updateHeader runs, because updateHeader
                        // reads it back from the holder.
                        assistantStore.setColumnDetail(pair.getFirst());
                        assistantStore.setItems(pair.getSecond());
                        updateHeader();
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        // Guards against a response arriving when the list or adapter does not exist, in which
        // case the holder is updated but nothing is redrawn.
        if (recyclerView != null && adapter != null) {
            ((ColumnAssistantAdapter)adapter).refresh();
        }
    }

    private void updateHeader() {
        Course course = assistantStore.getColumnDetail();
        if (course == null) {
            return;
        }
        showTitle(course);
    }

    private Observable<Course> requestColumn() {
        return ApiClient.getInstance().create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<ColumnMember>> requestPage(final boolean refresh) {
        // pager.nextPage(refresh) is evaluated when this observable is built, not when it is
        // subscribed.
        return MemberApi.fetchMembersPage(
                columnId,
                pager.nextPage(refresh),
                pager.getPageSize())
                .doOnNext(new Action1<List<ColumnMember>>() {
                    @Override
                    public void call(List<ColumnMember> columnAssistants) {
                        // The pager is updated in doOnNext, before subscribers see the list, so
                        // the next request already uses the advanced position.
                        pager.updatePage(refresh, columnAssistants);
                    }
                });
    }

    private Observable<List<ColumnMember>> requestFirstPage() {
        // Passes refresh true, so the pager is asked for the starting page.
        return requestPage(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }
}
