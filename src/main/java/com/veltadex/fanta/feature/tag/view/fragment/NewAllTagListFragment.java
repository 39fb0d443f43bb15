/*
 * Shows the full list of tags in a swipe-to-refresh list, loads them from the tag service, and
 * keeps them when the fragment's state is saved. onRestoreState either starts with an empty
 * DataList or rebuilds it from the JSON that onSaveState wrote, and that same DataList instance is
 * handed to the TagListAdapter. onResume asks for a refresh only until a load has succeeded.
 * onRefreshStart then fetches the tags, puts them into the shared DataList and tells the adapter
 * to redraw. releaseResources empties and drops the list, so later result callbacks check it for
 * null.
 */
package com.veltadex.fanta.feature.tag.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.course.ApiClient;
import com.veltadex.api.course.model.Tag;
import com.veltadex.api.course.service.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.tag.view.adapter.TagListAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class NewAllTagListFragment extends FDSwipeRefreshListFragment {

    //是否成功刷新过数据
    private boolean refreshSucceeded;

    /**
     * Shared with the adapter built in newAdapter, so calling setItems on it and then
     * refreshAdapter changes what the list shows; it is null only after releaseResources.
     */
    private DataList<Tag> tagListData;

    /**
     * The arguments come only from SensorsBundles.build, so this page carries nothing beyond the
     * previous view name.
     */
    public static NewAllTagListFragment newInstance(String preViewName) {
        Bundle bundle = SensorsBundles.build(preViewName);
        NewAllTagListFragment fragment = new NewAllTagListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        // A fresh start has no cached tags, so the flag stays false and onResume will fetch them.
        if (null == savedInstanceState) {
            refreshSucceeded = false;
            tagListData = new DataList<>();
        } else {
            final Gson gson = new Gson();
            //是否成功刷新过数据
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            //恢复数据
            try {
                // Gson returns null for a missing string and throws on malformed JSON; in either
                // case the finally block falls back to an empty list, so tagListData is never null
                // after this method.
                tagListData = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<DataList<Tag>>() {
                }.getType());
            } catch (Exception e) {
                // 解析失败，交由 finally 处理
            } finally {
                if (null == tagListData) {
                    tagListData = new DataList<>();
                }
            }
        }
        tracker.setPageInfo("", "全部标签页");
        tracker.trackPage();
    }


    protected TagListAdapter newAdapter(){

        return new TagListAdapter(tagListData,tracker);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        updateBackButtonVisibility();
        setTitle((CharSequence) "全部分类");
        setRecyclerBackgroundResource(R.color.color_white);
    }

    private void updateBackButtonVisibility(){
        View backView = findView(getBackButtonId());
        if (null == backView) {
            return;
        }
        // An empty previous-view name hides the back button and any other name shows it; a layout
        // without a back button view is left alone by the check above.
        if (tracker.getPreViewName().equals("")){
            backView.setVisibility(View.GONE);
        }else{
            backView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter( );
    }

    /**
     * 刷新列表的 Adapter
     */
    private void refreshAdapter() {
        // Skips the redraw while the view or adapter does not exist; the cast holds because
        // createAdapter in this final class always builds a TagListAdapter.
        if (null != recyclerView && null != adapter) {
            ((TagListAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //手动刷新
        if (!refreshSucceeded) {
            // The zero-delay timer moves the refresh() call out of onResume into a later emission;
            // once a load has completed this is skipped, including after a restore that saved the
            // flag as true.
            addSubscription(bindLifecycle(Observable
                    .timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long millis) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Completion sets the flag and the request-success state, an error clears both, and
        // stopLoading runs after either outcome; completion arrives after the tag list was
        // delivered, so the flag turns true only once the result has been handled.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(TagService.class).listTags(null).subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshSucceeded = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshSucceeded = false;
                        setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Tag>>() {
                    @Override
                    public void call(List<Tag> tags) {
                        // The list is null after releaseResources, so a result that arrives late
                        // is dropped.
                        if (null != tagListData) {
                            tagListData.setItems(tags);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(@NonNull Bundle outState) {
        super.onSaveState(outState);
        // These keys must match the ones read in onRestoreState; the whole tag list is stored as
        // JSON so that a recreated fragment can show it without fetching again.
        final Gson gson = new Gson();
        //是否成功刷新过数据
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        //数据
        outState.putString("data-helper", gson.toJson(tagListData));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The list is cleared and dropped here, which is why the result callback in onRefreshStart
        // checks it for null.
        if (null != tagListData) {
            tagListData.clear();
            tagListData = null;
        }
    }



}
