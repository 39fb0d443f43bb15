/*
 * Shows a paged list of every topic and lets the user follow or unfollow topics from the list.
 * requestPage fetches each page from TopicService on the io scheduler, and the items end up in the
 * inherited dataHelper, which the adapter shares. Follow clicks come back from the adapter as
 * RxBus events tagged with this fragment's identity hash and become follow or unfollow requests.
 * Follow and unfollow success events from any source patch the matching Topic in place. Login and
 * logout events reload the list.
 */
package com.veltadex.fanta.feature.topic.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veltadex.api2.RetrofitClient;
import com.veltadex.api.model5.OkResponse;
import com.veltadex.api.model5.Topic;
import com.veltadex.api.service4.TopicService;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.audio.TopicFollowRepository;
import com.veltadex.fanta.feature.topic.model.event.FollowTopicSuccessEvent;
import com.veltadex.fanta.feature.topic.model.event.TopicFollowClickEvent;
import com.veltadex.fanta.feature.topic.model.event.UnfollowTopicSuccessEvent;
import com.veltadex.fanta.feature.topic.view.adapter.TopicListAdapter;
import com.veltadex.fanta.feature.topic.view.viewholder.TopicViewHolder;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AllTopicListFragment extends SingleDataListFragment {

    /**
     * Delegates to createTopicListAdapter, so the adapter is always built around the shared
     * dataHelper and this fragment's identity hash.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTopicListAdapter();
    }

    /**
     * The arguments carry only the from and rank values packed by SensorsBundles.build; this
     * screen reads no other argument.
     */
    public static AllTopicListFragment newInstance(String from, Integer rank) {
        Bundle bundle = SensorsBundles.build(from, rank);
        AllTopicListFragment fragment = new AllTopicListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type DataList<Topic>, which a plain
     * class literal would erase to DataList.
     */
    @Override
    protected Type getDataListType() {
        return new TypeToken<DataList<Topic>>() {
        }.getType();
    }

    /**
     * Same TypeToken technique, here keeping the element type of PageCounter<Topic>.
     */
    @Override
    protected Type getPagerHelperType() {
        return new TypeToken<PageCounter<Topic>>() {
        }.getType();
    }

    /**
     * Only delegates, because the list state lives entirely in the base class.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Every subscription is tied to the view lifecycle through bindLifecycle and registered
        // through addSubscription. Each one passes IgnoreThrowableAction as its error callback.
        super.initData();
        // Login and logout both call refresh(), so the list reloads whenever the signed-in user
        // changes.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(
                new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                },
                new IgnoreThrowableAction()
        ));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class)).subscribe(
                new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refresh();
                    }
                },
                new IgnoreThrowableAction()
        ));
        // Only handle clicks coming from this fragment's list
        addSubscription(bindLifecycle(RxBus.toObservable(TopicFollowClickEvent.class))
                .filter(new Func1<TopicFollowClickEvent, Boolean>() {
                    @Override
                    public Boolean call(TopicFollowClickEvent followClickEvent) {
                        // The adapter is created with getIdentityHash(), so each click event
                        // carries that value. Events from lists owned by other fragment instances
                        // fail this check and are dropped.
                        return followClickEvent.getHashCode() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<TopicFollowClickEvent>() {
                    @Override
                    public void call(TopicFollowClickEvent followClickEvent) {
                        // isFollow() true starts a follow request for the topic id; false starts
                        // an unfollow request.
                        if (followClickEvent.isFollow()) {
                            followTopic(followClickEvent.getTopicId());
                        } else {
                            unfollowTopic(followClickEvent.getTopicId());
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Success events are not filtered by identity hash, so a follow made on any screen also
        // updates this list if the topic is loaded here.
        addSubscription(bindLifecycle(RxBus.toObservable(FollowTopicSuccessEvent.class)).subscribe(
                new Action1<FollowTopicSuccessEvent>() {
                    @Override
                    public void call(FollowTopicSuccessEvent followTopicSuccessEvent) {
                        updateFollowState(followTopicSuccessEvent.getValue(), true);
                    }
                },
                new IgnoreThrowableAction()
        ));
        addSubscription(bindLifecycle(RxBus.toObservable(UnfollowTopicSuccessEvent.class)).subscribe(
                new Action1<UnfollowTopicSuccessEvent>() {
                    @Override
                    public void call(UnfollowTopicSuccessEvent unfollowTopicSuccessEvent) {
                        updateFollowState(unfollowTopicSuccessEvent.getValue(), false);
                    }
                },
                new IgnoreThrowableAction()
        ));
    }

    /**
     * Protected factory used by createAdapter. The adapter gets the same dataHelper that
     * updateFollowState edits, so refreshing the adapter is enough to show changed follow flags
     * and counts.
     */
    protected ServiceItemListAdapter<Topic, TopicViewHolder> createTopicListAdapter() {
        return new TopicListAdapter(dataHelper, getIdentityHash(), tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("全部话题");
    }

    /**
     * Only page and pageSize vary; the other four arguments are always null. subscribeOn(io) keeps
     * the network call off the main thread, and no observeOn is set here.
     */
    @Override
    protected Observable<List<Topic>> requestPage(Integer page, Integer pageSize) {
        return RetrofitClient
                .getInstance()
                .createService(TopicService.class)
                .getTopics(
                        null,
                        null,
                        page,
                        pageSize,
                        null,
                        null
                )
                .subscribeOn(Schedulers.io());
    }

    /**
     * On success this only shows a short toast. HTTP failures go to ToastHttpErrorHandler. The
     * list itself changes only when a FollowTopicSuccessEvent arrives.
     */
    private void followTopic(int topicId) {
        addSubscription(
                bindLifecycle(TopicFollowRepository.followTopic(topicId))
                        .subscribe(new Action1<OkResponse>() {
                               @Override
                               public void call(OkResponse okResponse) {
                                   showShortToast("已收听");
                               }
                           },
                                new ToastHttpErrorHandler(this)
                        )
        );
    }

    /**
     * Mirror of followTopic for unfollowing, with its own success toast and the same error
     * handler.
     */
    private void unfollowTopic(int topicId) {
        addSubscription(
                bindLifecycle(TopicFollowRepository.unfollowTopic(topicId))
                        .subscribe(new Action1<OkResponse>() {
                               @Override
                               public void call(OkResponse okResponse) {
                                   showShortToast("已取消收听");
                               }
                           },
                                new ToastHttpErrorHandler(this)
                        )
        );
    }

    /**
     * Scans the loaded topics in order and updates only the first one whose id matches, then
     * stops. It returns quietly when dataHelper is null, when the list is empty, or when no id
     * matches. The adapter is refreshed only after a match.
     */
    private void updateFollowState(int topicId, boolean result) {
        if (dataHelper == null) {
            return;
        }
        List<Topic> feedList = dataHelper.getItems();
        if (ListUtils.isEmpty(feedList)) {
            return;
        }
        Topic feedData;
        Iterator<Topic> iterator = feedList.iterator();
        while (iterator.hasNext()) {
            feedData = iterator.next();
            if (topicId == feedData.getId()) {
                feedData.setFollowed(result);
                if (result) {
                    // A follow adds one and treats a null count as zero: null becomes 1, and 3
                    // becomes 4.
                    feedData.setFollowsCount(Integer.valueOf(IntUtils.valueOrZero(feedData.getFollowsCount()) + 1));
                } else if (IntUtils.valueOrZero(feedData.getFollowsCount()) > 0) {
                    // An unfollow subtracts only while the count is above zero, so it never goes
                    // negative. A count of 0, or null, stays unchanged even though the followed
                    // flag is still cleared.
                    feedData.setFollowsCount(Integer.valueOf(IntUtils.valueOrZero(feedData.getFollowsCount()) - 1));
                }
                ((ServiceItemListAdapter) adapter).refresh();
                break;
            }
        }
    }
}
