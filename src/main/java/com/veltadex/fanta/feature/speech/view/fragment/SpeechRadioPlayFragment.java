/*
 * Shows one speech as a play page: a list of chapters and episodes, the questions for the selected
 * episode and a paged comment list, and plays episodes through the shared AccountSession player
 * with a VoiceRadioBar as the on-screen control. onCreate reads the arguments and subscribes to
 * event-bus events (toggle, seek, previous, next, menu pick, purchase, payment, refresh), and
 * these all route into playEpisode, togglePlayback, playNext and playPrevious. Online loading is a
 * chain in which each step starts the next when it completes: fetchSpeech, then loadEpisodeList,
 * then loadQuestions, then fetchComments(true). Offline, loadOfflineData rebuilds the same chapter
 * list from the Realm download store. The methods share chapters, the parentPosition/childPosition
 * pair and currentEpisode, which playEpisode sets; radioBar is only assigned from a RadioBarEvent,
 * so the playback paths expect that event to have arrived first.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.audio.AudioApi;
import com.veltadex.api.audio.model.AudioUrl;
import com.veltadex.api.audio.service.AudioService;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.LikeResult;
import com.veltadex.api.speech.model.ProgramInfo;
import com.veltadex.api.speech.model.Question;
import com.veltadex.api.speech.model.RadioMenuItem;
import com.veltadex.api.speech.model.SpeechAuthor;
import com.veltadex.api.speech.model.SpeechDetail;
import com.veltadex.api.speech.model.SpeechEpisode;
import com.veltadex.api.speech.model.SpeechPost;
import com.veltadex.api.speech.service.LikeApi;
import com.veltadex.api.speech.service.QuestionApi;
import com.veltadex.api.speech.service.SpeechPostApi;
import com.veltadex.api.speech.service.SpeechService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.PaymentEvent;
import com.veltadex.fanta.common.util.FeeUtils;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.customview.VoiceRadioBar;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.core.RxBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.ServiceLocator;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.speech.helper.PlayTracker;
import com.veltadex.fanta.feature.speech.helper.PlayerController;
import com.veltadex.fanta.feature.speech.helper.ShareManager;
import com.veltadex.fanta.feature.speech.helper.SpeechPresenter;
import com.veltadex.fanta.feature.speech.model.event.AnswerEvent;
import com.veltadex.fanta.feature.speech.model.event.LoadDataEvent;
import com.veltadex.fanta.feature.speech.model.event.MenuSelectEvent;
import com.veltadex.fanta.feature.speech.model.event.NextEvent;
import com.veltadex.fanta.feature.speech.model.event.PayPromptEvent;
import com.veltadex.fanta.feature.speech.model.event.PlayEpisodeEvent;
import com.veltadex.fanta.feature.speech.model.event.PlayStateEvent;
import com.veltadex.fanta.feature.speech.model.event.PraiseEvent;
import com.veltadex.fanta.feature.speech.model.event.PreviousEvent;
import com.veltadex.fanta.feature.speech.model.event.RadioBarEvent;
import com.veltadex.fanta.feature.speech.model.event.RadioMenuEvent;
import com.veltadex.fanta.feature.speech.model.event.RetryEvent;
import com.veltadex.fanta.feature.speech.model.event.SeekEvent;
import com.veltadex.fanta.feature.speech.model.event.ShowListEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechBoughtEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechChangedEvent;
import com.veltadex.fanta.feature.speech.model.event.TogglePlayEvent;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechRadioAdapter;
import com.veltadex.fanta.feature.speech.view.dialog.RadioMenuDialogFragment;
import com.veltadex.fanta.feature.speechdownload.realm.SpeechDownloadRealmStore;
import com.veltadex.fanta.feature.speechdownload.realm.module.OfflineEpisode;
import com.veltadex.fanta.feature.speechdownload.realm.module.OfflineSection;
import com.veltadex.fanta.feature.speechdownload.realm.module.OfflineSpeech;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.NetWorkStateService;
import com.veltadex.fanta.service.player.AccountSession;
import com.veltadex.fanta.service.player.AudioRecorder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The adapter is cast to SpeechRadioAdapter throughout, which holds because createAdapter returns
 * createSpeechAdapter; a subclass overriding createSpeechAdapter must still return that type. The
 * OnClickListener side handles only the toolbar back button.
 */
