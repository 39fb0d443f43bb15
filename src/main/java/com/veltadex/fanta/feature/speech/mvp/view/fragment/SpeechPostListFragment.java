/*
 * Shows the post list of one speech through a presenter. The fragment builds the presenter in
 * onCreate and forwards refresh, load-more, resume and destroy to it. The presenter calls back
 * into the view methods at the end to fill the adapter, report the count and read the paging
 * settings. Event-bus subscriptions link the list to other screens: refresh requests match by
 * speech id, while sort-order and scroll requests match by the adapter's hash code, which this
 * fragment also hands to the events and popup it starts.
 */
package com.veltadex.fanta.feature.speech.mvp.view.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.SpeechDetail;
import com.veltadex.api.speech.model.SpeechInfo;
import com.veltadex.api.speech.model.SpeechPost;
import com.veltadex.api.speech.service.SpeechService2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.AudioPlayerProvider;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.speech.helper.ListRefresher;
import com.veltadex.fanta.feature.speech.helper.SpeechPostNotifier;
import com.veltadex.fanta.feature.speech.helper.VoicePlayer;
import com.veltadex.fanta.feature.speech.model.event.CreateSpeechPostEvent;
import com.veltadex.fanta.feature.speech.model.event.NavigateToSpeechEvent;
import com.veltadex.fanta.feature.speech.model.event.PlayVoiceEvent;
import com.veltadex.fanta.feature.speech.model.event.ScrollToEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechRefreshEvent;
import com.veltadex.fanta.feature.speech.model.event.UpdateSpeechEvent;
import com.veltadex.fanta.feature.speech.mvp.contract.SpeechPostContract;
import com.veltadex.fanta.feature.speech.mvp.model.source.ApplicationSettingsSingletonInstanceGenerator;
import com.veltadex.fanta.feature.speech.mvp.model.source.SpeechService2SingletonInstanceGenerator;
import com.veltadex.fanta.feature.speech.mvp.model.source.remote.ApplicationSettingsRemoteSource;
import com.veltadex.fanta.feature.speech.mvp.model.source.remote.SpeechService2RemoteSource;
import com.veltadex.fanta.feature.speech.mvp.presenter.SpeechPostPresenterImpl;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechPostAdapter;
import com.veltadex.fanta.feature.speech.widget.PostFilterPopup;
import com.veltadex.fanta.service.ServiceLocator;
import com.veltadex.fanta.service.audio.AudioPlayer;
import com.veltadex.fanta.service.audio.AudioRecorder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the SpeechPostView the presenter drives and as the click listener for the back button
 * and the title bar.
 */
public final class SpeechPostListFragment extends SwipeRefreshListFragment implements View.OnClickListener, SpeechPostContract.SpeechPostView {

