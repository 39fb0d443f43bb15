/*
 * Shows one question album as a swipe-to-refresh list: it reads the album id, title, counts,
 * title-bar flag and two analytics labels from the arguments, then fetches the album title and
 * pages of 20 questions and hands them to an AlbumDetailAdapter. Event-bus subscriptions made in
 * onCreate reload the list after a login and send a support attitude when a TalkEvent carries this
 * adapter's hash. The pendingRefresh and loading flags are shared by onResume, onVisibleChanged
 * and onRefresh2 to decide when a delayed 500 ms refresh is scheduled. The share button builds
 * three ShareContent variants from the title, question count and album id.
 */
package com.veltadex.fanta.feature.discovery.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.fanta.ApiClient;
import com.veltadex.api.fanta.api.QuestionAlbumApi;
import com.veltadex.api.fanta.api.QuestionSupportApi;
import com.veltadex.api.fanta.model.AccountInfo;
import com.veltadex.api.fanta.model.ActionResult;
import com.veltadex.network.model.AlbumDetail;
import com.veltadex.api.fanta.model.AlbumQuestion;
import com.veltadex.api.fanta.model.DiscussionAnswer;
import com.veltadex.api.fanta.model.SupportParams;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.account.AccountLoader;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.ServiceLocator;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.discovery.adapter.AlbumDetailAdapter;
import com.veltadex.fanta.feature.history.dialog.ShareDialog;
import com.veltadex.fanta.feature.host.ApiHostConfig;
import com.veltadex.fanta.feature.talk.event.TalkEvent;
import com.veltadex.fanta.service.account.AccountSession;
import com.veltadex.fanta.service.share.ShareContent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 问题合辑详情页，展示合辑信息及其中的问题列表。
 */
public final class QuestionAlbumDetailFragment extends SwipeRefreshListFragment implements View.OnClickListener, Refreshable {

    /**
     * Reads albumId and the analytics labels at call time, so the adapter gets whatever onCreate
     * has stored by the moment the base class asks for it.
     */
    protected AlbumDetailAdapter buildAdapter() {
        return new AlbumDetailAdapter(albumId, analysisFrom, analysisButton);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    /**
     *
     * @param albumId       合辑的 id
     * @param albumTitle    合辑的标题
     * @param questionNum   合辑内的问题的数目
     * @param questionVisitNum  合辑内问题的访问次数
     * @return              问题合辑详情页的 fragment 实例
     */
    public static QuestionAlbumDetailFragment newInstance(
            String albumId, String albumTitle, int questionNum, int questionVisitNum, boolean showTitleBar, String analysisFrom, String analysisButton) {
        // These keys must match the ones read back in onCreate; a mismatch silently yields null or
        // 0 there.
        Bundle args = new Bundle();
        args.putString("album_id", albumId);
        args.putString("album_title", albumTitle);
        args.putInt("album_question_num", questionNum);
        args.putInt("album_question_visit_num", questionVisitNum);
        args.putBoolean("show_title_bar", showTitleBar);
        args.putString("analysis_from", analysisFrom);
        args.putString("analysis_button", analysisButton);

        QuestionAlbumDetailFragment fragment = new QuestionAlbumDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Shorthand that shows the title bar and passes no analytics labels, so the page-view event is
     * tracked with null from and button values.
     */
    public static QuestionAlbumDetailFragment newInstance(
            String albumId, String albumTitle, int questionNum, int questionVisitNum) {
        return newInstance(albumId, albumTitle, questionNum, questionVisitNum, true, null, null);
    }

    /**
     * Same as the full factory with the title bar forced visible.
     */
    public static QuestionAlbumDetailFragment newInstance(
            String albumId, String albumTitle, int questionNum, int questionVisitNum, String analysisFrom, String analysisButton) {
        return newInstance(albumId, albumTitle, questionNum, questionVisitNum, true, analysisFrom, analysisButton);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments every field falls back to null, 0 or true; a null albumId then skips
        // loadAlbumInfo, while list requests still go out with a null album id.
        if (args != null) {
            this.albumId = args.getString("album_id");
            this.albumTitle = args.getString("album_title");
            this.questionNum = args.getInt("album_question_num");
            this.questionVisitNum = args.getInt("album_question_visit_num");
            // The explicit default keeps the title bar visible when the key is absent.
            this.showTitleBar = args.getBoolean("show_title_bar", true);
            this.analysisFrom = args.getString("analysis_from");
            this.analysisButton = args.getString("analysis_button");
        } else {
            this.albumId = null;
            this.albumTitle = null;
            this.questionNum = 0;
            this.questionVisitNum = 0;
            this.showTitleBar = true;
            this.analysisFrom = null;
            this.analysisButton = null;
        }

        // pendingRefresh starts true so the first onResume schedules a refresh even if loading
        // were already set.
        this.pendingRefresh = true;
        this.loading = false;

        // A login reloads the list so account-dependent rows are rebuilt; the empty error action
        // makes a stream error end the subscription instead of surfacing as an unhandled Rx error.
        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(final LoginEvent loginEvent) {
                refreshData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // do nothing
            }
        }));

