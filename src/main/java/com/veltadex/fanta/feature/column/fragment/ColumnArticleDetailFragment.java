/*
 * Shows one paid-community article in a swipe-refresh list, together with its column, supporters,
 * replies and a bottom tab bar for support, reply and share. Each refresh runs a chain of
 * requests: loadArticle fetches the article, loadColumnInfo fetches its column and binds the
 * adapter and bottom bar, loadSupporters fetches up to ten supporters, and only its success starts
 * loadPage(true) for the first twenty replies. Later reply pages are appended by offset. The
 * article, column and supporters fields are shared by the share handlers, the tab bar and the
 * support toggles, so most actions do nothing until both article and column have loaded. Event-bus
 * subscriptions made in onCreate drive sharing, support toggling, the assistant popup, and
 * refreshes after login or column changes.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.sdk.column.ApiClient;
import com.veltadex.sdk.column.api.ArticleApi;
import com.veltadex.sdk.column.api.AssistantApi;
import com.veltadex.sdk.column.api.ColumnApi;
import com.veltadex.sdk.column.api.SupportApi;
import com.veltadex.sdk.column.model.AssistantInfo;
import com.veltadex.sdk.column.model.AssistantRequest;
import com.veltadex.sdk.column.model.ArticleDetail;
import com.veltadex.sdk.column.model.ArticleReply;
import com.veltadex.sdk.column.model.Author;
import com.veltadex.sdk.column.model.CancelSupportResult;
import com.veltadex.sdk.column.model.ColumnDetail;
import com.veltadex.sdk.column.model.SupportRequest;
import com.veltadex.sdk.column.model.SupportResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnAdapter;
import com.veltadex.fanta.feature.column.event.ArticleSupportEvent;
import com.veltadex.fanta.feature.column.event.AssistantChangedEvent;
import com.veltadex.fanta.feature.column.event.AssistantPopupEvent;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.event.ColumnTalkRefreshEvent;
import com.veltadex.fanta.feature.column.event.ShareWechatEvent;
import com.veltadex.fanta.feature.column.event.ShareWechatMomentsEvent;
import com.veltadex.fanta.feature.column.event.ShareWeiboEvent;
import com.veltadex.fanta.feature.column.helper.BottomBarController;
import com.veltadex.fanta.feature.column.helper.ColumnLoader;
import com.veltadex.fanta.feature.column.helper.ColumnShareHelper;
import com.veltadex.fanta.feature.column.helper.ColumnStatistics;
import com.veltadex.fanta.feature.column.dialog.ColumnConfirmAssistantDialog;
import com.veltadex.fanta.feature.column.holder.ColumnItemHolder;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.host.ApiHostConfig;
import com.veltadex.fanta.feature.weibo.WeiboShareHelper;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.share.ShareService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The fragment is itself the click listener for the three bottom tab-bar buttons, which initTabbar
 * wires up once a column has loaded.
 */