    /**
     * Instantiate a new fragment.
     *
     * @param speechId 小讲 id
     * @param statisticsFrom 页面来源
     */
    public static SpeechPostListFragment newInstance(String speechId, String statisticsFrom) {
        // Only the speech id and page source are stored, under literal keys that onCreate reads
        // back.
        Bundle args = new Bundle();
        args.putString("arg_speech_id", speechId);
        args.putString("arg_statistics_from", statisticsFrom);
        SpeechPostListFragment fragment = new SpeechPostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Activity getHostActivity() {
        // Gives the presenter the hosting activity, which is null while the fragment is detached.
        return super.getActivity();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Every cast to SpeechPostAdapter in this class depends on this returning that type.
        return createSpeechAdapter();
    }

    // 小讲id
    private String speechId;

    // 来源
    private String statisticsFrom;

    private TextView filterView;

    /**
     * Written only by setPresenter; onCreate needs it set by the time presenter.start() runs.
     */
    private SpeechPostContract.SpeechPostPresenter presenter;

    /**
     * Set in initViews and shared with the adapter; while it is null, playVoiceBubble returns
     * without playing.
     */
    private AudioPlayer audioPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load-more is on from the start; this class never switches the mode itself.
        setLoadMode(LoadMode.BOTH);

        Bundle args = getArguments();
        if (args != null) {
            speechId = args.getString("arg_speech_id");
            statisticsFrom = args.getString("arg_statistics_from");
        } else {
            speechId = null;
            statisticsFrom = null;
        }

        // The new presenter is not stored here, and the presenter field is written only by
        // setPresenter, so start() below works only if that call was made during this
        // construction. The list starts with the "default" sort order.
        new SpeechPostPresenterImpl(SpeechService2SingletonInstanceGenerator.getInstance(SpeechService2RemoteSource.getInstance()),
                ApplicationSettingsSingletonInstanceGenerator.getInstance(ApplicationSettingsRemoteSource.getInstance()), this,
                speechId, "default");
        presenter.start();

        // These helpers are created but not stored here; each gets only a soft reference, so it
        // does not keep the fragment from being collected.
        new ListRefresher(new SoftReference<>(this));

        // Play requests that reach this callback end in playVoiceBubble, which toggles playback
        // for the speech id carried by the event.
        new VoicePlayer(new SoftReference<>(this), speechId, new VoicePlayer.Callback() {
            @Override
            public void onPlay(PlayVoiceEvent event) {
                // 播放小讲音频
                playVoiceBubble(event.getSpeechId(), event.getStatisticsFrom(), event.getFeedItem());
            }
        });

        new SpeechPostNotifier(new SoftReference<>(this));

        /**
         * SpeechRefreshEvent
         */
        this.addSubscription(this.applyLifecycle(EventBus.observe(SpeechRefreshEvent.class))
                .filter(new Func1<SpeechRefreshEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechRefreshEvent speechRefreshEvent) {
                        // Only refresh requests for this fragment's speech id restart loading;
                        // events with a null id are dropped.
                        return speechRefreshEvent != null &&
                                speechRefreshEvent.getSpeechId() != null &&
                                speechRefreshEvent.getSpeechId().equals(speechId);
                    }
                })
                .subscribe(new Action1<SpeechRefreshEvent>() {

                    @Override
                    public void call(SpeechRefreshEvent event) {
                        startRefresh();
                    }

                }, new ErrorAction(this.getActivity())));

        /**
         * UpdateSpeechEvent
         */
        this.addSubscription(this.applyLifecycle(EventBus.observe(UpdateSpeechEvent.class))
                .filter(new Func1<UpdateSpeechEvent, Boolean>() {
                    @Override
                    public Boolean call(UpdateSpeechEvent updateSpeechEvent) {
                        // The adapter's hash code ties sort changes to this list;
                        // PostFilterPopup.show receives the same hash, so a sort picked there
                        // reaches only the list that opened it.
                        return adapter != null && updateSpeechEvent.getAdapterHash() == ((SpeechPostAdapter) adapter).hashCode();
                    }
                })
                .subscribe(new Action1<UpdateSpeechEvent>() {

                    @Override
                    public void call(UpdateSpeechEvent event) {
                        ((SpeechPostAdapter) adapter).setSortOrder(event.getSortOrder());
                        // The adapter and the presenter each hold the sort order; both are updated
                        // before the refresh, so the label and the next request use the new value.
                        presenter.setSortOrder(event.getSortOrder());
                        updateFilterView();
                        startRefresh();
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                    }

                }));

        /**
         * ScrollToEvent
         */
        this.addSubscription(this.applyLifecycle(EventBus.observe(ScrollToEvent.class))
                .filter(new Func1<ScrollToEvent, Boolean>() {
                    @Override
                    public Boolean call(ScrollToEvent scrollToEvent) {
                        // Same hash test as for sort changes, so only scroll requests aimed at
                        // this adapter are handled.
                        return scrollToEvent.getAdapterHash() == ((SpeechPostAdapter) adapter).hashCode();
                    }
                })
                .subscribe(new Action1<ScrollToEvent>() {

                    @Override
                    public void call(final ScrollToEvent event) {
                        if (getActivity() != null) {
                            // The scroll waits for the event's delay, and getActivity is checked
                            // again inside the Runnable because the fragment may have been
                            // detached while it waited.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        // 跳转到指定元素
                                        recyclerView.scrollToPosition(event.getPosition());
                                    }
                                }
                            }, event.getDelay());
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                    }

                }));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_speech_post_list;
    }

    protected SpeechPostAdapter createSpeechAdapter() {
        return new SpeechPostAdapter(false, statisticsFrom, null, null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.toolbar_nav).setOnClickListener(this);
        findViewById(R.id.relative_layout_title_bar).setOnClickListener(this);

        filterView = (TextView) findViewById(R.id.text_view_post_filter);
        // Called here so the label and its visibility are set before the first load; the presenter
        // can call it again through the view interface.
        updateFilterView();

        findViewById(R.id.text_view_create_speech_post).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                // Nothing happens unless requireLogin returns true and the speech detail has
                // already been loaded into the adapter.
                if (ServiceLocator.getInstance().requireLogin()) {
                    SpeechDetail speechDetail = ((SpeechPostAdapter) adapter).getSpeech();
                    if (speechDetail != null) {
                        // A joined user or the author gets a NavigateToSpeechEvent; anyone else
                        // gets a CreateSpeechPostEvent carrying the detail, the current post count
                        // and the page source. A null flag counts as false, and the same test
                        // picks the analytics type below.
                        if ((speechDetail.getIsJoined() != null && speechDetail.getIsJoined()) || (speechDetail.getIsAuthor() != null && speechDetail.getIsAuthor())) {
                            EventBus.post(new NavigateToSpeechEvent(((SpeechPostAdapter) adapter).hashCode(), speechDetail.getId()));
                        } else {
                            EventBus.post(new CreateSpeechPostEvent(((SpeechPostAdapter) adapter).hashCode(), speechDetail, ((SpeechPostAdapter) adapter).getCount(), true, statisticsFrom, "小讲圈", "发表小讲圈", null, null));
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("sid", speechDetail.getId());
                        if ((speechDetail.getIsJoined() != null && speechDetail.getIsJoined()) || (speechDetail.getIsAuthor() != null && speechDetail.getIsAuthor())) {
                            map.put("type", "参加后");
                        } else {
                            map.put("type", "参加前");
                        }
                        Analytics.getInstance().track("发布小讲圈按钮点击", map);
                    }
                }
            }
        });

        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }

                // 被间隔(itemDecoration)到的 item 的位置
                int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Every item except position 0 gets a top gap of the dimension resource, but at
                // least 1 px, so a dimension of 0 still yields 1 px. Layouts that are not linear
                // get no gap.
                if (itemPosition > 0) {
                    outRect.top = Math.max(view.getResources().getDimensionPixelSize(R.dimen.speech_post_list_item_margin_top), 1);
                }
            }
        });

        // The adapter and playVoiceBubble use this same player instance.
        this.audioPlayer = AudioPlayerProvider.getPlayer();
        ((SpeechPostAdapter) this.adapter).setAudioPlayer(this.audioPlayer);
    }

    @Override
    public void updateFilterView() {
        // The filter shows only for a logged-in user who has joined the speech or is its author,
        // once the detail has loaded; INVISIBLE keeps its layout space while it is hidden.
        boolean shouldShowFilterView = false;

        if (ServiceLocator.getInstance().isLoggedIn()) {
            SpeechDetail speechDetail = ((SpeechPostAdapter) adapter).getSpeech();
            if (speechDetail != null &&
                    ((speechDetail.getIsJoined() != null && speechDetail.getIsJoined()) ||
                            (speechDetail.getIsAuthor() != null && speechDetail.getIsAuthor()))) {
                shouldShowFilterView = true;
            }
        }

        filterView.setVisibility(shouldShowFilterView ? View.VISIBLE : View.INVISIBLE);

        // The label follows the adapter's sort order even while the filter is hidden.
        updateFilterText(((SpeechPostAdapter) adapter).getSortOrder());
    }

    private void updateFilterText(final String sortOrder) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the down arrow marks the closed state.
        Drawable drawable = filterView.getResources().getDrawable(R.drawable.icon_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only three sort orders have labels; any other value keeps the previous text.
        if ("default".equals(sortOrder)) {
            filterView.setText("全部");
        } else if ("participation".equals(sortOrder)) {
            filterView.setText("主讲回复");
        } else if ("selected".equals(sortOrder)) {
            filterView.setText("精选");
        }
        filterView.setCompoundDrawables(null, null, drawable, null);
        // The listener is replaced on each call and captures the sort order current at that
        // moment, which it passes to the popup.
        filterView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                // The arrow flips up on opening and only returns to down when updateFilterText
                // runs again, for example after a sort change.
                Drawable drawable = filterView.getResources().getDrawable(R.drawable.icon_arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                filterView.setCompoundDrawables(null, null, drawable, null);
                PostFilterPopup.show(filterView, ((SpeechPostAdapter) adapter).hashCode(), sortOrder);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap that ClickGuard disallows is ignored.
        if (!ClickGuard.isAllowed()) {
            return;
        }

        switch (view.getId()) {

            case R.id.toolbar_nav: {
                Activity activity = SpeechPostListFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }

            case R.id.relative_layout_title_bar: {
                // Tapping the title bar jumps the list back to the top.
                recyclerView.scrollToPosition(0);
                break;
            }

            default: {
                break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the superclass teardown has run.
        presenter.destroy();
    }

    @Override
    protected void onRefresh2() {
        presenter.refresh();
    }

    @Override
    protected void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * Plays or stops the audio of a speech post.
     */
    private void playVoiceBubble(final String speechId, final String statisticsFrom, final AudioRecorder.FeedItem feedItem) {
        // The speech info is fetched on the io scheduler under the fragment lifecycle; the audio
        // URL comes from this response, not from the event.
        this.addSubscription(this.applyLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance())
                .create(SpeechService2.class)
                .getSpeechInfo(null, speechId)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<SpeechInfo>() {

                    @Override
                    public void call(SpeechInfo speechInfo) {
                        if (speechInfo != null) {
                            String audioUrl = speechInfo.getAudioUrl();
                            // Playback needs a speech id, an audio URL and a player; if any is
                            // missing, the call ends silently.
                            if (TextUtils.isEmpty(speechId) || TextUtils.isEmpty(audioUrl) || audioPlayer == null) {
                                return;
                            }
                            // Tapping a speech that is already playing stops it; otherwise it
                            // plays with no bubble view and the event's feed item wrapped in a
                            // one-element array.
                            if (audioPlayer.isPlaying(speechId)) {
                                audioPlayer.stop(speechId);
                            } else {
                                audioPlayer.play(speechId, audioUrl, (VoiceBubble) null, new AudioRecorder.FeedItem[]{feedItem});
                            }
                        }
                    }

                }, new ErrorAction(this.getActivity())));
    }

    /**
     * The only writer of the presenter field; the presenter side must call it before onCreate
     * calls start().
     */
    public void setPresenter(SpeechPostContract.SpeechPostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateSpeech(SpeechDetail speech) {
        ((SpeechPostAdapter) adapter).setSpeech(speech);
    }

    @Override
    public void updateCount(Integer count) {
        ((SpeechPostAdapter) adapter).setCount(count);
    }

    @Override
    public Integer getFirstPage() {
        // Paging settings read by the presenter: the first page has index 0 and each page holds 20
        // posts.
        return 0;
    }

    @Override
    public Integer getPageSize() {
        return 20;
    }

    @Override
    public Integer getItemCount() {
        // Counts only the adapter's post list.
        return ((SpeechPostAdapter) this.adapter).getPosts().size();
    }

    /**
     * A refresh result replaces all posts, while addItems appends a further page.
     */
    @Override
    public void setItems(List<SpeechPost> items) {
        ((SpeechPostAdapter) this.adapter).setPosts(items);
    }

    @Override
    public void addItems(List<SpeechPost> items) {
        ((SpeechPostAdapter) this.adapter).addPosts(items);
    }

    @Override
    public void onNoMoreData() {
        // Called by the presenter when no further page exists; only a toast is shown and the list
        // stays as it is.
        showToast("没有更多了");
    }

    @Override
    public Map<String, Object> getStatisticsParams() {
        // Fixed page and scene labels, plus the speech title (or an empty string before the detail
        // loads), the speech id and the page source.
        Map<String, Object> params = new HashMap<>();
        params.put("page_target", "详情页");
        params.put("scene", "小讲");
        params.put("view_scene", "小讲");
        params.put("view_content", ((SpeechPostAdapter) adapter).getSpeech() != null ? ((SpeechPostAdapter) adapter).getSpeech().getTitle() : "");
        params.put("view_content_id", speechId);
        params.put("from", statisticsFrom);
        return params;
    }

}