        addSubscription(bindLifecycle(EventBus.toObservable(TalkEvent.class))
                .filter(new Func1<TalkEvent, Boolean>() {
                    @Override
                    public Boolean call(final TalkEvent talkEvent) {
                        // Only events whose adapter hash equals this fragment's adapter pass, so
                        // taps from lists on other screens are ignored; before the adapter exists
                        // every event is dropped.
                        return (QuestionAlbumDetailFragment.this.adapter != null)
                                && (talkEvent.getAdapterHash() == ((AlbumDetailAdapter) QuestionAlbumDetailFragment.this.adapter).hashCode());
                    }
                }).subscribe(new Action1<TalkEvent>() {
                    @Override
                    public void call(final TalkEvent talkEvent) {
                        sendSupport(talkEvent.getQuestionId(), talkEvent.getSupport());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // do nothing
                    }
                })
        );

        // The loader holds the fragment only through a SoftReference; its callback copies the
        // account info into the adapter when one exists and ignores the answers list.
        new AccountLoader(new SoftReference<>(this), new AccountLoader.ListLoadCallback() {
            @Override
            public void onLoaded(final AccountInfo accountInfo, final List<DiscussionAnswer> answers) {
                if (adapter != null) {
                    ((AlbumDetailAdapter) adapter).setAccountInfo(accountInfo);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_hot_question_album_list_detail;
    }

    @Override
    protected void initViews() {
        // The rest of this method uses recyclerView, adapter and findViewById, so it relies on the
        // base initViews running first.
        super.initViews();

        // 加载合辑信息
        loadAlbumInfo(this.albumId);

        // 设置头部标题
        if (this.showTitleBar) {
            // The navigation button and the whole top bar route to onClick, where they go back and
            // scroll to the top respectively.
            findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_nav).setOnClickListener(this);
            findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.share_btn).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(final int viewId, final View view) {
                    showShareDialog();
                }
            });
            // With the headline analytics label the toolbar shows a fixed daily title instead of
            // the album title; loadAlbumInfo repeats this check so the fixed title is kept after
            // the network title arrives.
            if ("分答头条".equals(this.analysisButton)) {
                ((TextView) findViewById(R.id.toolbar_title)).setText("每日头条");
            } else {
                ((TextView) findViewById(R.id.toolbar_title)).setText(this.albumTitle);
            }
            findViewById(R.id.top_bar).setOnClickListener(this);
        } else {
            findViewById(R.id.top_bar).setVisibility(View.GONE);
        }

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Position 0 is treated as one special leading item: it gets no top gap, every
                // later item gets a top gap, and only the last item also gets a bottom gap. With 5
                // items, itemCount becomes 4, positions 1 to 4 get a top gap and position 4 also
                // gets a bottom one.
                final int specicalItemCount = 1;
                if (layoutManager instanceof LinearLayoutManager) {
                    int itemCount = layoutManager.getItemCount() - specicalItemCount;
                    // The layout position is used so offsets follow the item's current place in
                    // the laid-out list.
                    final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (position >= specicalItemCount) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.album_people_divider_height);
                    }
                    if (position == itemCount) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.album_people_divider_height);
                    }
                }
            }
        });

        ((AlbumDetailAdapter) adapter).setAlbumInfo(this.albumTitle, this.questionNum, this.questionVisitNum);

        // 设置其他必要的数据
        final AccountSession accountSession = ServiceLocator.getAccountSession();
        ((AlbumDetailAdapter) adapter).setAccountSession(accountSession);
    }

    /**
     * pendingRefresh is cleared on the first onResume. loading is set when onRefresh2 subscribes
     * and cleared only on error, so after a successful load it stays true and later resumes or
     * visibility changes do not reload.
     */
    private boolean pendingRefresh;
    private boolean loading;

    @Override
    public void onResume() {
        super.onResume();
        // 首次显示、或尚未发起加载/加载失败时，延迟 500ms 刷新
        if (pendingRefresh || !loading) {
            pendingRefresh = false;
            // The timer is bound to the lifecycle, so the delayed refresh does not fire after the
            // view is gone.
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
        // 页面浏览埋点
        HashMap<String, String> param = new HashMap<>();
        // Values may be null when the short factory was used; HashMap accepts null values.
        param.put("from", analysisFrom);
        param.put("button", analysisButton);
        param.put("album_id", albumId);
        Analytics.getInstance().track(getActivity(), "问题合辑列表页浏览", param);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // 尚未发起加载或加载失败时才刷新
        if (!loading) {
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    @Override
    public void onClick(final View view) {
        // ClickGuard gates rapid repeated taps for both handled views.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.toolbar_nav:
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
                case R.id.top_bar:
                    // Jumps straight to the first row without smooth scrolling.
                    recyclerView.scrollToPosition(0);
                    break;
            }
        }
    }

    /**
     * albumId keys every request here and ends both share links.
     */
    private String albumId;

    /**
     * Starts from the arguments and is replaced by the server title in loadAlbumInfo;
     * showShareDialog skips sharing when it is null outside the headline case.
     */
    private String albumTitle;

    /**
     * Overwritten by the Total-Count header on each page load; showShareDialog does nothing while
     * it is 0.
     */
    private int questionNum;

    private int questionVisitNum;

    private boolean showTitleBar;

    private String analysisFrom;
    private String analysisButton;

    /**
     * 加载合辑信息并更新标题栏。
     *
     * @param albumId 合辑的 id
     */
    private void loadAlbumInfo(String albumId) {
        // Without an id no album request is made and the toolbar keeps the title from the
        // arguments.
        if (null != albumId) {
            addSubscription(bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(QuestionAlbumApi.class)
                    .getAlbum(albumId)
                    .subscribeOn(Schedulers.io()))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                        }
                    })
                    .subscribe(new Action1<AlbumDetail>() {
                                @Override
                                public void call(final AlbumDetail albumDetail) {
                                    // Storing the server title also changes what showShareDialog
                                    // later puts in the shared texts.
                                    QuestionAlbumDetailFragment.this.albumTitle = albumDetail.getTitle();
                                    if ("分答头条".equals(QuestionAlbumDetailFragment.this.analysisButton)) {
                                        ((TextView) findViewById(R.id.toolbar_title)).setText("每日头条");
                                    } else {
                                        ((TextView) findViewById(R.id.toolbar_title)).setText(QuestionAlbumDetailFragment.this.albumTitle);
                                    }
                                }
                            },
                            new ErrorAction(getActivity())));
        }
    }

    @Override
    protected void onRefresh2() {
        // Always requests the first page: offset 0, page size 20.
        addSubscription(bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(QuestionAlbumApi.class)
                .getAlbumQuestions(null, albumId, 0, 20, null, null)
                .subscribeOn(Schedulers.io()))
                .flatMap(new Func1<Response<List<AlbumQuestion>>, Observable<List<AlbumQuestion>>>() {
                    @Override
                    public Observable<List<AlbumQuestion>> call(final Response<List<AlbumQuestion>> listResponse) {
                        if (listResponse.isSuccessful()) {
                            try {
                                // A missing header makes parseInt(null) throw, and a non-numeric
                                // one throws too; either way the exception is swallowed and
                                // questionNum keeps its previous value.
                                QuestionAlbumDetailFragment.this.questionNum = Integer.parseInt(listResponse.headers().get("Total-Count"));
                            } catch (Exception e) {
                            }
                            return Observable.just(listResponse.body());
                        }
                        // A non-2xx response becomes an HttpException so it reaches ErrorAction
                        // and the loading-reset doOnError.
                        return Observable.error(new HttpException(listResponse));
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Marks a load in flight as soon as the request is subscribed, which
                        // suppresses further delayed refreshes.
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only failures clear the flag, letting the next resume or visibility
                        // change retry.
                        loading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after both success and error, so the refresh spinner stops either
                        // way.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<AlbumQuestion>>() {
                            @Override
                            public void call(final List<AlbumQuestion> items) {
                                ((AlbumDetailAdapter) adapter).setQuestions(questionNum, items);
                            }
                        },
                        new ErrorAction(getActivity())));
    }

    @Override
    protected void onLoadMore() {
        // The adapter supplies the offset, so pages continue from however many questions it
        // already holds; this path does not touch the loading flag.
        addSubscription(bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(QuestionAlbumApi.class)
                .getAlbumQuestions(null, albumId, ((AlbumDetailAdapter) adapter).getOffset(), 20, null, null)
                .subscribeOn(Schedulers.io()))
                .flatMap(new Func1<Response<List<AlbumQuestion>>, Observable<List<AlbumQuestion>>>() {
                    @Override
                    public Observable<List<AlbumQuestion>> call(final Response<List<AlbumQuestion>> listResponse) {
                        // Same header and status handling as onRefresh2: the total is refreshed
                        // from Total-Count and failures become HttpException.
                        if (listResponse.isSuccessful()) {
                            try {
                                QuestionAlbumDetailFragment.this.questionNum = Integer.parseInt(listResponse.headers().get("Total-Count"));
                            } catch (Exception e) {
                            }
                            return Observable.just(listResponse.body());
                        }
                        return Observable.error(new HttpException(listResponse));
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<AlbumQuestion>>() {
                            @Override
                            public void call(final List<AlbumQuestion> items) {
                                // An empty or null page means the album is exhausted; a toast is
                                // shown and the adapter is left unchanged.
                                if (items == null || items.size() == 0) {
                                    showToast("没有更多了");
                                } else {
                                    ((AlbumDetailAdapter) adapter).addQuestions(questionNum, items);
                                }
                            }
                        },
                        new ErrorAction(getActivity())));
    }

    /**
     * An empty or null question id sends nothing. The attitude posted is always "support", and the
     * support value from the event is applied to the adapter only after the request succeeds.
     */
    private void sendSupport(String questionId, final String support) {
        if (!TextUtils.isEmpty(questionId)) {
            final SupportParams params = new SupportParams();
            params.setAttitude("support");

            addSubscription(bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(QuestionSupportApi.class)
                    .postAttitude(null, questionId, params)
                    .subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<ActionResult>() {
                                @Override
                                public void call(final ActionResult actionResult) {
                                    if (adapter != null) {
                                        ((AlbumDetailAdapter) adapter).markSupported(support);
                                    }
                                }
                            },
                            new ErrorAction(getActivity())));
        }
    }

    private void showShareDialog() {
        // With a question count of 0 no dialog is shown at all.
        if (questionNum != 0) {
            String shareTitle;
            ShareContent shareWeixinContent = new ShareContent();
            ShareContent shareTimelineContent = new ShareContent();
            ShareContent shareWeiboContent = new ShareContent();
            String url = "http://share.example/album/" + albumId;
            String webUrl = buildAlbumUrl();

            String title;
            String weixinDescription;
            String timelineDescription;
            String weiboDesc;

            // The headline branch uses fixed texts when either the analytics label or the album
            // title marks the daily headline page; every other album needs a non-null title.
            if ("分答头条".equals(analysisButton) || "每日头条".equals(albumTitle)) {
                shareTitle = "分答头条每日头条";
                weixinDescription = "分答，值得付费的语音问答";
                timelineDescription  = "分答头条，精选每日热点，免费听大咖亲口说｜分答，值得付费的语音问答";
                title = "分答头条，精选每日热点，免费听大咖亲口说";
                weiboDesc = "分答头条，精选每日热点，免费听大咖亲口说｜分答，值得付费的语音问答";
            } else {
                // 合辑详情页面的标题不存在则不分享
                if (this.albumTitle == null) {
                    return;
                } else {
                    shareTitle = "除头条外的问题合辑";
                    // The count is spliced into the text, so a title T with questionNum 12 yields
                    // "T，精选12个问题 | ..." for the timeline, and the same phrase without the title
                    // for the chat description.
                    timelineDescription  = this.albumTitle + "，精选" + questionNum + "个问题 | 分答，值得付费的的语音问答";
                    title = this.albumTitle;
                    weixinDescription  = "精选" + questionNum + "个问题 | 分答，值得付费的的语音问答";
                    weiboDesc = this.albumTitle + "，精选" + questionNum + "个问题 | 分答，值得付费的的语音问答";
                }
            }

            //1.微信分享
            shareWeixinContent.setTitle(title);//微信消息标题
            shareWeixinContent.setDescription(weixinDescription);//微信消息正文
            shareWeixinContent.setImageUrl("");
            // The tracking parameter is appended with "?" or "&" depending on whether the URL
            // already has a query, so an id-only URL gains "?utm_source=app_weixin".
            shareWeixinContent.setUrl(url + (url.contains("?") ? "&" : "?") + "utm_source=app_weixin");

            //2.朋友圈分享
            shareTimelineContent.setTitle(timelineDescription);//朋友圈标题
            // The timeline entry uses the same text as both title and description.
            shareTimelineContent.setDescription(timelineDescription);//朋友圈消息正文
            shareTimelineContent.setImageUrl("");
            shareTimelineContent.setUrl(url + (url.contains("?") ? "&" : "?") + "utm_source=app_timeline");

            //3.微博分享
            shareWeiboContent.setDescription(weiboDesc);//微博消息正文
            // The weibo link is built from the configured API host via buildAlbumUrl instead of
            // the share URL used for the other two targets.
            shareWeiboContent.setUrl(webUrl + (webUrl.contains("?") ? "&" : "?") + "utm_source=app_weibo");
            shareWeiboContent.setImageUrl("");

            ShareDialog shareDialog = new ShareDialog();

            shareDialog.setSource("分答头条 每日头条");
            // The category carries the branch label chosen above, headline or ordinary album,
            // while the source is fixed.
            shareDialog.setCategory(shareTitle);

            // Contents are passed in chat, timeline, weibo order.
            shareDialog.setContents(shareWeixinContent, shareTimelineContent, shareWeiboContent);

            // Uses the host activity's support fragment manager, tagged so the dialog can be found
            // by that name.
            shareDialog.show(fragmentActivity.getSupportFragmentManager(), "shareQuestionDetail");
        }

    }

    private String buildAlbumUrl() {
        // The host comes from ApiHostConfig at call time, so the link follows whichever host is
        // configured when sharing.
        return "http://" + ApiHostConfig.getHost() + "/album/" + albumId;
    }
}