public class SpeechRadioPlayFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Used as the filter key for SpeechBoughtEvent and SpeechChangedEvent, the Realm lookup key,
     * the comment-list key and the "sid" analytics property; null when the arguments carry no id.
     */
    private String speechId;
    /**
     * The last loaded detail, either from the network or the partial one built offline; the share
     * button does nothing while it is null.
     */
    private SpeechDetail speechDetail;
    /**
     * Looked up once in initViews; null means no downloaded copy, and loadOfflineData then only
     * shows a toast.
     */
    private OfflineSpeech offlineSpeech;
    private String fromPage;
    private String fromState;
    /**
     * Playable URL of the current episode: taken from the program by playEpisode, then replaced by
     * the resolved URL from loadEpisodeUrl when online.
     */
    private String audioUrl;
    /**
     * Holds the program's audio id, not a URL: it is what getAudioUrl resolves, part of the player
     * cache key, and what PlayTracker reports on completion.
     */
    private String episodeUrl;
    /**
     * Program id of the current episode, posted with RadioMenuEvent and passed to the menu dialog
     * so the selected row can be marked.
     */
    private String episodeId;
    /**
     * Set only by playEpisode; the seek, praise, toggle and completion handlers read it, so they
     * expect an episode to have been selected first.
     */
    private SpeechEpisode currentEpisode;
    /**
     * Sum of every program duration in chapters, recomputed on each episode-list load and sent
     * with the pay prompt.
     */
    private int totalDuration;
    private VoiceRadioBar radioBar;
    /**
     * Each item is one chapter holding its episodes; the whole list is replaced on each load,
     * never merged, so stored positions index into the newest list.
     */
    private List<RadioMenuItem> chapters = new ArrayList<>();
    /**
     * True only after a first comment page loaded without error; it gates onLoadMore paging and
     * the delayed refresh in onResume.
     */
    private boolean commentsLoaded;
    private String speechTitle;
    /**
     * The payment success branch runs only when this is non-null and equals the event's order id.
     */
    private String orderId;
    /**
     * Chapter index of the current episode, paired with childPosition as the episode index inside
     * that chapter.
     */
    private int parentPosition;
    private int childPosition;
    private int commentCount;
    /**
     * Key the player uses to tell whether this episode is the one loaded or playing; rebuilt on
     * every startPlayback.
     */
    private String cacheKey;
    /**
     * Given by newInstance (or ServiceLocator's player when none was passed); kept in a field, not
     * in the arguments bundle.
     */
    private AccountSession player;
    private int offlineCount;


    /**
     * Delegates so that subclasses can swap in another SpeechRadioAdapter by overriding
     * createSpeechAdapter.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createSpeechAdapter();
    }

    /**
     * The speech id is stored only when non-null, so onCreate's containsKey check leaves speechId
     * null instead of reading a null entry. The two positions choose which episode is selected
     * once the chapters load.
     */
    public static SpeechRadioPlayFragment newInstance(String speechId, int parentPosition, int childPosition, AccountSession player, String fromPage, String fromState) {

        Bundle args = new Bundle();
        if (speechId != null) {
            args.putString("speech_id", speechId);
        }
        args.putInt("parent_position", parentPosition);
        args.putInt("child_position", childPosition);
        args.putString("from_page", fromPage);
        args.putString("from_state", fromState);

        SpeechRadioPlayFragment speechRadioPlayFragment = new SpeechRadioPlayFragment();
        speechRadioPlayFragment.setArguments(args);
        speechRadioPlayFragment.setAccountSession(player == null ? ServiceLocator.getPlayer() : player);
        return speechRadioPlayFragment;
    }

    public void setAccountSession(AccountSession player) {
        this.player = player;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_speech_radio_play;
    }

    /**
     * Passes fromPage as read when the base class asks for the adapter; the other two constructor
     * arguments are null here.
     */
    protected SpeechRadioAdapter createSpeechAdapter() {
        return new SpeechRadioAdapter(fromPage, null, null);
    }

    /**
     * Every argument falls back to null or 0 when it is missing or when there is no bundle at all,
     * so positions default to the first episode of the first chapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("speech_id")) {
                speechId = args.getString("speech_id");
            } else {
                speechId = null;
            }
            if (args.containsKey("from_page")) {
                fromPage = args.getString("from_page");
            } else {
                fromPage = null;
            }
            if (args.containsKey("from_state")) {
                fromState = args.getString("from_state");
            } else {
                fromState = null;
            }
            if (args.containsKey("parent_position")) {
                parentPosition = args.getInt("parent_position");
            } else {
                parentPosition = 0;
            }
            if (args.containsKey("child_position")) {
                childPosition = args.getInt("child_position");
            } else {
                childPosition = 0;
            }

        } else {
            speechId = null;
            fromPage = null;
            fromState = null;
            parentPosition = 0;
            childPosition = 0;
        }
        // Starting false makes the first onResume schedule a refresh.
        commentsLoaded = false;
        HashMap<String, String> properties = new HashMap<>();
        properties.put("sid", speechId);
        properties.put("from", fromPage);
        properties.put("type", fromState);
        // Records a page view with the speech id, source page and source state as properties.
        Analytics.getInstance().track(getContext(), "播放页浏览", properties);

        // Passes autoPlay true, which startPlayback treats as a real toggle: if this episode is
        // already playing it pauses, otherwise it starts.
        addSubscription(bindLifecycle(EventBus.toObservable(TogglePlayEvent.class))
                .subscribe(new Action1<TogglePlayEvent>() {
                    @Override
                    public void call(TogglePlayEvent togglePlayEvent) {
                        togglePlayback(parentPosition, childPosition, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {

                    }
                }));
        // Likes the current episode's program, not the speech as a whole, and then logs the button
        // click.
        addSubscription(bindLifecycle(EventBus.toObservable(PraiseEvent.class))
                .subscribe(new Action1<PraiseEvent>() {

                    @Override
                    public void call(PraiseEvent praiseEvent) {
                        likeSpeech(currentEpisode.getProgram().getId());
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("sid", speechId);
                        properties.put("type", "点赞");
                        Analytics.getInstance().track(getContext(), "播放页按钮点击", properties);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(bindLifecycle(EventBus.toObservable(ShowListEvent.class))
                .subscribe(new Action1<ShowListEvent>() {
                    @Override
                    public void call(ShowListEvent showListEvent) {
                        showMenu();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // The program duration is scaled by 1000 before it goes to the player, so a duration of
        // 300 is passed as 300000 alongside the seek progress.
        addSubscription(bindLifecycle(EventBus.toObservable(SeekEvent.class))
                .subscribe(new Action1<SeekEvent>() {
                    @Override
                    public void call(SeekEvent seekEvent) {
                        player.seekTo(seekEvent.getProgress(),
                                currentEpisode.getProgram().getDuration() * 1000);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Logs the click and then steps back one episode, crossing into the previous chapter when
        // already at an episode index of 0.
        addSubscription(bindLifecycle(EventBus.toObservable(PreviousEvent.class))
                .subscribe(new Action1<PreviousEvent>() {
                    @Override
                    public void call(PreviousEvent previousEvent) {
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("sid", speechId);
                        properties.put("type", "上一首");
                        Analytics.getInstance().track(getContext(), "播放页按钮点击", properties);
                        playPrevious(parentPosition, childPosition);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Steps forward one episode and then logs the click; at the very last episode playNext
        // stops the player instead.
        addSubscription(bindLifecycle(EventBus.toObservable(NextEvent.class))
                .subscribe(new Action1<NextEvent>() {
                    @Override
                    public void call(NextEvent nextEvent) {
                        playNext(parentPosition, childPosition);
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("sid", speechId);
                        properties.put("type", "下一首");
                        Analytics.getInstance().track(getContext(), "播放页按钮点击", properties);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Maps the picked episode id back to chapter and episode indices and selects it without
        // auto-play; an id that is not found maps to (0, 0).
        addSubscription(bindLifecycle(EventBus.toObservable(MenuSelectEvent.class))
                .subscribe(new Action1<MenuSelectEvent>() {
                    @Override
                    public void call(MenuSelectEvent menuSelectEvent) {
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("sid", speechId);
                        properties.put("from", "播放菜单");
                        properties.put("type", menuSelectEvent.getType());
                        Analytics.getInstance().track(getContext(), "播放页浏览", properties);
                        int[] result = findEpisodeIndex(menuSelectEvent.getEpisodeId());
                        playEpisode(result[0], result[1], false);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.getMessage();
                    }
                }));
        // Uses the app-wide RxBus, not bindLifecycle, and moves delivery to the main thread. On
        // success for this fragment's order it reloads the episode list so that purchase flags
        // refresh; any other payment event, including success for another order, just shows its
        // message.
        addSubscription(RxBus.INSTANCE.toObservable(PaymentEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PaymentEvent>() {

                    @Override
                    public void call(PaymentEvent paymentEvent) {
                        // 24928 is the payment-succeeded code
                        if ((paymentEvent.getCode() == 24928) && (orderId != null) && orderId.equals(paymentEvent.getOrderId())) {
                            showToast("支付成功");
                            loadEpisodeList(speechId);
                        } else {
                            showToast(paymentEvent.getMessage());
                        }
                    }

                }));

        // throttleFirst keeps the first event and drops any others within the next second, so
        // rapid taps start playback once. This is the only place radioBar is assigned.
        addSubscription(bindLifecycle(EventBus.toObservable(RadioBarEvent.class))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<RadioBarEvent>() {
                    @Override
                    public void call(RadioBarEvent radioBarEvent) {
                        radioBar = radioBarEvent.getRadioBar();
                        // autoPlay false means a press on the bar starts playback but never pauses
                        // an episode already playing.
                        togglePlayback(parentPosition, childPosition, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));
        // Only purchases of this speech pass the filter; the event's positions are then used to
        // mark that one episode bought in place.
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechBoughtEvent.class))
                .filter(new Func1<SpeechBoughtEvent, Boolean>() {

                    @Override
                    public Boolean call(SpeechBoughtEvent speechBoughtEvent) {
                        return speechId != null && speechId.equals(speechBoughtEvent.getSpeechId());
                    }

                })
                .subscribe(new Action1<SpeechBoughtEvent>() {
                    @Override
                    public void call(SpeechBoughtEvent speechBoughtEvent) {
                        int parentPosition = speechBoughtEvent.getParentPosition();
                        // Guards only the upper bound; an index past the end of the list ends the
                        // handler without a change.
                        if (chapters == null || parentPosition >= chapters.size()) {
                            return;
                        }
                        List<SpeechEpisode> list = chapters.get(parentPosition).getEpisodes();
                        int childPosition = speechBoughtEvent.getChildPosition();
                        if (list == null || childPosition >= list.size()) {
                            return;
                        }
                        ProgramInfo programInfo = list.get(childPosition).getProgram();
                        if (programInfo != null) {
                            programInfo.setIsBought(true);
                            // Reposts the chapters so that the menu redraws with the new bought
                            // flag, keyed to the current episodeId.
                            EventBus.post(new RadioMenuEvent(episodeId, chapters));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));

        // The controller holds this fragment only through a SoftReference, and its play requests
        // come back through the listener into playEpisode with the requested positions and
        // auto-play flag; no reference to it is kept here.
        new PlayerController(new SoftReference<SwipeRefreshListFragment>(this), speechId, new PlayerController.PlayEventListener() {
            @Override
            public void onPlayEvent(PlayEpisodeEvent playEpisodeEvent) {
                playEpisode(playEpisodeEvent.getParentPosition(), playEpisodeEvent.getChildPosition(), playEpisodeEvent.isAutoPlay());
            }
        });

        // Constructed with only a SoftReference to this fragment; no reference to it is kept here.
        new SpeechPresenter(new SoftReference<SwipeRefreshListFragment>(this));

        // Any change to the speech with the same id reloads the page data.
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechChangedEvent.class))
                .filter(new Func1<SpeechChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechChangedEvent speechChangedEvent) {
                        return speechChangedEvent != null && speechChangedEvent.getSpeechId() != null && speechChangedEvent.getSpeechId().equals(speechId);
                    }
                })
                .subscribe(new Action1<SpeechChangedEvent>() {

                    @Override
                    public void call(SpeechChangedEvent speechChangedEvent) {
                        refreshData();
                    }

                }, new ErrorAction(getActivity())));

        // Matching on the adapter's hashCode limits the event to answers raised from this
        // fragment's own adapter; the answer is applied in place before the full reload.
        addSubscription(bindLifecycle(EventBus.toObservable(AnswerEvent.class))
                .filter(new Func1<AnswerEvent, Boolean>() {

                    @Override
                    public Boolean call(AnswerEvent answerEvent) {
                        return adapter != null && answerEvent.getAdapterHash() == ((SpeechRadioAdapter) adapter).hashCode();
                    }

                })
                .subscribe(new Action1<AnswerEvent>() {
                    @Override
                    public void call(AnswerEvent answerEvent) {
                        ((SpeechRadioAdapter) adapter).updateAnswer(answerEvent.getAnswer());
                        refreshData();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));
        // Both load and retry requests run the same path as a pull-to-refresh, which chooses
        // between network and offline data.
        addSubscription(bindLifecycle(EventBus.toObservable(LoadDataEvent.class))
                .subscribe(new Action1<LoadDataEvent>() {
                    @Override
                    public void call(LoadDataEvent loadDataEvent) {
                        onPullRefresh();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));
        addSubscription(bindLifecycle(EventBus.toObservable(RetryEvent.class))
                .subscribe(new Action1<RetryEvent>() {
                    @Override
                    public void call(RetryEvent retryEvent) {
                        onPullRefresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));
    }

    /**
     * Wires the toolbar, the share button and the title bar, then gives the adapter the player and
     * the downloaded-episode count. adapter and recyclerView must already exist from the base
     * initViews.
     */
    @Override
    protected void initViews() {
        super.initViews();
        findView(R.id.toolbar_nav).setOnClickListener(this);
        ((TextView) findView(R.id.toolbar_title)).setText("小讲");
        findView(R.id.share_btn).setVisibility(View.VISIBLE);
        findView(R.id.share_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                if (speechDetail != null) {
                    ShareManager.getInstance().share(getActivity(), speechDetail);
                }
            }
        });
        // A tap on the title bar jumps the list back to its first item.
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                recyclerView.scrollToPosition(0);
            }
        });
        // Applies only under a LinearLayoutManager. The first and last items get one bottom margin
        // and every item between gets another; with 5 items, positions 0 and 4 use the tag list
        // margin and positions 1 to 3 use the child-category margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    int itemCount = layoutManager.getItemCount() - 1;
                    if (viewLayoutPosition != 0 && viewLayoutPosition != itemCount) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom);
                    } else {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.tag_recourse_list_item_margin);
                    }

                }
            }
        });
        ((SpeechRadioAdapter) adapter).setPlayer(player);
        // Looked up once here; loadOfflineData later reads this value instead of querying the
        // store again.
        offlineSpeech = SpeechDownloadRealmStore.getInstance().findSpeech(speechId);
        if (offlineSpeech != null) {
            offlineCount = getOfflineCount();
            ((SpeechRadioAdapter) adapter).setOfflineCount(offlineCount);
        }
    }

    /**
     * Any exception from the stored record yields 0 instead of reaching the caller.
     */
    private int getOfflineCount() {
        int offlineCount = 0;
        try {
            offlineCount = offlineSpeech.getDownloadedCount();
        } catch (Exception e) {
        }
        return offlineCount;
    }

    /**
     * The indices must be in range for chapters. Selection ends early when the slot is empty or
     * the program id is empty, leaving the previous episode selected.
     */
    private void playEpisode(int parentPosition, int childPosition, boolean autoPlay) {
        if (chapters.get(parentPosition).getEpisodes().get(childPosition) == null ||
                TextUtils.isEmpty(chapters.get(parentPosition).getEpisodes().get(childPosition).getProgram().getId())) {
            return;
        }
        // The fields change before playback starts, so the later handlers (next, previous, seek,
        // completion) all work from this episode.
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
        this.currentEpisode = chapters.get(parentPosition).getEpisodes().get(childPosition);
        this.episodeId = currentEpisode.getProgram().getId();
        this.episodeUrl = currentEpisode.getProgram().getAudioId();
        this.audioUrl = currentEpisode.getProgram().getAudioUrl();
        ((SpeechRadioAdapter) adapter).setCurrentEpisode(currentEpisode);
        // Auto-play is applied only to episodes whose program is marked bought; otherwise the
        // episode is just selected.
        if (autoPlay && currentEpisode.getProgram().getIsBought()) {
            togglePlayback(this.parentPosition, this.childPosition, false);
        }
        // Always posted, even without playback, so that the menu marks the newly selected episode.
        EventBus.post(new RadioMenuEvent(episodeId, chapters));
    }

    /**
     * Decides between playback and a pay prompt from isFeeRequired. When it returns false, the
     * player pauses, a PayPromptEvent goes out with this adapter's hash, the speech detail and
     * totalDuration, and the bar is reset with true. Otherwise the bar is reset with false and
     * playback begins.
     */
    private void togglePlayback(int parentPosition, int childPosition, boolean autoPlay) {
        if (!isFeeRequired()) {
            player.pausePlaying();
            EventBus.post(new PayPromptEvent(((SpeechRadioAdapter) adapter).hashCode(), ((SpeechRadioAdapter) adapter).getSpeechDetail(), totalDuration, true, fromPage, "播放页", "播放付费小讲问题", null, null));
            radioBar.setDurationAndReset(currentEpisode.getProgram(), true);
        } else {
            radioBar.setDurationAndReset(currentEpisode.getProgram(), false);
            // Online, a fresh URL is resolved first and startPlayback runs later in the callback;
            // offline, the stored audioUrl is played at once.
            if (NetWorkStateService.isConnected()) {
                loadEpisodeUrl(episodeUrl, this.parentPosition, this.childPosition, autoPlay);
            } else {
                startPlayback(audioUrl, radioBar, autoPlay);
            }
        }
        // The previous button is off only at chapter 0, episode 0.
        if (parentPosition == 0 && childPosition == 0) {
            radioBar.setBeforbackground(false);
        } else {
            radioBar.setBeforbackground(true);
        }
        // The next button is off only at the last episode of the last chapter; with 3 chapters
        // whose last holds 4 episodes, that is position (2, 3).
        if (parentPosition == chapters.size() - 1 && childPosition == chapters.get(chapters.size() - 1).getEpisodes().size() - 1) {
            radioBar.setNextbackground(false);
        } else {
            radioBar.setNextbackground(true);
        }

    }

    /**
     * Returns FeeUtils.isTrue of the program's bought flag; togglePlayback plays when this is true
     * and shows the pay prompt when it is false.
     */
    private boolean isFeeRequired() {
        return FeeUtils.isTrue(currentEpisode.getProgram().getIsBought());
    }

    /**
     * The arguments are the position to move from, and this.parentPosition/childPosition receive
     * the target. With chapter sizes [3, 2], (0, 1) moves to (0, 2) and (0, 2) moves to (1, 0); at
     * (1, 1) the next button turns off and the player stops.
     */
    private void playNext(int parentPosition, int childPosition) {
        if (parentPosition == chapters.size() - 1 && childPosition == chapters.get(chapters.size() - 1).getEpisodes().size() - 1) {
            radioBar.setNextbackground(false);
            player.stopPlaying();
        } else {
            radioBar.setNextbackground(true);

            if (childPosition < chapters.get(parentPosition).getEpisodes().size() - 1) {
                this.parentPosition = parentPosition;
                this.childPosition = childPosition + 1;
            } else {
                this.parentPosition = parentPosition + 1;
                this.childPosition = 0;
            }
            // If the target chapter has no episodes, the position fields still advance but nothing
            // is selected or played.
            if (chapters.get(this.parentPosition).getEpisodes().size() != 0)
                playEpisode(this.parentPosition, this.childPosition, true);
        }

        // Reads the fields, so the previous-button state reflects the new position and not the
        // argument.
        if (this.parentPosition == 0 && this.childPosition == 0) {
            radioBar.setBeforbackground(false);
        } else {
            radioBar.setBeforbackground(true);
        }
    }

    /**
     * Mirrors playNext. With chapter sizes [3, 2], (1, 1) moves to (1, 0) and (1, 0) moves to the
     * last slot of chapter 0, (0, 2); at (0, 0) only the previous button turns off and nothing is
     * played.
     */
    private void playPrevious(int parentPosition, int childPosition) {
        if (parentPosition == 0 && childPosition == 0) {
            radioBar.setBeforbackground(false);
        } else {
            radioBar.setBeforbackground(true);
            if (childPosition > 0) {
                radioBar.setNextbackground(false);
                this.parentPosition = parentPosition;
                this.childPosition = childPosition - 1;
            } else {
                this.parentPosition = parentPosition - 1;
                this.childPosition = chapters.get(parentPosition - 1).getEpisodes().size() - 1;
            }
            // An empty target chapter leaves the fields moved but selects nothing.
            if (chapters.get(this.parentPosition).getEpisodes().size() != 0)
                playEpisode(this.parentPosition, this.childPosition, true);
        }
        // This final check sets the next button from the new position, overriding the value set
        // inside the branch above.
        if (this.parentPosition == chapters.size() - 1 &&
                this.childPosition == chapters.get(chapters.size() - 1).getEpisodes().size() - 1) {
            radioBar.setNextbackground(false);
        } else {
            radioBar.setNextbackground(true);
        }
    }

    /**
     * Logs the menu click, then opens the chapter dialog with the current chapters, the selected
     * episodeId and the speech title, through the host activity's fragment manager.
     */
    private void showMenu() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("sid", speechId);
        properties.put("type", "菜单");
        Analytics.getInstance().track(getContext(), "播放页按钮点击", properties);
        RadioMenuDialogFragment.newInstance(chapters, episodeId, speechTitle).show(this.hostActivity.getFragmentManager(), "");
    }


    /**
     * Nothing happens without a player. Otherwise it builds the cache key, attaches the bar to the
     * recorder if it already holds this episode, and then either pauses (toggle with autoPlay) or
     * starts playback.
     */
    private void startPlayback(String audioUrl, VoiceRadioBar radioBar, boolean autoPlay) {
        if (player != null) {
            // An episode id with an underscore is used as the key unchanged; otherwise the key is
            // user uid, episode id and audio id joined by underscores, so uid u1, id e9 and audio
            // id a7 give "u1_e9_a7".
            if (episodeId.contains("_")) {
                cacheKey = episodeId;
            } else {
                cacheKey = AccountService.getInstance().getUserInfo().getUid() + "_" + episodeId + "_" + episodeUrl;
            }
            // Compares keys to find out whether the player's current recorder is already on this
            // episode, for example after returning to the page mid-playback.
            AudioRecorder audioRecorder = player.getCurrentRecorder();

            boolean isMyAudio = false;
            if (audioRecorder != null) {

                String audioCacheKey = audioRecorder.getCacheKey();

                if (!TextUtils.isEmpty(audioCacheKey) && audioCacheKey.equals(cacheKey)) {
                    isMyAudio = true;
                }
            }

            if (isMyAudio) {
                // The recorder already holds this episode: sync the bar and attach it
                radioBar.updateProgress(audioRecorder.getCacheKey(), audioRecorder.getCurrentPosition(), audioRecorder.getDuration());
                // The check keeps the bar from being registered twice, which would deliver each
                // progress update to it twice.
                if (!audioRecorder.hasListener(radioBar)) {
                    audioRecorder.addListener(radioBar);
                }
            }

            // When this episode is already playing and autoPlay is false, nothing changes, so a
            // repeated bar press does not restart it.
            if (player.isPlaying(cacheKey)) {
                if (autoPlay) {
                    player.pause(cacheKey);
                    EventBus.post(new PlayStateEvent(false, currentEpisode.getId()));
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("sid", speechId);
                    properties.put("type", "暂停");
                    Analytics.getInstance().track("播放页按钮点击", properties);
                }
            } else {
                EventBus.post(new PlayStateEvent(true, currentEpisode.getId()));
                HashMap<String, String> properties = new HashMap<>();
                properties.put("sid", speechId);
                properties.put("type", "播放");
                Analytics.getInstance().track("播放页按钮点击", properties);
                // The bar is passed in as the progress view; only completion is handled in the
                // callback.
                player.play(cacheKey, audioUrl, radioBar, new AudioRecorder.FeedItem() {
                    @Override
                    public void onPlayStart(String key) {

                    }

                    @Override
                    public void onPlayerStatus(String key, int currentPos, int duration) {

                    }

                    @Override
                    public void onPlayComplete(String key) {
                        // Reports the episode as listened only the first time, using the fields as
                        // they stand when playback ends.
                        if (!FeeUtils.isTrue(currentEpisode.getProgram().getIsListened())) {
                            PlayTracker.reportPlayed(episodeUrl, speechId, parentPosition, childPosition);
                        }
                        EventBus.post(new PlayStateEvent(false, currentEpisode.getId()));
                        // Continues to the following episode from the positions held when playback
                        // ends, so finishing the last episode stops the player.
                        playNext(parentPosition, childPosition);
                    }

                    @Override
                    public void onPlayError(String key, String error) {

                    }
                });
            }
        }
    }

    /**
     * Resolves the audio id to a playable URL on the io scheduler, stores it in the audioUrl field
     * and then plays it; errors are handed to ErrorAction.
     */
    private void loadEpisodeUrl(String episodeUrl, final int parentPosition, final int childPosition, final boolean autoPlay) {
        addSubscription(bindLifecycle(AudioApi.getInstance().configure(ApiConfig.getDefault()).create(AudioService.class)
                .getAudioUrl(null, episodeUrl)
                .subscribeOn(Schedulers.io()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.getMessage();
                    }
                })
                .subscribe(new Action1<AudioUrl>() {
                    @Override
                    public void call(AudioUrl audioUrl) {
                        SpeechRadioPlayFragment.this.audioUrl = audioUrl.getUrl();
                        startPlayback(SpeechRadioPlayFragment.this.audioUrl, radioBar, autoPlay);
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Sends a like for the given program id on the io scheduler; only on success is the bar marked
     * liked for the current program and a toast shown.
     */
    private void likeSpeech(String id) {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(LikeApi.class)
                .like(null, id)
                .subscribeOn(Schedulers.io()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .subscribe(new Action1<LikeResult>() {
                    @Override
                    public void call(LikeResult likeResult) {
                        radioBar.setLiked(currentEpisode.getProgram(), true);
                        Toast.makeText(getActivity(), "点赞成功～", Toast.LENGTH_SHORT).show();
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Online, reloads through fetchSpeech and shows the share button; offline, hides it and
     * rebuilds the page from the downloaded copy.
     */
    @Override
    protected void onPullRefresh() {
        if (NetWorkStateService.isConnected()) {
            fetchSpeech(speechId);
            findView(R.id.share_btn).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.share_btn).setVisibility(View.GONE);
            loadOfflineData();
        }
    }

    /**
     * Paging only runs after the first comment page loaded; before that the loading indicator is
     * simply stopped.
     */
    @Override
    protected void onLoadMore() {
        if (commentsLoaded) {
            fetchComments(false);
        } else {
            stopLoading();
        }
    }

    /**
     * Builds the same model the network path would, from the Realm copy: a SpeechDetail carrying
     * only the author name and id, and one RadioMenuItem per section with each program marked
     * downloaded. It then selects the stored positions without auto-play.
     */
    private void loadOfflineData() {
        stopLoading();
        if (offlineSpeech != null) {
            // A local detail is built first and then assigned to the field, so the field is never
            // left half-filled.
            SpeechDetail speechDetail = new SpeechDetail();
            SpeechAuthor author = new SpeechAuthor();
            author.setName(offlineSpeech.getAuthor().getName());
            speechDetail.setAuthor(author);
            speechDetail.setId(offlineSpeech.getId());
            this.speechDetail = speechDetail;
            List<RadioMenuItem> radioMenuItems = new ArrayList<>();
            for (OfflineSection offlineSection : offlineSpeech.getSections()) {
                RadioMenuItem radioMenuItem = new RadioMenuItem();
                List<SpeechEpisode> speechEpisodes = new ArrayList<>();
                for (OfflineEpisode offlineEpisode : offlineSection.getEpisodes()) {
                    SpeechEpisode speechEpisode = new SpeechEpisode();
                    ProgramInfo programInfo = new ProgramInfo();
                    programInfo.setId(offlineEpisode.getProgram().getId());
                    programInfo.setIsBought(offlineEpisode.getProgram().getIsBought());
                    programInfo.setIsListened(offlineEpisode.getProgram().getIsListened());
                    programInfo.setIsDownloaded(true);
                    programInfo.setDuration(offlineEpisode.getProgram().getDuration());
                    speechEpisode.setTitle(offlineEpisode.getTitle());
                    speechEpisode.setProgram(programInfo);
                    speechEpisode.setId(offlineEpisode.getId());
                    speechEpisode.setSummary(offlineEpisode.getSummary());
                    speechEpisodes.add(speechEpisode);
                    // Sets the same list object on every pass, so the item ends up with all of the
                    // section's episodes.
                    radioMenuItem.setEpisodes(speechEpisodes);
                }
                radioMenuItem.setTitle(offlineSection.getTitle());
                radioMenuItems.add(radioMenuItem);
            }
            this.chapters = radioMenuItems;
            playEpisode(parentPosition, childPosition, false);
            // Reads the title from the detail built just above.
            speechTitle = speechDetail.getTitle();
            ((SpeechRadioAdapter) adapter).setOfflineSpeechDetail(speechDetail);
        } else {
            showToast("网络不给力哦～");
        }
    }

    /**
     * Loads the speech detail on the io scheduler. Only when the call completes without error does
     * doOnCompleted start loadEpisodeList, which continues the loading chain; on error, paging is
     * reset and the indicator stops.
     */
    private void fetchSpeech(String id) {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(SpeechService.class)
                .getSpeech(null, id)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {

                    @Override
                    public void call() {
                        loadEpisodeList(id);

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        commentsLoaded = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<SpeechDetail>() {
                    @Override
                    public void call(SpeechDetail speechDetail2) {
                        if (speechDetail2 != null) {
                            speechDetail = speechDetail2;
                            speechTitle = speechDetail2.getTitle();
                            commentCount = speechDetail2.getCommentCount();
                            ((SpeechRadioAdapter) adapter).setSpeechDetail(speechDetail);
                            // Authors and buyers get refresh plus load-more for comments; everyone
                            // else gets refresh only, so onLoadMore is not reached for them.
                            if ((speechDetail2.getIsAuthor() != null && speechDetail2.getIsAuthor()) || (speechDetail2.getIsPurchased() != null && speechDetail2.getIsPurchased())) {
                                setLoadMode(LoadMode.BOTH);
                            } else {
                                setLoadMode(LoadMode.REFRESH);
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Loads the questions for one episode. On success it gives them to the adapter and selects the
     * stored positions again without auto-play; on completion it fetches the first comment page.
     */
    private void loadQuestions(String episodeId) {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(QuestionApi.class)
                .getQuestions(episodeId, "question", null, null, null, null)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {

                    @Override
                    public void call() {
                        fetchComments(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        commentsLoaded = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Question>>() {
                    @Override
                    public void call(List<Question> questions) {
                        ((SpeechRadioAdapter) adapter).setQuestions(questions);
                        // Reapplies the selection now that the list holds the freshly loaded
                        // chapters.
                        playEpisode(parentPosition, childPosition, false);
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Replaces the chapter list and recomputes the total duration; completion then loads questions
     * for the episode at the stored positions, which must be in range of the new list.
     */
    private void loadEpisodeList(String id) {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(SpeechService.class)
                .getChapters((String) null, id)
                .subscribeOn(Schedulers.io()))
                .doOnCompleted(new Action0() {

                    @Override
                    public void call() {
                        // Uses the episode's own id, not its program id, as the key for questions.
                        loadQuestions(chapters.get(parentPosition).getEpisodes().get(childPosition).getId());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        commentsLoaded = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<RadioMenuItem>>() {
                    @Override
                    public void call(List<RadioMenuItem> radioMenuItems) {
                        chapters = radioMenuItems;
                        // Resets before summing so that repeated loads do not accumulate; episode
                        // durations of 120, 300 and 90 give 510.
                        totalDuration = 0;
                        for (RadioMenuItem radioMenuItem : chapters) {
                            for (SpeechEpisode episode : radioMenuItem.getEpisodes()) {
                                totalDuration = totalDuration + episode.getProgram().getDuration();
                            }
                        }
                        ((SpeechRadioAdapter) adapter).setTotalDuration(Integer.valueOf(totalDuration));
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Refresh starts at offset 0; load-more starts after the posts already held, so with 40 loaded
     * the next request asks for 20 from offset 40.
     */
    private void fetchComments(final boolean isRefresh) {
        Integer offset = isRefresh ? 0 : ((SpeechRadioAdapter) adapter).getPosts().size();
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(SpeechPostApi.class)
                .getPosts(speechId, ((SpeechRadioAdapter) adapter).getOrder(), offset, 20, null, null)
                .subscribeOn(Schedulers.io()))
                .flatMap(new Func1<Response<List<SpeechPost>>, Observable<List<SpeechPost>>>() {

                    @Override
                    public Observable<List<SpeechPost>> call(Response<List<SpeechPost>> listResponse) {
                        // A non-success response turns into an HttpException error, so it reaches
                        // the error path instead of the list.
                        if (listResponse.isSuccessful()) {
                            int totalCount = 0;
                            try {
                                // A missing or non-numeric Total-Count header leaves the total at
                                // 0.
                                totalCount = Integer.parseInt(listResponse.headers().get("Total-Count"));
                            } catch (Exception e) {
                                // ignore exception
                            }
                            ((SpeechRadioAdapter) adapter).setTotalCount(totalCount);
                            return Observable.just(listResponse.body());
                        } else {
                            return Observable.error(new HttpException(listResponse));
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only a refresh sets commentsLoaded, true on completion and false on
                        // error; load-more results leave it unchanged.
                        if (isRefresh) {
                            commentsLoaded = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isRefresh) {
                            commentsLoaded = false;
                        }
                    }
                })
                .doOnTerminate(new Action0() {

                    // Runs on both completion and error, so the indicator always stops.
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<SpeechPost>>() {
                    @Override
                    public void call(List<SpeechPost> speechPosts) {
                        // Refresh replaces the list; load-more appends, and an empty or null page
                        // only shows a toast.
                        if (isRefresh) {
                            ((SpeechRadioAdapter) adapter).setPosts(speechPosts);
                        } else {
                            if (speechPosts == null || speechPosts.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((SpeechRadioAdapter) adapter).addPosts(speechPosts);
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Resolves the audio id to a URL and then toggles that key: pause if it is playing, otherwise
     * play with no bubble view and the given listener. Nothing happens if the key, the URL or the
     * player is missing.
     */
    private void playVoiceBubble(final String cacheKey, String audioUrl, final AudioRecorder.FeedItem playStateListener) {
        this.addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(AudioService.class)
                .getAudioUrl(null, audioUrl)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<AudioUrl>() {
                    @Override
                    public void call(AudioUrl audioUrl) {
                        AudioUrl uplinkAudioUrl = audioUrl;
                        if (uplinkAudioUrl != null) {
                            String url = uplinkAudioUrl.getUrl();
                            if (!TextUtils.isEmpty(cacheKey) &&
                                    !TextUtils.isEmpty(url) &&
                                    player != null) {
                                if (player.isPlaying(cacheKey)) {
                                    player.pause(cacheKey);
                                } else {
                                    player.play(cacheKey, url, (VoiceBubble) null, new AudioRecorder.FeedItem[]{playStateListener});
                                }
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back is forwarded only while an activity is attached and the page is not already
            // closing.
            case R.id.toolbar_nav: {
                if (getActivity() != null && !isClosing) {
                    getActivity().onBackPressed();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Scans every chapter for the episode id and returns {chapter, episode}. The break only leaves
     * the inner loop, so a later match overrides an earlier one, and an id with no match returns
     * {0, 0}.
     */
    private int[] findEpisodeIndex(String episodeId) {
        int chapterIndex = 0;
        int childIndex = 0;
        for (int i = 0; i < chapters.size(); i++) {
            List<SpeechEpisode> list = chapters.get(i).getEpisodes();
            for (int j = 0; j < list.size(); j++) {
                if (episodeId.equals(list.get(j).getId())) {
                    chapterIndex = i;
                    childIndex = j;
                    break;
                }
            }
        }
        return new int[]{chapterIndex, childIndex};
    }

    /**
     * Until comments have loaded, every resume schedules refreshData 500 ms later on the main
     * thread, bound to the lifecycle so that it does not run after the page goes away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!commentsLoaded) {
            this.addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {

                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

}