public class ColumnArticleDetailFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Both factories write the same argument keys and onCreate reads them back. Only these two
     * keys are held in fields; the other keys are repeated as literals in all three places, so
     * they must be kept in step.
     */
    private static String articleIdKey = "article_id";
    private static String autoPlayKey = "is_article_auto_play";

    /**
     * Read once from the arguments and used for every article, support and reply request. When it
     * is null or empty, loadArticle does nothing.
     */
    private String articleId;
    /**
     * Comes from the arguments only when newInstanceWithColumn was used, and is overwritten with
     * the loaded article's column id. The ColumnLoader and ColumnChangedEvent filters compare
     * against this value.
     */
    private String columnId;
    private String fromPage;
    private boolean autoPlay;
    private String subscribeFrom;

    /**
     * Set to true by the first reply page's request callback and back to false if that request
     * errors. onLoadMore fetches further pages only while it is true, and onResume keeps
     * scheduling refreshes while it is false.
     */
    private boolean loadingMore;

    /**
     * Null until loadArticle receives a non-null detail. Support toggles change its supported flag
     * and count in place, and the changed object is passed to visible holders.
     */
    private ArticleDetail article;

    /**
     * Assigned only when loadColumnInfo gets a non-null column. getSubscriptionId and
     * getAssistantRole return null while it is unset.
     */
    private ColumnDetail column;
    /**
     * Filled by loadSupporters and edited in place by updateSupporters. The same list object is
     * handed to the adapter and to rebound holders.
     */
    private List<Author> supporters;

    /**
     * These tab-bar views stay null until initTabbar runs after a successful column load. They are
     * looked up again on every later column load.
     */
    private RelativeLayout supportTabbar;
    private RelativeLayout replyTabbar;
    private RelativeLayout shareTabbar;
    private TextView supportText;
    private ImageView supportIcon;
    /**
     * Built in initViews but given column data only in loadColumnInfo. bind is called there even
     * when the column result is null.
     */
    private BottomBarController bottomBar;

    /**
     * Delegates to createColumnAdapter so a subclass can swap the adapter. The casts to
     * ColumnAdapter used throughout this class rely on the adapter being a ColumnAdapter.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createColumnAdapter();
    }

    /**
     * Use this factory when the column id is known up front. Column-change filters can then match
     * before the article itself has loaded.
     */
    public static ColumnArticleDetailFragment newInstanceWithColumn(String columnId,
                                                                    String articleId,
                                                                    boolean autoPlay,
                                                                    String fromPage,
                                                                    String subscribeFrom) {
        ColumnArticleDetailFragment fragment = new ColumnArticleDetailFragment();
        Bundle args = new Bundle();
        args.putString(articleIdKey, articleId);
        args.putString("param_columns_id", columnId);
        args.putBoolean(autoPlayKey, autoPlay);
        args.putString("param_from_page", fromPage);
        args.putString("param_analysisSubscribeFrom", subscribeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the column id out of the arguments. columnId stays null until the article loads, so
     * ColumnChangedEvent and ColumnLoader notifications are ignored until then.
     */
    public static ColumnArticleDetailFragment newInstance(String articleId,
                                                          boolean autoPlay,
                                                          String fromPage,
                                                          String subscribeFrom) {
        ColumnArticleDetailFragment fragment = new ColumnArticleDetailFragment();
        Bundle args = new Bundle();
        args.putString(articleIdKey, articleId);
        args.putBoolean(autoPlayKey, autoPlay);
        args.putString("param_from_page", fromPage);
        args.putString("param_analysisSubscribeFrom", subscribeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 可加载两端
        setLoadMode(LoadMode.BOTH);

        // With no arguments, articleId is null and loadArticle becomes a no-op. In that case the
        // page never fills.
        Bundle args = getArguments();
        if (null != args) {
            articleId = args.getString(articleIdKey);
            autoPlay = args.getBoolean(autoPlayKey);
            fromPage = args.getString("param_from_page");
            columnId = args.getString("param_columns_id");
            subscribeFrom = args.getString("param_analysisSubscribeFrom");
        } else {
            articleId = null;
            autoPlay = false;
        }
        // Logged once per fragment creation, before anything loads. columnId is still null here
        // unless the column factory was used.
        logBrowse(fromPage, columnId, articleId);

        loadingMore = false;

        // 订阅分享微博事件
        addSubscription(bindLifecycle(EventBus.toObservable(ShareWeiboEvent.class))
                .subscribe(new Action1<ShareWeiboEvent>() {
                    @Override
                    public void call(ShareWeiboEvent event) {
                        // Weibo sharing waits for both article and column, because the share text
                        // is built from the article title, the column title and an absolute
                        // article URL from buildAbsoluteUrl. This fragment's hashCode is passed
                        // along with the share call.
                        if (article != null && column != null) {
                            WeiboShareHelper.share(getActivity(),
                                    "#知行付费社区#" + getArticleTitle(article) + "｜更多精彩内容尽在知行付费社区《" + getColumnTitle(column) + "》（分享自@知行）" + buildAbsoluteUrl("/column/article/" + getArticleId(article)),
                                    ColumnArticleDetailFragment.this.hashCode());
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors on this event stream are swallowed. The same empty handler is used
                    // for every bus subscription below.
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // 订阅分享微信事件
        addSubscription(bindLifecycle(EventBus.toObservable(ShareWechatEvent.class))
                .subscribe(new Action1<ShareWechatEvent>() {
                    @Override
                    public void call(ShareWechatEvent event) {
                        if (article != null && column != null) {
                            // WeChat friend sharing links to the article id on a fixed share host.
                            // It passes the article title as the title, a column-based description
                            // and the column owner's name, with the boolean argument false.
                            String firstUrl = "http://share.example/column/article/" + getArticleId(article);
                            ShareService.getInstance().shareToWechat(firstUrl,
                                    getArticleTitle(article),
                                    "更多精彩内容尽在知行付费社区《" + getColumnTitle(column) + "》",
                                    getOwnerName(column),
                                    false, ColumnArticleDetailFragment.this.hashCode());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // 订阅分享朋友圈事件
        addSubscription(bindLifecycle(EventBus.toObservable(ShareWechatMomentsEvent.class))
                .subscribe(new Action1<ShareWechatMomentsEvent>() {
                    @Override
                    public void call(ShareWechatMomentsEvent event) {
                        if (article != null && column != null) {
                            // The Moments variant uses the same link but passes the combined
                            // article and column title as both title and description, with the
                            // boolean argument true.
                            String firstUrl = "http://share.example/column/article/" + getArticleId(article);
                            ShareService.getInstance().shareToWechat(firstUrl,
                                    getArticleTitle(article) + "｜知行付费社区《" + getColumnTitle(column) + "》",
                                    getArticleTitle(article) + "｜知行付费社区《" + getColumnTitle(column) + "》",
                                    getOwnerName(column),
                                    true, ColumnArticleDetailFragment.this.hashCode());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // 订阅社区话题更新事件
        addSubscription(bindLifecycle(EventBus.toObservable(ColumnTalkRefreshEvent.class))
                .subscribe(new Action1<ColumnTalkRefreshEvent>() {
                    @Override
                    public void call(ColumnTalkRefreshEvent event) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // 点赞或取消点赞
        addSubscription(bindLifecycle(EventBus.toObservable(ArticleSupportEvent.class))
                .subscribe(new Action1<ArticleSupportEvent>() {
                    @Override
                    public void call(ArticleSupportEvent event) {
                        // The event carries the current support state, so it toggles: an article
                        // that is already supported gets cancelSupport, and any other gets
                        // supportArticle. This is the same decision the support tab makes in
                        // onClick.
                        if (event.isSupported()) {
                            cancelSupport();
                        } else {
                            supportArticle();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        addSubscription(bindLifecycle(EventBus.toObservable(AssistantPopupEvent.class))
                .subscribe(new Action1<AssistantPopupEvent>() {
                    @Override
                    public void call(AssistantPopupEvent event) {
                        // getSubscriptionId returns the loaded column's id or null, so the
                        // assistant popup only opens after the column has loaded. It also needs
                        // that id for the assistant requests.
                        if (getSubscriptionId() != null) {
                            showAssistantPopup(event.getName(), event.getAccountId(), event.isAssistant(), event.getAnchor());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        // After a login event the whole page is reloaded through refreshData.
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // 社区变化通知
        new ColumnLoader(new SoftReference<>(this), new ColumnLoader.ColumnNotifierListener() {
            @Override
            public void onNotify(int what, String type) {
                // The loader holds this fragment through a SoftReference. An empty notification
                // type is ignored, and only a type equal to the current columnId triggers a
                // reload. For example, a notification for column "7" refreshes a page whose
                // columnId is "7".
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                if (type.equals(columnId)) {
                    refreshData();
                }
            }
        });

        // 订阅社区信息更新事件
        addSubscription(bindLifecycle(EventBus.toObservable(ColumnChangedEvent.class))
                .subscribe(new Action1<ColumnChangedEvent>() {
                    @Override
                    public void call(ColumnChangedEvent columnChangedEvent) {
                        // Ignored while columnId is still empty, which happens when the fragment
                        // was opened through newInstance and the article has not loaded yet.
                        if (TextUtils.isEmpty(columnId)) {
                            return;
                        }
                        if (!columnId.equals(columnChangedEvent.getColumnId())) {
                            return;
                        }
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_article_detail_layout;
    }

    /**
     * Subclasses may override this to supply their own ColumnAdapter. The adapter is constructed
     * with the subscribeFrom source.
     */
    protected ColumnAdapter createColumnAdapter() {
        return new ColumnAdapter(subscribeFrom);
    }

    @Override
    protected void initViews() {
        super.initViews();

        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                goBack();
            }
        });
        // The toolbar share button uses the same helper and the same article-and-column guard as
        // the bottom share tab.
        findView(R.id.share_btn).setVisibility(View.VISIBLE);
        findView(R.id.share_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                if (article != null && column != null) {
                    ColumnShareHelper.getInstance().share(getActivity(), article, column);
                }
            }
        });

        TextView title = (TextView) findView(R.id.toolbar_title);
        title.setText("社长动态");

        // The bottom bar is handed the adapter's hashCode along with the subscription source and a
        // fixed page label.
        bottomBar = new BottomBarController(
                findView(R.id.frame_layout_subscribe_column_bottom_bar),
                ((ColumnAdapter) adapter).hashCode(),
                subscribeFrom,
                "文章页"
        );
    }

    /**
     * A pull-to-refresh restarts the whole chain from the article request. Supporters and the
     * first reply page reload only after the article and column succeed.
     */
    @Override
    protected void onRefreshList() {
        loadArticle();
    }

    /**
     * Further pages are requested only after the first reply page's request has set loadingMore.
     * Otherwise the loading indicator is simply stopped, so a pull-up does nothing.
     */
    @Override
    protected void onLoadMore() {
        if (loadingMore) {
            loadPage(false);
        } else {
            stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首页数据未加载成功时延迟刷新
        if (!loadingMore) {
            // The delayed refresh is tied to the fragment lifecycle and kept in its subscriptions.
            // While loadingMore stays false, each resume schedules another refresh 500 ms later.
            addSubscription(bindLifecycle(Observable.b(500L, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.mainThread()))
                    .c(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    /**
     * Requests supporters of target type "article" for this article, starting at offset 0 with a
     * limit of 10. On success it stores the list, starts the first reply page, and then gives the
     * list to the adapter. Replies load only from this success path, so when this request fails
     * the error goes to ErrorAction and no first reply page is requested by the chain.
     */
    private void loadSupporters() {
        ApiClient.getInstance().with(ApiConfig.get())
                .create(SupportApi.class)
                .getSupporters(null,
                        "article",
                        articleId,
                        null,
                        null,
                        0,
                        10)
                .a(AndroidSchedulers.mainThread())
                .b(Schedulers.c())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .subscribe(new Action1<List<Author>>() {
                    @Override
                    public void call(List<Author> supportAuthorList) {
                        supporters = supportAuthorList;
                        loadPage(true);
                        ((ColumnAdapter) adapter).setSupporters(supportAuthorList);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * An empty author name clears the adapter's assistant info. Otherwise the assistant is fetched
     * by that name, and a null result leaves whatever the adapter already holds.
     */
    private void bindAssistant(String authorName, ArticleDetail detail) {
        if (TextUtils.isEmpty(authorName)) {
            ((ColumnAdapter) adapter).setAssistantInfo((AssistantInfo) null);
        } else {
            ApiClient.getInstance().with(ApiConfig.get())
                    .create(AssistantApi.class)
                    .getAssistant(null, authorName)
                    .b(Schedulers.c()).a(AndroidSchedulers.mainThread()).subscribe(new Action1<AssistantInfo>() {
                @Override
                public void call(AssistantInfo assistantInfo) {
                    if (assistantInfo != null) {
                        ((ColumnAdapter) adapter).setAssistantInfo(assistantInfo);
                    }
                }
            }, new ErrorAction(getActivity()));
        }
    }

    /**
     * Errors go to ErrorAction. A null detail leaves the previous article in place and does not
     * continue the chain.
     */
    private void loadArticle() {
        if (!TextUtils.isEmpty(articleId)) {
            ApiClient.getInstance().with(ApiConfig.get())
                    .create(ArticleApi.class)
                    .getArticle((String) null,
                            articleId,
                            (String) null)
                    .b(Schedulers.c())
                    .a(AndroidSchedulers.mainThread())
                    .a(new Action0() {
                        @Override
                        public void call() {
                        }
                    }).a(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            })
                    .subscribe(new Action1<ArticleDetail>() {
                        @Override
                        public void call(ArticleDetail detail) {
                            if (null != detail) {
                                // The article is stored before the column request starts, and
                                // loadColumnInfo receives it directly. columnId is only updated
                                // afterwards, which does not matter because the column request
                                // reads the id from the article.
                                article = detail;
                                loadColumnInfo(article);
                                columnId = article.getColumnId();
                            }
                        }
                    }, new ErrorAction(getActivity()));
        }
    }

    /**
     * Any exception, such as a null author, becomes null. bindAssistant treats that as empty and
     * clears the assistant info.
     */
    private String getAuthorName(ArticleDetail article) {
        try {
            return article.getAuthor().getName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * On success it binds the bottom bar, and for a non-null column it stores it, pushes column
     * and article into the adapter, resolves assistant info and starts loadSupporters. It then
     * toggles the bottom bar by subscription and repaints the tab bar.
     */
    private void loadColumnInfo(final ArticleDetail article) {
        ApiClient.getInstance().with(ApiConfig.get())
                .create(ColumnApi.class)
                .getColumn(null, article.getColumnId(), null)
                .b(Schedulers.c()).a(AndroidSchedulers.mainThread())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .subscribe(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail detail) {
                        bottomBar.bind(detail);
                        if (null != detail) {
                            column = detail;
                            ((ColumnAdapter) adapter).setArticle(column, article, autoPlay, ColumnStatistics.getStatus(column));
                            ColumnStatistics.record(column);
                            // An author with both a name and an avatar clears the assistant info.
                            // Otherwise the assistant is looked up by author name. For example, a
                            // named author with a null avatar triggers the lookup, and a null
                            // author leads to getAuthorName returning null, which clears it.
                            if (article.getAuthor() != null && article.getAuthor().getName() != null && article.getAuthor().getAvatar() != null) {
                                ((ColumnAdapter) adapter).setAssistantInfo((AssistantInfo) null);
                            } else {
                                bindAssistant(getAuthorName(article), article);
                            }
                            loadSupporters();
                            // The bottom tab bar is shown only for subscribed columns.
                            // isSubscribed turns any exception into false, which hides the bar.
                            if (isSubscribed(detail)) {
                                findView(R.id.relative_bottom_bar).setVisibility(View.VISIBLE);
                            } else {
                                findView(R.id.relative_bottom_bar).setVisibility(View.GONE);
                            }
                            initTabbar();
                        }
                    }
                }, new ErrorAction(getContext()));
    }

    /**
     * Any exception while reading the flag counts as not subscribed.
     */
    private boolean isSubscribed(ColumnDetail detail) {
        try {
            return detail.isSubscribed();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first page starts at offset 0. Later pages start at the number of replies the adapter
     * already holds. For example, with 40 replies shown, the next request asks for 20 replies from
     * offset 40.
     */
    private void loadPage(final boolean isFirst) {
        Integer offset;
        if (isFirst) {
            offset = 0;
        } else {
            offset = ((ColumnAdapter) adapter).getReplies().size();
        }
        ApiClient.getInstance().with(ApiConfig.get())
                .create(ArticleApi.class)
                .getReplies(null,
                        articleId,
                        null,
                        null,
                        offset,
                        20)
                .b(Schedulers.c()).a(AndroidSchedulers.mainThread())
                .a(new Action0() {
                    @Override
                    public void call() {
                        // Only the first page's request sets loadingMore, which unlocks onLoadMore
                        // and stops onResume from scheduling refreshes.
                        if (isFirst) {
                            loadingMore = true;
                        }
                    }
                }).a(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // If the first page's request errors, loadingMore is reset so that onResume will
                // retry the refresh.
                if (isFirst) {
                    loadingMore = false;
                }
            }
        }).e(new Action0() {
            @Override
            public void call() {
                // This callback stops the list's loading indicator for this request.
                stopLoading();
            }
        })
                .subscribe(new Action1<List<ArticleReply>>() {
                    @Override
                    public void call(List<ArticleReply> articleReplies) {
                        // The first page replaces the adapter's replies. A later page that is null
                        // or empty only shows a "no more" toast, and any other later page is
                        // appended.
                        if (isFirst) {
                            ((ColumnAdapter) adapter).setReplies(articleReplies);
                        } else {
                            if (articleReplies == null || articleReplies.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((ColumnAdapter) adapter).addReplies(articleReplies);
                            }
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Expects article and supporters to be loaded and nickName to be non-null. Un-supporting
     * lowers the count by one, for example from 5 to 4, and removes only the first supporter whose
     * nickname matches. Supporting raises the count by one and puts a new Author carrying just the
     * nickname at the front of the list.
     */
    public void updateSupporters(boolean supported, String nickName) {
        article.setSupported(supported);
        if (!supported) {
            article.setSupportCount(Integer.valueOf(article.getSupportCount() - 1));
            for (int i = 0; i < supporters.size(); i++) {
                if (nickName.equals(supporters.get(i).getNickname())) {
                    supporters.remove(i);
                    break;
                }
            }
        } else {
            article.setSupportCount(Integer.valueOf(article.getSupportCount() + 1));
            Author author = new Author();
            author.setNickname(nickName);
            supporters.add(0, author);
        }
    }

    /**
     * Runs only with a LinearLayoutManager. It first updates the model through updateSupporters,
     * then rebinds the first ColumnItemHolder found in the visible range and stops there. If no
     * such holder is visible, only the model changes.
     */
    private void updateVisibleHolders(boolean isSupportE) {
        if (null != recyclerView && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            // The current user's nickname is the key used to add or remove this user from the
            // supporters list.
            String nickName = AccountService.getInstance().getCurrentUser().getNickname();
            updateSupporters(isSupportE, nickName);

            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ColumnItemHolder) {
                    ((ColumnItemHolder) holder).bind(article, column, supporters, subscribeFrom);
                    break;
                }
            }
        }
    }

    /**
     * Runs after each column load and after each support toggle. It looks up the tab views again,
     * sets this fragment as their listener, relabels the share tab with the invitation icon and
     * text, and colors the support tab by the article's supported flag.
     */
    private void initTabbar() {
        supportTabbar = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_support);
        replyTabbar = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_reply);
        shareTabbar = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_share);

        supportTabbar.setOnClickListener(this);
        replyTabbar.setOnClickListener(this);
        shareTabbar.setOnClickListener(this);

        supportText = (TextView) findView(R.id.text_view_column_tabbar_support);
        supportIcon = (ImageView) findView(R.id.image_view_column_tabbar_support_icon);
        View shareIcon = findView(R.id.image_view_column_tabbar_share_icon);
        shareIcon.setBackgroundResource(R.drawable.invitation_tabbar);
        TextView shareTitle = (TextView) findView(R.id.text_view_column_tabbar_share);
        shareTitle.setText("请朋友读");

        // The blue icon and text color mark an article already supported. A null article counts as
        // not supported through isPraised.
        if (isPraised(article)) {
            supportIcon.setBackgroundResource(R.drawable.praise_blue_tabbar);
            supportText.setTextColor(Color.parseColor("#829FD1"));
        } else {
            supportIcon.setBackgroundResource(R.drawable.praise_tabbar);
            supportText.setTextColor(Color.parseColor("#4A4A4A"));
        }
    }

    /**
     * Any exception, including a null article, counts as not supported. Before the article loads,
     * the support tab therefore offers to support.
     */
    private boolean isPraised(ArticleDetail articleDetail) {
        try {
            return articleDetail.isSupported();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard can drop a click before any tab action runs.
        if (!ClickGuard.isClickable()) return;
        switch (v.getId()) {
            case R.id.relative_layout_column_tabbar_support:
                // The toggle direction comes from the article's own flag, so the tab always does
                // the opposite of the current state.
                if (isPraised(article)) {
                    cancelSupport();
                } else {
                    supportArticle();
                }
                break;
            case R.id.relative_layout_column_tabbar_reply:
                // Reply needs both ids. It tracks the click with the column and article ids, then
                // opens the reply sheet in "article_reply" mode.
                if (article != null && column != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("sub_id", column.getId());
                    params.put("sub_article_id", article.getId());
                    Analytics.getInstance()
                            .track(getActivity(), "点击社区文章评论", params);
                    ColumnReplyOrForwardFragment
                            .newInstance("article_reply", article.getId(), column.getId())
                            .show();
                }
                break;
            case R.id.relative_layout_column_tabbar_share:
                if (article != null && column != null) {
                    ColumnShareHelper.getInstance().share(getActivity(), article, column);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes this user's support for the article. On success it shows a toast, tracks the event
     * with columnId, which is null if no article has loaded and the column factory was not used,
     * clears the supported flag, repaints the tab bar, and updates the count and supporters list
     * through updateVisibleHolders.
     */
    private void cancelSupport() {
        ApiClient.getInstance().with(ApiConfig.get()).create(SupportApi.class)
                .deleteSupport(null, "article", articleId)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .subscribe(new Action1<CancelSupportResult>() {
                    @Override
                    public void call(CancelSupportResult cancelSupportResult) {
                        showToast("取消成功");
                        //信息埋点
                        Map<String, String> params = new HashMap<>();
                        params.put("sub_id", columnId);
                        params.put("sub_article_id", articleId);
                        params.put("type", "取消点赞");
                        Analytics.getInstance().track(getActivity(), "点赞社区文章", params);
                        article.setSupported(false);
                        initTabbar();
                        updateVisibleHolders(false);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * The mirror of cancelSupport: it posts a support request for target type "article" and this
     * article id. On success it sets the flag, repaints the tab bar and adds the current user to
     * the front of the supporters list, incrementing the count.
     */
    private void supportArticle() {
        SupportRequest request = new SupportRequest();
        request.setTargetType("article");
        request.setTargetId(articleId);
        ApiClient.getInstance().with(ApiConfig.get())
                .create(SupportApi.class)
                .postSupport(null, request)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {


                    }
                })
                .subscribe(new Action1<SupportResult>() {
                    @Override
                    public void call(SupportResult supportResult) {
                        showToast("点赞成功");
                        //信息埋点
                        Map<String, String> params = new HashMap<>();
                        params.put("sub_id", columnId);
                        params.put("sub_article_id", articleId);
                        params.put("type", "点赞");
                        Analytics.getInstance().track(getActivity(), "点赞社区文章", params);
                        article.setSupported(true);
                        initTabbar();
                        updateVisibleHolders(true);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Any of the three values may be null, for example columnId when the fragment was opened
     * through newInstance.
     */
    private void logBrowse(String fromPage, String articleColumnId, String articleId) {
        Map<String, String> params = new HashMap<>();
        params.put("from", fromPage);
        params.put("sub_id", articleColumnId);
        params.put("sub_article_id", articleId);
        Analytics.getInstance().track(getContext(), "浏览付费社区文章", params);
    }

    /**
     * Like the other small getters below, it turns any exception, including a null argument, into
     * a null result, so callers such as the share handlers never throw here.
     */
    private String getColumnTitle(ColumnDetail detail) {
        try {
            return detail.getTitle();
        } catch (Exception e) {
            return null;
        }
    }

    private String getArticleId(ArticleDetail detail) {
        try {
            return detail.getId();
        } catch (Exception e) {
            return null;
        }
    }

    private String getArticleTitle(ArticleDetail detail) {
        try {
            return detail.getTitle();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the http scheme, the configured API host and the path. A path of "/column/article/42"
     * becomes the scheme, the host and then that path.
     */
    private String buildAbsoluteUrl(String path) {
        return "http://" + ApiHostConfig.getHost() + path;
    }

    private String getOwnerName(ColumnDetail detail) {
        try {
            return detail.getOwner().getName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The role parameter receives the event's account id and is later sent as the account id or
     * the assistant id. status true means the person already holds the assistant role, so the
     * popup offers to cancel it; false offers to set it. The popup is 420 by 120 pixels and is
     * shown below the anchor, shifted 350 pixels left and 45 up.
     */
    private void showAssistantPopup(final String name, final int role, final boolean status, View anchor) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.set_assistant_pop_layout, null);
        if (!status) {
            ((TextView) view.findViewById(R.id.text_view_set_assistant)).setText("设为" + getAssistantRole());
        } else {
            ((TextView) view.findViewById(R.id.text_view_set_assistant)).setText("取消" + getAssistantRole());
        }
        final PopupWindow popupWindow = new PopupWindow(view, 420, 120);
        popupWindow.setAnimationStyle(R.anim.push_right_in);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Being focusable and outside-touchable with a transparent background lets a tap outside
        // the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, -350, -45);
        view.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                // The popup closes before a confirmation dialog opens, and the chosen action runs
                // only if the user confirms. Cancelling just dismisses the dialog.
                popupWindow.dismiss();
                if (status) {
                    ColumnConfirmAssistantDialog.withText(String.format(Locale.getDefault(), " 要把%s的%s权限取消吗？", name, getAssistantRole()))
                            .setOnConfirmListener(new BaseConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onClick(DialogFragment dialog, Bundle arguments) {
                                    // The account id is turned into a string because
                                    // deleteAssistant takes the id as text.
                                    cancelAssistant("" + role);
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new BaseConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onClick(DialogFragment dialog, Bundle arguments) {
                                    dialog.dismiss();
                                }
                            })
                            .show(ColumnArticleDetailFragment.this);
                } else {
                    ColumnConfirmAssistantDialog.withText(String.format(Locale.getDefault(), " 确定要把%s设置为你的%s吗？", name, getAssistantRole()))
                            .setOnConfirmListener(new BaseConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onClick(DialogFragment dialog, Bundle arguments) {
                                    setAssistant(role);
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new BaseConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onClick(DialogFragment dialog, Bundle arguments) {
                                    dialog.dismiss();
                                }
                            })
                            .show(ColumnArticleDetailFragment.this);
                }
            }
        });
    }

    /**
     * Returns null while the column is unset. The popup and dialog texts then contain that null.
     */
    private String getAssistantRole() {
        try {
            return column.getAssistantRole();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts a request of type "assistant" for the given account id to the current column. On
     * success it refreshes this page and posts AssistantChangedEvent with the column id so other
     * listeners can react.
     */
    private void setAssistant(int role) {
        AssistantRequest assistantRequest = new AssistantRequest();
        assistantRequest.setType("assistant");
        assistantRequest.setAccountId(Integer.valueOf(role));
        ApiClient.getInstance().with(ApiConfig.get()).create(ColumnApi.class)
                .postAssistant(null, getSubscriptionId(), assistantRequest)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure shows its own toast here, and ErrorAction also receives the
                        // error.
                        showToast("设置失败");
                    }
                })
                .subscribe(new Action1<SupportResult>() {
                    @Override
                    public void call(SupportResult supportResult) {
                        showToast("设置成功");
                        refreshData();
                        EventBus.post(new AssistantChangedEvent(getSubscriptionId()));
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Returns the loaded column's id or null. Callers use it both as the request id and as a guard
     * that the column has loaded.
     */
    private String getSubscriptionId() {
        try {
            return column.getId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the given assistant id from the current column. On success it refreshes the page and
     * posts AssistantChangedEvent, as setAssistant does.
     */
    private void cancelAssistant(String id) {
        ApiClient.getInstance().with(ApiConfig.get()).create(ColumnApi.class)
                .deleteAssistant(null, getSubscriptionId(), id)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("取消失败");
                    }
                })
                .subscribe(new Action1<CancelSupportResult>() {
                    @Override
                    public void call(CancelSupportResult cancelSupportResult) {
                        showToast("取消成功");
                        refreshData();
                        EventBus.post(new AssistantChangedEvent(getSubscriptionId()));
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Before the article loads, view_content is an empty string. articleId and fromPage can still
     * be null because they come straight from the arguments.
     */
    @Override
    public Map<String, Object> getTrackProperties() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_target", "详情页");
        params.put("scene", "付费社区");
        params.put("view_scene", "付费社区");
        params.put("view_content", article != null ? article.getTitle() : "");
        params.put("view_content_id", articleId);
        params.put("from", fromPage);
        return params;
    }
}
