/*
 * Shows a paid column's detail screen: a collapsing header, a two-page pager switched by a radio
 * group, a bottom action bar, a card above the pager, and an image-share overlay used for one
 * configured column. The factory and saved state supply the column id and entry data, onCreate
 * subscribes to bus events, and onResume starts loadColumnDetail after a 500 ms delay for
 * logged-in users. A successful load stores the column in columnDetail and progress, then drives
 * header binding, menu, pager, action buttons, prompts and the choice of card; finished columns
 * also fetch a certificate and rebuild the menu. The forwardCardShown and goalCardShown flags are
 * shared by the card code and the tab switching, which decide whether the card reappears on the
 * first page. initView must run before any load, because every load callback writes into the views
 * it looks up.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.column.ColumnApiClient;
import com.veltadex.api.column.model.Column;
import com.veltadex.api.column.model.ColumnCertificate;
import com.veltadex.api.column.model.ColumnSettings;
import com.veltadex.api.column.model.Flag;
import com.veltadex.api.column.model.FlagDetail;
import com.veltadex.api.column.model.Respondent;
import com.veltadex.api.column.model.Scholarship;
import com.veltadex.api.column.service.CertificateService;
import com.veltadex.api.column.service.ColumnService;
import com.veltadex.api.forward.ForwardApiClient;
import com.veltadex.api.forward.model.AnswerContent;
import com.veltadex.api.forward.model.ColumnForward;
import com.veltadex.api.forward.model.ForwardAnswer;
import com.veltadex.api.forward.model.ForwardArticle;
import com.veltadex.api.forward.model.ForwardAuthor;
import com.veltadex.api.forward.model.ForwardPost;
import com.veltadex.api.forward.model.ForwardQuestion;
import com.veltadex.api.forward.service.ForwardService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.ShareCallbackEvent;
import com.veltadex.fanta.common.model.event.ShareResultEvent;
import com.veltadex.fanta.common.util.BooleanUtil;
import com.veltadex.fanta.common.util.DimenUtil;
import com.veltadex.fanta.common.util.ImageOptionsUtil;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.util.QrCodeUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.PromptView;
import com.veltadex.fanta.common.view.customview.WavingView;
import com.veltadex.fanta.core.AnalyticsTracker;
import com.veltadex.fanta.feature.column.adapter.ColumnDetailPagerAdapter;
import com.veltadex.fanta.feature.column.event.ColumnFlagCreatedEvent;
import com.veltadex.fanta.feature.column.event.HidePromptEvent;
import com.veltadex.fanta.feature.column.event.RefreshColumnEvent;
import com.veltadex.fanta.feature.column.helper.CertificateShownStore;
import com.veltadex.fanta.feature.column.helper.ColumnMenuPopup;
import com.veltadex.fanta.feature.column.helper.ColumnShareHelper;
import com.veltadex.fanta.feature.column.helper.GoalCardHelper;
import com.veltadex.fanta.feature.column.helper.PromptHelper;
import com.veltadex.fanta.feature.column.util.CertificateHelper;
import com.veltadex.fanta.feature.column.util.ViewBitmapHelper;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.eventbus.EventBus;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.config.AppConfig;
import com.veltadex.fanta.feature.exposure.ColumnExposureTracker;
import com.veltadex.fanta.feature.weibo.WeiboShareHelper;
import com.veltadex.fanta.service.AccountManager;
import com.veltadex.fanta.service.wechat.WeChatShareHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 付费社区
 */
public final class ColumnDetailFragment extends GKBaseFragment implements
        AppBarLayout.OnOffsetChangedListener,
        ViewPager.OnPageChangeListener, BackPressHandler {

    // 入口来源
    public enum EntrySource {
        /**
         * PRESENTER leaves the pager on its first page; COMMUNITY makes setupPager check the post
         * radio when the adapter is first built, which moves the pager to page 1 through
         * switchTab.
         */
        PRESENTER,
        COMMUNITY
    }

    /**
     * Created once, lazily, by setupPager after the first successful load, and reused by every
     * later load; the RefreshColumnEvent filter compares its hash code against the event's.
     */
    private ColumnDetailPagerAdapter pagerAdapter;

    private TextView columnNameView;
    private ImageView columnImage;
    private TextView respondentNameView;
    private TextView columnEndedView;
    private RadioGroup radioGroup;
    private RadioButton articleRadio;

    private RelativeLayout bottomBar;
    private TextView toAllQuestionView;
    private TextView publishView;
    private TextView askView;
    private PromptView allQuestionPrompt;
    private PromptView communityPrompt;

    private DisplayImageOptions roundedOptions;
    private DisplayImageOptions plainOptions;
    private ImageView titleBarBgImage;
    private TextView toolbarTitleTransparent;
    private ImageView toolbarNavTransparent;
    private WavingView wavingBg;
    private ImageView menuButtonTransparent;
    private ImageView searchButtonTransparent;

    private ViewPager viewPager;

    /**
     * Last column returned by loadColumnDetail, assigned only in its success callback; helpers
     * that null-check it treat null as nothing loaded yet.
     */
    private Column columnDetail;
    /**
     * Kept only when CertificateHelper.isValid accepts the fetched certificate; setupMenu reads it
     * for the certificate item's condition and title, and "" is used as the title while it is
     * null.
     */
    private ColumnCertificate subscriptionInfo;

    /**
     * Entry data set by newInstance and carried across recreation through onSaveInstanceState and
     * onCreate; from is sent with analytics, fromSource is passed on to the pager adapter and
     * detail pages.
     */
    private String from;
    private String fromSource;
    private String columnId;

    private LinearLayout forwardCard;
    private TextView titleView;
    private AvatarView avatarView;
    /**
     * Either flag being true makes a return to the first page show forwardCard again;
     * forwardCardShown belongs to the recommendation card, goalCardShown to the goal and report
     * cards.
     */
    private boolean forwardCardShown = false;
    private boolean goalCardShown = false;
    /**
     * Parsed from the Progress response header on each load; it sets the "course" tab label and is
     * passed to GoalCardHelper to pick the card and the menu's goal item.
     */
    private int progress;

    //付费社区入口
    private EntrySource entrySource;
    /**
     * When true, a back press pops two entries (popBack(2)) instead of closing this fragment
     * alone.
     */
    private boolean adShown;
    /**
     * True from the start of a column request until it completes or fails; onResume skips a new
     * load while it is set.
     */
    private boolean isLoading;


    /**
     * papiShareDialog is the full-screen share overlay with the buttons; papiShareView holds
     * papiShareLayout, the layout the share buttons turn into a bitmap, and the QR image.
     */
    private RelativeLayout papiShareDialog;
    private RelativeLayout papiShareView;
    private RelativeLayout certificateDialog;
    private LinearLayout papiShareLayout;

    /**
     * Fields are assigned directly on the new instance rather than through arguments, so they
     * survive recreation only through the Bundle written in onSaveInstanceState.
     */
    public static ColumnDetailFragment newInstance(
            String columnId,
            String from,
            boolean adShown,
            String fromSource,
            EntrySource entrySource
    ) {
        ColumnDetailFragment fragment = new ColumnDetailFragment();
        fragment.columnId = columnId;
        fragment.from = from;
        fragment.adShown = adShown;
        fragment.fromSource = fromSource;
        fragment.entrySource = entrySource;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match those read in onCreate; entrySource goes in as a
        // Serializable enum.
        super.onSaveInstanceState(outState);
        outState.putString("columnId", columnId);
        outState.putString("from", from);
        outState.putBoolean("adShown", adShown);
        outState.putString("fromSource", fromSource);
        outState.putSerializable("entrySource", entrySource);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_columns_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment starts with null fields, so the values saved in onSaveInstanceState
        // are read back before any request uses columnId.
        if (savedInstanceState != null) {
            columnId = savedInstanceState.getString("columnId");
            from = savedInstanceState.getString("from");
            adShown = savedInstanceState.getBoolean("adShown");
            fromSource = savedInstanceState.getString("fromSource");
            entrySource = (EntrySource) savedInstanceState.getSerializable("entrySource");
        }

        // Starts each creation in the not-loading state, so the first onResume may start a load.
        isLoading = false;

        // 生成加载图片的配置项
        roundedOptions = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.color.color_transparent)
                .showImageOnFail(R.color.color_transparent)
                .showImageForEmptyUri(R.color.color_transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 生成加载图片无效果的配置项
        plainOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.color_transparent)
                .showImageOnFail(R.color.color_transparent)
                .showImageForEmptyUri(R.color.color_transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // trace: 打开了专栏
        trackOpenColumn(from, columnId);

        // Child pages post RefreshColumnEvent carrying their adapter's hash code; only events
        // whose code equals this fragment's pagerAdapter trigger a reload, so another open column
        // screen's events are ignored. Errors are dropped so the subscription does not end with a
        // crash.
        addSubscription(bindLifecycle(
                EventBus.toObservable(RefreshColumnEvent.class)
        ).filter(new Func1<RefreshColumnEvent, Boolean>() {
            @Override
            public Boolean call(RefreshColumnEvent event) {
                return pagerAdapter.hashCode() == event.getAdapterHashCode();
            }
        }).subscribe(new Action1<RefreshColumnEvent>() {
            @Override
            public void call(RefreshColumnEvent event) {
                loadColumnDetail();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
            }
        }));

        // 隐藏全部问题提示
        addSubscription(bindLifecycle(
                EventBus.toObservable(HidePromptEvent.class)
        ).filter(new Func1<HidePromptEvent, Boolean>() {
            @Override
            public Boolean call(HidePromptEvent event) {
                return columnDetail.getId().equals(event.getColumnId()) &&
                        HidePromptEvent.Type.ALL_QUESTION == event.getType();
            }
        }).subscribe(new Action1<HidePromptEvent>() {
            @Override
            public void call(HidePromptEvent event) {
                allQuestionPrompt.setVisibility(View.GONE);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
            }
        }));

        // The share helpers are given this fragment's hashCode, and results come back tagged with
        // it; matching the code keeps results from other screens out. A result code of 0 is the
        // only one tracked as success.
        addSubscription(EventBus.toObservable(ShareResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ShareResultEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareResultEvent event) {
                        return ColumnDetailFragment.this.hashCode() == event.getHashCode();
                    }
                })
                .subscribe(new Action1<ShareResultEvent>() {
                    @Override
                    public void call(ShareResultEvent event) {
                        if (event.getCode() == 0) {
                            trackShareSuccess(event.getChannel());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));

        // Every matching callback shows its message as a toast; only the code 24928 is tracked as
        // a successful share.
        addSubscription(EventBus.toObservable(ShareCallbackEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ShareCallbackEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareCallbackEvent event) {
                        return ColumnDetailFragment.this.hashCode() == event.getHashCode();
                    }
                }).subscribe(new Action1<ShareCallbackEvent>() {
                    @Override
                    public void call(ShareCallbackEvent event) {
                        Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
                        if (24928 == event.getCode()) {
                            trackShareSuccess(event.getChannel());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));

        //创建栏目状态flag事件
        addSubscription(EventBus.toObservable(ColumnFlagCreatedEvent.class)
                .filter(new Func1<ColumnFlagCreatedEvent, Boolean>() {
                    @Override
                    public Boolean call(ColumnFlagCreatedEvent event) {
                        return columnId != null && columnId.equals(event.getColumnId());
                    }
                }).subscribe(new Action1<ColumnFlagCreatedEvent>() {
                    @Override
                    public void call(ColumnFlagCreatedEvent event) {
                        updateColumnStatus(event.getFlagId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                    }
                }));
    }

    /**
     * Sends a "分享成功" event with a fixed page value and the channel label, for example "微信" from
     * the share button or the channel carried by a share event.
     */
    private void trackShareSuccess(String channel) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("page", "papi活动");
        properties.put("channel", channel);
        AnalyticsTracker.getInstance().trackEvent("分享成功", properties);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user returning to the screen gets a fresh load after 500 ms unless one is
        // already running; the timer is bound to the lifecycle so it stops with the fragment.
        if (AccountManager.getInstance().isLoggedIn() && !isLoading) {
            addSubscription(bindLifecycle(
                    Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            ).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    loadColumnDetail();
                }
            }));
        }
        // Runs on every resume with whatever columnDetail holds, which is null before the first
        // load completes.
        updatePromptVisibility();
    }

    /**
     * The community prompt takes priority: while it is visible, the all-questions prompt keeps its
     * current visibility; only when the community prompt is hidden is the all-questions prompt
     * decided by PromptHelper.
     */
    private void updatePromptVisibility() {
        if (PromptHelper.shouldShowCommunityPrompt(columnDetail)) {
            // 社区引导文案
            communityPrompt.setVisibility(View.VISIBLE);
        } else {
            communityPrompt.setVisibility(View.GONE);
            // 全部问题引导文案
            if (PromptHelper.shouldShowAllQuestionPrompt(columnDetail)) {
                allQuestionPrompt.setVisibility(View.VISIBLE);
            } else {
                allQuestionPrompt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView() {
        communityPrompt = (PromptView) findView(R.id.communityPrompt);
        allQuestionPrompt = (PromptView) findView(R.id.allQuestionPrompt);
        viewPager = (ViewPager) findView(R.id.viewPager);

        columnImage = (ImageView) findView(R.id.columns_img);
        columnNameView = (TextView) findView(R.id.columns_name);
        columnEndedView = (TextView) findView(R.id.column_ended);
        respondentNameView = (TextView) findView(R.id.respondent_name);

        bottomBar = (RelativeLayout) findView(R.id.bottom_bar);
        toAllQuestionView = (TextView) findView(R.id.to_all_question);
        publishView = (TextView) findView(R.id.column_publish);
        askView = (TextView) findView(R.id.column_ask);

        titleBarBgImage = (ImageView) findView(R.id.image_view_title_bar_bg);
        toolbarTitleTransparent = (TextView) findView(R.id.toolbar_title_bg_transparent);
        toolbarNavTransparent = (ImageView) findView(R.id.toolbar_nav_bg_transparent);
        menuButtonTransparent = (ImageView) findView(R.id.menu_btn_bg_transparent);
        searchButtonTransparent = (ImageView) findView(R.id.search_btn_bg_transparent);
        wavingBg = (WavingView) findView(R.id.wavingView_bg_transparent);

        forwardCard = (LinearLayout)findView(R.id.forward_card);
        avatarView = (AvatarView) findView(R.id.avatar);
        titleView = (TextView) findView(R.id.title);

        // 监听AppBar滚动事件
        final AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(this);

        radioGroup = (RadioGroup) findView(R.id.radioGroup);
        articleRadio = (RadioButton) findView(R.id.article);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switchTab(checkedId);
            }
        });

        initToolbar();

        papiShareDialog = (RelativeLayout)findView(R.id.dialog_share_column_detail_papi);
        papiShareView = (RelativeLayout) findView(R.id.dialog_share_column_detail_papi_shareview);
        papiShareLayout =(LinearLayout)papiShareView.findViewById(R.id.linear_layout_papi_shareview);

        certificateDialog = (RelativeLayout)findView(R.id.dialog_column_certificate);
        // Tapping anywhere on the certificate overlay hides it if it is showing.
        certificateDialog.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {
                if(certificateDialog.getVisibility() != View.GONE)
                    certificateDialog.setVisibility(View.GONE);
            }
        });
    }




    /**
     * The first tab's label depends on the column type: for "course" it shows the progress, e.g.
     * progress 35 gives "学习计划 35%"; other types get a fixed label. The adapter, listeners and
     * title-bar tap are set up only on the first call, so later loads change only the label.
     */
    private void setupPager(String from) {
        if ("course".equals(from)) {
            articleRadio.setText(String.format(Locale.getDefault(),"学习计划 %d%s",progress,"%"));
        } else {
            articleRadio.setText("社长动态");
        }
        if (pagerAdapter == null) {
            // A limit of 2 keeps both pages alive when switching between them.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));

            pagerAdapter = new ColumnDetailPagerAdapter(getChildFragmentManager(), columnId, from, fromSource);
            viewPager.setAdapter(pagerAdapter);
            // Clearing first ensures this fragment is registered once, so onPageSelected is not
            // delivered twice.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(this);

            // 进入付费社区的入口切换不同页面
            if (entrySource != null) {
                switch (entrySource) {
                    case PRESENTER:
                        break;
                    case COMMUNITY:
                        radioGroup.check(R.id.post);
                        break;
                    default:
                        break;
                }
            }



            // Tapping the transparent title bar scrolls the page currently shown to its top
            // through the adapter.
            findView(R.id.relative_layout_title_bar_bg_transparent).setOnClickListener(
                    new DebouncedClickListener() {
                        @Override
                        protected void onDebouncedClick(int position, View view) {
                            pagerAdapter.scrollToTop(viewPager.getCurrentItem());
                        }
                    }
            );
        }
    }

    /**
     * Besides hiding the prompt, records it as shown for this column so PromptHelper stops
     * offering it.
     */
    private void hideCommunityPrompt() {
        communityPrompt.setVisibility(View.GONE);
        PromptHelper.markCommunityPromptShown(columnDetail);
    }

    /**
     * The back arrow runs the same logic as the system back key, so open overlays close before the
     * screen is left.
     */
    private void initToolbar() {

        toolbarNavTransparent.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {
                onBackPressed();
            }
        });

        wavingBg.setVisibility(View.GONE);
        wavingBg.setWaveColor(R.color.color_white);
        wavingBg.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {

            }
        });

    }


    /**
     * Sets the toolbar title and, only when columnId is set, shows and wires the menu and search
     * buttons. The popup receives listeners for share, unsubscribed detail, the share overlay, the
     * certificate and goal-card dismissal, plus conditions computed here: whether columnId equals
     * AppConfig.getPapiColumnId(), whether the certificate is valid and the column finished, the
     * certificate title, and GoalCardHelper.canSetGoal. It runs again after a certificate loads so
     * the popup gets the new values.
     */
    private void setupMenu(final Column column) {

        toolbarTitleTransparent.setText(column.getName());
        if (columnId != null){
            menuButtonTransparent.setVisibility(View.VISIBLE);
            searchButtonTransparent.setVisibility(View.VISIBLE);

            menuButtonTransparent.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(int position, View view) {
                    ColumnMenuPopup.show(view, new ColumnMenuPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            ColumnShareHelper.getInstance().share(getActivity(), columnId, column);
                        }
                    }, new ColumnMenuPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            UnsubscribedColumnDetailFragment.newInstance(columnId, false, "付费社区").show();
                        }
                    }, new ColumnMenuPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            //papiShare
                            papiShareDialog.setVisibility(View.VISIBLE);
                            setupShareDialog(column);
                        }
                    }, columnId != null && columnId.equals(AppConfig.getPapiColumnId()), new ColumnMenuPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            CertificateHelper.showCertificate(ColumnDetailFragment.this, subscriptionInfo, column);
                        }
                    }, CertificateHelper.isValid(subscriptionInfo) && BooleanUtil.isTrue(column.getIsFinished()),
                            subscriptionInfo != null ? subscriptionInfo.getTitle() : "",
                            new ColumnMenuPopup.OnItemClickListener() {
                                @Override
                                public void onItemClick() {
                                    dismissForwardCard();
                                }

                            }, GoalCardHelper.canSetGoal(column, progress));
                }
            });

            // 搜索
            searchButtonTransparent.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(int position, View view) {
                    ColumnSearchFragment.newInstance(columnId, column.getName()).show();
                }
            });
        } else {
            menuButtonTransparent.setVisibility(View.GONE);
            searchButtonTransparent.setVisibility(View.GONE);

        }

    }

    /**
     * Shows the bottom bar and the publish button only when canPublishPost allows it; the
     * all-questions, publish and ask handlers each open their page only after
     * AccountManager.checkLogin succeeds.
     */
    private void showActionButtons() {
        bottomBar.setVisibility(View.VISIBLE);
        if (canPublishPost()) {
            publishView.setVisibility(View.VISIBLE);
        } else {
            publishView.setVisibility(View.GONE);
        }

        toAllQuestionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {
                if (AccountManager.getInstance().checkLogin()) {
                    ColumnQuestionListFragment.newInstance(columnId).show();
                }
            }
        });

        publishView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {
                // The publish click is tracked before the login check, so it is counted even when
                // the user is not logged in.
                HashMap<String, String> properties = new HashMap<>();
                properties.put("sub_id", columnId);
                AnalyticsTracker.getInstance().track(getActivity(), "发表付费社区讨论", properties);

                // 发布话题
                if (AccountManager.getInstance().checkLogin()) {
                    PublishColumnPostFragment
                            .newInstance(columnId, getAuthorId()).show();
                }
            }
        });

        askView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {
                trackQuestionButtonClick(columnId);
                if (AccountManager.getInstance().checkLogin()) {
                    // Answers count as open only when settings exist and getIsAnswerOpen is
                    // non-null and true; a null flag means closed.
                    boolean isOpenAnswer = columnDetail != null && columnDetail.getSettings() != null &&
                            columnDetail.getSettings().getIsAnswerOpen() != null
                            && columnDetail.getSettings().getIsAnswerOpen();
                    PublishColumnQuestionFragment.newInstance(
                            columnId, getSubjectText(), getAuthorName(), isOpenAnswer).show();
                }
            }
        });
    }

    /**
     * Returns null instead of failing when no column has loaded yet; any exception from the lookup
     * is swallowed.
     */
    private String getAuthorName() {
        String authorName = null;
        try {
            authorName = columnDetail.getAuthorName();
        } catch (Exception e) {
        }
        return authorName;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset >= 0) { // 完全展开
            titleBarBgImage.setAlpha(0.0f);
            toolbarNavTransparent.setImageResource(R.drawable.back_white);
            toolbarTitleTransparent.setAlpha(0);
            menuButtonTransparent.setImageResource(R.drawable.menu_white);
            searchButtonTransparent.setImageResource(R.drawable.search_transparent);
            wavingBg.setWaveColor(R.color.color_white);

        } else {

            int absOffset = -offset;

            final float standardRange = appBarLayout.getTotalScrollRange();

            float alpha = 1.0f;

            if (absOffset < standardRange) {
                alpha = 1.f * absOffset / standardRange;
            }

            titleBarBgImage.setAlpha(alpha);
            toolbarNavTransparent.setImageResource(R.drawable.fanta_ic_back);
            toolbarTitleTransparent.setAlpha(alpha);
            wavingBg.setWaveColor(R.color.color_f85f48);
            menuButtonTransparent.setImageResource(R.drawable.menu);
            searchButtonTransparent.setImageResource(R.drawable.search_black);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the radio group in step with swipes between pages.
     */
    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Without removing the page listener, setCurrentItem would call onPageSelected and selectTab,
     * re-checking the radio and tracking the discussion click a second time.
     */
    private void switchTab(@IdRes int checkedId) {
        // 在切换Tab前移除OnPageChangeListener
        viewPager.removeOnPageChangeListener(this);
        if (checkedId == R.id.article) { // 社长动态
            viewPager.setCurrentItem(0);
            // The card returns on the first page only if one of the cards was shown and not
            // dismissed.
            if (forwardCardShown || goalCardShown)
                forwardCard.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.post) { // 付费社区
            // Opening the discussion page counts as having seen the community prompt.
            hideCommunityPrompt();
            trackPaidDiscussionClick(columnId);
            viewPager.setCurrentItem(1);
            forwardCard.setVisibility(View.GONE);
        }

        // 切换Tab完成后恢复OnPageChangeListener
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * The radio listener is removed while calling check, so the change does not run switchTab and
     * set the pager item again; afterwards a new listener is attached.
     */
    private void selectTab(int position) {

        radioGroup.setOnCheckedChangeListener(null);
        if (position == 0) {
            radioGroup.check(R.id.article);
            if (forwardCardShown || goalCardShown)
                forwardCard.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            trackPaidDiscussionClick(columnId);
            radioGroup.check(R.id.post);
            hideCommunityPrompt();
            forwardCard.setVisibility(View.GONE);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switchTab(checkedId);
            }
        });
    }

    /**
     * Called from onCreate after the saved state is restored, so from and columnId hold their
     * restored values.
     */
    private void trackOpenColumn(String from, String columnId) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("from", from);
        properties.put("sub_id", columnId);
        AnalyticsTracker.getInstance().track(getContext(), "打开付费社区", properties);
    }

    private void trackPaidDiscussionClick(String id) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("sub_id", id);
        AnalyticsTracker.getInstance().track(getContext(), "点击付费社区讨论列表", properties);
    }

    private void trackQuestionButtonClick(String id) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("sub_id", id);
        properties.put("button", "底bar");
        AnalyticsTracker.getInstance().track(getContext(), "点击社区提问按钮", properties);
    }

    /**
     * Posting is allowed when the settings open posts, or when the user is admin, assistant or
     * respondent of the column; with no column loaded the result is false.
     */
    private boolean canPublishPost() {
        boolean ret = false;
        if (columnDetail != null) {
            ColumnSettings author = columnDetail.getSettings();
            if ((author != null && BooleanUtil.isTrue(author.getIsPostOpen())) ||
                    BooleanUtil.isTrue(columnDetail.getIsAdmin()) ||
                    BooleanUtil.isTrue(columnDetail.getIsAssistant()) ||
                    BooleanUtil.isTrue(columnDetail.getIsRespondent())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns null when nothing is loaded or the column has no respondent; the id is passed to the
     * post publishing page.
     */
    private String getAuthorId() {
        return columnDetail != null && columnDetail.getRespondent() != null ?
                columnDetail.getRespondent().getId() : null;
    }

    /**
     * Falls back to "" when the column or its subject is missing.
     */
    private String getSubjectText() {
        return columnDetail != null && columnDetail.getSubject() != null ?
                columnDetail.getSubject() : "";
    }

    /**
     * Fetches the column by id, reads the Progress header and hands the body on; a non-successful
     * response becomes an HttpException that goes to ErrorLogger. On success the column is stored,
     * the header, buttons and prompts are rebuilt, and exactly one card path is tried: goal card
     * first, then report card, otherwise the course recommendation card.
     */
    private void loadColumnDetail() {
        isLoading = true;
        addSubscription(bindLifecycle(
                ColumnApiClient.getInstance()
                        .create(ColumnService.class)
                        .getColumn(null, columnId, null)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(
                new Func1<Response<Column>, Observable<Column>>() {
                    @Override
                    public Observable<Column> call(Response<Column> response) {
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            try {
                                // A header of "42" gives progress 42; a missing or non-numeric
                                // header throws, is logged, and leaves progress at its previous
                                // value.
                                progress = Integer.valueOf(headers.get("Progress"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return Observable.just(response.body());
                        } else {
                            return Observable.error(new HttpException(response));
                        }
                    }
                }
        ).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // isLoading is set when the request starts and cleared when it completes or fails.
                // It is what onResume checks before starting another load.
                isLoading = false;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isLoading = false;
            }
        }).subscribe(new Action1<Column>() {
            @Override
            public void call(final Column column) {
                columnDetail = column;
                bindColumnInfo(column);
                showActionButtons();
                updatePromptVisibility();

                // Both checks read the progress parsed from this response, so the goal card can
                // follow the learner's latest progress.
                if (GoalCardHelper.shouldShowGoalCard(column, progress)){
                    showCourseHeader();
                } else if (GoalCardHelper.shouldShowReportCard(column)) {
                    showArticleHeader();
                } else {
                    showCourseForwardCard();
                }
                // The body may be null; bindColumnInfo checks the same, but the share and
                // certificate steps need it non-null.
                if (column != null) {
                    // The share overlay opens on its own only for the configured column and only
                    // until its close button stores has_shown_papi_share_view; its content is
                    // refilled on every load for any column.
                    if (columnId != null && columnId.equals(AppConfig.getPapiColumnId())) {
                        if(!PreferenceStore.getInstance().getBoolean("has_shown_papi_share_view")){
                            papiShareDialog.setVisibility(View.VISIBLE);
                        }
                    }
                    setupShareDialog(column);
                    fillPapiShareAvatar(column);

                    // A null finished flag counts as not finished; only finished columns show the
                    // ended label and fetch a certificate.
                    if (column.getIsFinished() != null && column.getIsFinished()){
                        columnEndedView.setVisibility(View.VISIBLE);
                        loadSubscriptionInfo();
                    }
                    trackExposureOnce();
                }

            }
        }, new ErrorLogger(getActivity())));
    }

    /**
     * Fetches the newly created flag and copies status, deadline, witness and reward into the
     * loaded column's existing Flag object in place; no view is redrawn here, so the new values
     * appear wherever the Flag is read next.
     */
    private void updateColumnStatus(String flagId) {
        addSubscription(bindLifecycle(ColumnApiClient.getInstance().create(ColumnService.class).getFlag(null, flagId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FlagDetail>() {
            @Override
            public void call(FlagDetail flagDetail) {
                if (columnDetail != null && flagDetail != null) {
                    Flag flag = columnDetail.getFlag();
                    flag.setStatus(flagDetail.getStatus());
                    flag.setDeadline(flagDetail.getDeadline());
                    flag.setWitness(flagDetail.getWitness());
                    flag.setReward(flagDetail.getReward());
                }
            }
        }, new ErrorLogger(getActivity())));
    }

    /**
     * Shows the card with the respondent's avatar and a goal prompt; the amount shown is
     * scholarship bonus plus amount, divided by 100. E.g. 5000 + 1000 = 6000 gives "60元"; 6050
     * gives "60.50元"; a missing scholarship leaves 0 and shows "0元". "%%" prints a literal percent
     * sign.
     */
    private void showCourseHeader(){
        if (columnDetail != null){
            Respondent authorInfo = columnDetail.getRespondent();
            if (authorInfo != null){
                goalCardShown = true;
                forwardCard.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(authorInfo.getAvatar(), avatarView,
                        ImageOptionsUtil.circleOptions(DimenUtil.dp2px(40.0F) / 2));
                authorInfo.setIsVerified(true);
                avatarView.setRespondent(authorInfo);

                int goal = 0;
                Scholarship scholarship = columnDetail.getScholarship();
                if (scholarship != null && scholarship.getBonus() != null && scholarship.getAmount() != null){
                    int earnedIncome = scholarship.getAmount();
                    int targetIncome = scholarship.getBonus();
                    goal = (targetIncome + earnedIncome);
                }
                String text = "";
                if ( goal % 100 == 0 ){
                    text = String.format(Locale.getDefault(),
                            "想让学习成效提升100%%吗？点这里给自己立个目标。完成目标还有%d元奖学金。",
                            goal / 100);
                } else {
                    text = String.format(Locale.getDefault(),
                            "想让学习成效提升100%%吗？点这里给自己立个目标。完成目标还有%.2f元奖学金。",
                            goal / 100.0f);
                }

                titleView.setText(text);
                // Tapping the goal card dismisses it and records the dismissal through
                // GoalCardHelper.
                forwardCard.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onDebouncedClick(int position, View view) {
                        dismissForwardCard();
                    }
                });
            }
        }
    }
    /**
     * Same card and avatar as the goal card with a fixed reminder text; it also sets goalCardShown
     * so tab switches and dismissal treat it as the goal card.
     */
    private void showArticleHeader(){
        if (columnDetail != null){
            Respondent authorInfo = columnDetail.getRespondent();
            if (authorInfo != null){
                goalCardShown = true;
                forwardCard.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(authorInfo.getAvatar(), avatarView,
                        ImageOptionsUtil.circleOptions(DimenUtil.dp2px(40.0F) / 2));
                authorInfo.setIsVerified(true);
                avatarView.setRespondent(authorInfo);
                titleView.setText("您的学习目标达成了吗？达成后记得向见证人报告哦。");
                forwardCard.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onDebouncedClick(int position, View view) {
                        dismissForwardCard();
                    }
                });
            }
        }
    }

    /**
     * Hides the card only while a goal or report card is shown, but always records the dismissal,
     * so the menu item can mark it dismissed even when the card is hidden; forwardCardShown is
     * left as it is.
     */
    private void dismissForwardCard() {
        if (goalCardShown){
            forwardCard.setVisibility(View.GONE);
        }
        goalCardShown = false;
        GoalCardHelper.markCardDismissed(columnDetail);
    }



    /**
     * Requested only for finished columns; a valid certificate is stored, the menu rebuilt so its
     * certificate item can use it, and the certificate shown once per column as tracked by
     * CertificateShownStore.
     */
    private void loadSubscriptionInfo(){
         addSubscription(bindLifecycle(ColumnApiClient.getInstance().create(CertificateService.class)
                 .getCertificate(null, columnDetail.getId()))
                .subscribeOn(Schedulers.io()).subscribe(
                        new Action1<ColumnCertificate>() {
                            @Override
                            public void call(ColumnCertificate certificate) {
                                if ( CertificateHelper.isValid(certificate) ) {
                                    subscriptionInfo = certificate;
                                    setupMenu(columnDetail);
                                    if(!CertificateShownStore.getInstance().hasShown(columnDetail)){
                                        CertificateHelper.showCertificate(ColumnDetailFragment.this, subscriptionInfo, columnDetail);
                                    }
                                }
                            }
                        }
                        , new ErrorLogger(getActivity())
                ));
    }


    /**
     * Fills the share overlay with the user's truncated nickname, the user and respondent avatars,
     * and handlers for close and the three share buttons, then draws a QR code into papiShareView.
     * It is called on every load and from the menu, so each call replaces the earlier listeners.
     */
    private void setupShareDialog(final Column column) {
        // Returning true consumes every touch on the overlay, so taps do not reach the screen
        // underneath.
        papiShareDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ImageView imageViewUserAvatar = (ImageView) papiShareDialog.findViewById(R.id.image_view_user_avatar);
        ImageView imageViewPapiAvatar = (ImageView) papiShareDialog.findViewById(R.id.image_view_papi_avatar);
        TextView textViewUserVoice = (TextView) papiShareDialog.findViewById(R.id.text_view_user_voice);
        ImageView imageViewCloseButton = (ImageView) papiShareDialog.findViewById(R.id.image_view_close_papi_share_btn);
        LinearLayout linearLayoutShareButton = (LinearLayout) papiShareDialog.findViewById(R.id.linearlayout_share_papi_btn);

        imageViewCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {
                papiShareDialog.setVisibility(View.GONE);
                // Storing the flag stops loadColumnDetail from opening the overlay automatically
                // again; the menu can still open it.
                PreferenceStore.getInstance().putBoolean("has_shown_papi_share_view", true);
            }
        });

        // Nicknames longer than 5 characters are cut to their first 5 and followed by "...", e.g.
        // "abcdefg" becomes "abcde...".
        textViewUserVoice.setText(String.format(
                "我是%s,我志愿加入\npapi酱的【不设限青年研究所】\n并庄严宣誓",
                AccountManager.getInstance().getCurrentUser().getNickname().length() > 5
                        ? AccountManager.getInstance().getCurrentUser().getNickname().substring(0, 5) + "..."
                        : AccountManager.getInstance().getCurrentUser().getNickname())
        );

        // The circle radius is half the avatar dimension, giving a round image that fills the
        // square view.
        ImageLoader.getInstance().displayImage(AccountManager.getInstance().getCurrentUser().getAvatar(), imageViewUserAvatar,
                ImageOptionsUtil.circleOptions(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.papi_share_avatar_width_height) / 2));


        if (column.getRespondent() != null) {
            ImageLoader.getInstance().displayImage(column.getRespondent().getAvatar(), imageViewPapiAvatar,
                    ImageOptionsUtil.circleOptions(getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.papi_share_avatar_width_height) / 2));
        }


        // Each button turns papiShareLayout into a bitmap. The first saves it as <columnId>.jpg in
        // the external cache and sends that file through a chooser; the other two pass the bitmap
        // to their helpers with this fragment's hashCode, so the share events subscribed in
        // onCreate can be matched back to this screen.
        View.OnClickListener onClickListenerShareButton = new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int position, View view) {
                switch (view.getId()) {
                    case R.id.papi_share_weixin_btn:
                                 //保存图片到本地
                        ViewBitmapHelper.capture(papiShareLayout).subscribe(
                                new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        saveShareBitmap(columnId, bitmap);
                                    }
                                }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                    }
                                });

                        shareImageToWeChat(getActivity().getExternalCacheDir() + "/" + columnId + ".jpg");
                        // This channel is tracked right after the button press; the other two are
                        // tracked only through the share events.
                        trackShareSuccess("微信");
                        break;
                    case R.id.papi_share_weibo_btn:
                        ViewBitmapHelper.capture(papiShareLayout).subscribe(
                                new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        WeiboShareHelper.share(
                                                getActivity(),
                                                buildShareText(AccountManager.getInstance().getCurrentUser().getNickname()),
                                                bitmap,
                                                ColumnDetailFragment.this.hashCode()
                                        );
                                    }
                                }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                    }
                                });
                        break;
                    case R.id.papi_share_pyq_btn:
                        ViewBitmapHelper.capture(papiShareLayout).subscribe(
                                new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        WeChatShareHelper.getInstance().shareImage(
                                                bitmap,
                                                true,
                                                ColumnDetailFragment.this.hashCode()
                                        );
                                    }
                                }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        };
        linearLayoutShareButton.findViewById(R.id.papi_share_weixin_btn).setOnClickListener(onClickListenerShareButton);
        linearLayoutShareButton.findViewById(R.id.papi_share_weibo_btn).setOnClickListener(onClickListenerShareButton);
        linearLayoutShareButton.findViewById(R.id.papi_share_pyq_btn).setOnClickListener(onClickListenerShareButton);


        // 显示二维码
        final String shareUrl = "http://share.example/column/" + columnId;
        String shareUrlAddUtm = shareUrl
                + (shareUrl.contains("?") ? "&" : "?")
                + "utm_source=oath_share&from=android_app";
        QrCodeUtil
                .encode(getResources(), shareUrlAddUtm)
                .subscribe(new Action1<BitmapDrawable>() {
                    @Override
                    public void call(BitmapDrawable bitmapDrawable) {
                        ImageView imageView = (ImageView) papiShareView.findViewById(R.id.qr_image);
                        imageView.setBackground(bitmapDrawable);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Builds the text for the second share button from the given name (the caller passes the
     * user's nickname) and a URL on AppConfig.getWebHost(), with the same utm query rule as the QR
     * code.
     */
    private String buildShareText(String authorName) {
        final String shareUrl = buildShareUrl("/column/" + columnId);
        String shareUrlAddUtm = shareUrl
                + (shareUrl.contains("?") ? "&" : "?")
                + "utm_source=oath_share&from=android_app";
        return "#与papi酱一起宣誓#我是" + authorName + ", 我志愿加入papi酱的【不设限青年研究所"
                + shareUrlAddUtm
                + "】并庄严宣誓";
    }

    private String buildShareUrl(String path) {
        return "http://" + AppConfig.getWebHost() + path;
    }


    /**
     * Fills the view that the share buttons capture with the same truncated nickname text and
     * avatars as the overlay, so the shared image shows the current user and respondent.
     */
    private void fillPapiShareAvatar(final Column column) {
        ImageView imageViewUserAvatar = (ImageView) papiShareView.findViewById(R.id.image_view_user_avatar);
        ImageView imageViewPapiAvatar = (ImageView) papiShareView.findViewById(R.id.image_view_papi_avatar);
        TextView textViewUserVoice = (TextView) papiShareView.findViewById(R.id.text_view_user_voice);
        textViewUserVoice.setText(String.format("我是%s,我志愿加入\npapi酱的【不设限青年研究所】\n并庄严宣誓",
                AccountManager.getInstance().getCurrentUser().getNickname().length() > 5
                        ? AccountManager.getInstance().getCurrentUser().getNickname().substring(0, 5) + "..."
                        : AccountManager.getInstance().getCurrentUser().getNickname()));

        ImageLoader.getInstance().displayImage(AccountManager.getInstance().getCurrentUser().getAvatar(), imageViewUserAvatar,
                ImageOptionsUtil.circleOptions(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.papi_share_avatar_width_height) / 2));
        if (column.getRespondent() != null) {
            ImageLoader.getInstance().displayImage(column.getRespondent().getAvatar(), imageViewPapiAvatar,
                    ImageOptionsUtil.circleOptions(getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.papi_share_avatar_width_height) / 2));
        }
    }

    /**
     * For a non-null column, sets the header image, name and respondent nickname, then rebuilds
     * the menu and passes the column type to setupPager. The image tag is set only on the first
     * non-empty URL, so only that first display uses the fade; an empty URL shows the default
     * drawable.
     */
    private void bindColumnInfo(Column column) {
        if (column != null) {
            final String respondentName = getAuthorNickname(column);
            final String columnName = column.getName();
            final String columnImageUrl = column.getImage();

            if (!TextUtils.isEmpty(columnImageUrl)) {
                if (columnImage.getTag() == null) {
                    columnImage.setTag(columnImageUrl);
                    ImageLoader.getInstance().displayImage(columnImageUrl, columnImage, roundedOptions);
                } else {
                    ImageLoader.getInstance().displayImage(columnImageUrl, columnImage, plainOptions);
                }
            } else {
                columnImage.setImageResource(R.drawable.imagedefault);
            }

            columnNameView.setText(columnName);
            respondentNameView.setText(respondentName);

            setupMenu(column);
            setupPager(column.getType());
        }
    }

    /**
     * Closes overlays in order, certificate first, then the share overlay; with neither open, it
     * leaves through popBack(2) when adShown is set, else close(). It always reports the press as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        if (certificateDialog.getVisibility() == View.VISIBLE ) {
            CertificateHelper.hideCertificate(this);
        }else if (papiShareDialog.getVisibility() == View.VISIBLE) {
            papiShareDialog.setVisibility(View.GONE);
        }else if (adShown){
            popBack(2);
        } else {
            close();
        }
        return true;
    }

    /**
     * Returns null when the column or its respondent is missing; the exception is swallowed.
     */
    private String getAuthorNickname(Column columnDetail) {
        String authorName = null;
        try {
            authorName = columnDetail.getRespondent().getNickname();
        } catch (Exception e) {
        }
        return authorName;
    }


    /**
     * Builds a send intent for a fixed activity component with the file Uri as a JPEG stream,
     * wrapped in a chooser titled "分享图片".
     */
    private void shareImageToWeChat(String filePath) {

        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent();

        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    /**
     * Applies only to "course" columns: takes the first forward from page 1, skips it if its id
     * equals the one stored after the user last opened a forward for this column, and fills the
     * card with the author's avatar and a typed message. An empty list raises an error that the
     * empty error handler drops, so no card appears.
     */
    private void showCourseForwardCard(){
        if (columnDetail != null && "course".equals(columnDetail.getType())) {
            addSubscription(fetch(columnId).flatMap(
                    new Func1<List<ColumnForward>, Observable<ColumnForward>>() {
                        @Override
                        public Observable<ColumnForward>
                        call(List<ColumnForward> columnForwards) {
                            if ( !columnForwards.isEmpty()) {
                                return Observable.just(columnForwards.get(0));
                            } else {
                                return Observable.error(new Throwable());
                            }
                        }
                    }
            ).filter(
                    new Func1<ColumnForward, Boolean>() {
                        @Override
                        public Boolean call(ColumnForward columnForward) {
                            // The default value is the key prefix itself, so with nothing stored,
                            // any forward id other than that string passes the filter.
                            return columnForward != null && !PreferenceStore.getInstance().
                                    getString("column_course_forward_card" + columnId, "column_course_forward_card")
                                    .equals(columnForward.getId());
                        }
                    }
            ).subscribe(
                    new Action1<ColumnForward>() {
                        @Override
                        public void call(final ColumnForward columnForward) {
                            ForwardAuthor authorInfo = columnForward.getAuthor();
                            if ( authorInfo != null) {
                                forwardCardShown = true;
                                forwardCard.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(authorInfo.getAvatar(), avatarView,
                                        ImageOptionsUtil.circleOptions(DimenUtil.dp2px(40.0F) / 2));
                                authorInfo.setIsVerified(true);
                                avatarView.setForwardAuthor(authorInfo);
                                String text = "";
                                String type = columnForward.getType();
                                // For each type, tapping the card stores the forward id under the
                                // column's key so the same forward is not offered again, hides the
                                // card, clears forwardCardShown and opens the linked post,
                                // question, answer or article.
                                if ("post_forward".equals(type)) {
                                    final ForwardPost post = columnForward.getPost();
                                    if (post != null) {
                                        text = String.format(Locale.getDefault(), "这个帖子不错推荐您看看。\"%s\"", post.getTitle());
                                        forwardCard.setOnClickListener(new DebouncedClickListener() {
                                            @Override
                                            protected void onDebouncedClick(int position, View view) {
                                                PreferenceStore.getInstance().putString(
                                                        "column_course_forward_card" + columnId,
                                                        columnForward.getId()
                                                );
                                                forwardCard.setVisibility(View.GONE);
                                                forwardCardShown = false;
                                                ColumnPostDetailFragment.newInstance(
                                                        ColumnCourseForwardFragment.class.getSimpleName(),
                                                        post.getColumnId(),
                                                        post.getId(),
                                                        "社长推荐浮窗",
                                                        fromSource
                                                ).show();
                                            }
                                        });
                                    }

                                } else if ("question_forward".equals(type)) {
                                    final ForwardQuestion question = columnForward.getQuestion();
                                    if (question != null) {
                                        text = String.format(Locale.getDefault(), "这个问题不错推荐您看看。\"%s\"", question.getTitle());
                                        forwardCard.setOnClickListener(new DebouncedClickListener() {
                                            @Override
                                            protected void onDebouncedClick(int position, View view) {
                                                PreferenceStore.getInstance().putString(
                                                        "column_course_forward_card" + columnId,
                                                        columnForward.getId()
                                                );
                                                forwardCard.setVisibility(View.GONE);
                                                forwardCardShown = false;
                                                ColumnQuestionDetailFragment.newInstance(
                                                        question.getId(),
                                                        null,
                                                        "社长推荐浮窗",
                                                        fromSource
                                                ).show();
                                            }
                                        });
                                    }

                                } else if ("answer_forward".equals(type)) {
                                    final ForwardAnswer answer = columnForward.getAnswer();
                                    if (answer != null) {
                                        AnswerContent content = answer.getContent();
                                        if (content != null) {
                                            // An answer's card text comes from its content text;
                                            // the card is clickable only when both the answer and
                                            // its content are present.
                                            text = String.format(Locale.getDefault(), "这个回答不错推荐您看看。\"%s\"", content.getText());
                                            forwardCard.setOnClickListener(new DebouncedClickListener() {
                                                @Override
                                                protected void onDebouncedClick(int position, View view) {
                                                    PreferenceStore.getInstance().putString(
                                                            "column_course_forward_card" + columnId,
                                                            columnForward.getId()
                                                    );
                                                    forwardCard.setVisibility(View.GONE);
                                                    forwardCardShown = false;
                                                    ColumnQuestionDetailFragment.newInstance(
                                                            answer.getQuestionId(),
                                                            answer.getId(),
                                                            "社长推荐浮窗",
                                                            fromSource
                                                    ).show();
                                                }
                                            });
                                        }
                                    }
                                } else if ("publish_article".equals(type)) {
                                    final ForwardArticle article = columnForward.getArticle();
                                    if (article != null) {
                                        text = String.format(Locale.getDefault(), "这个文章不错推荐您看看。\"%s\"", article.getTitle());
                                        forwardCard.setOnClickListener(new DebouncedClickListener() {
                                            @Override
                                            protected void onDebouncedClick(int position, View view) {
                                                PreferenceStore.getInstance().putString(
                                                        "column_course_forward_card" + columnId,
                                                        columnForward.getId()
                                                );
                                                forwardCard.setVisibility(View.GONE);
                                                forwardCardShown = false;
                                                ColumnArticleDetailFragment
                                                        .newInstance(article.getId(), false, "社长推荐浮窗", fromSource)
                                                        .show();
                                            }
                                        });
                                    }
                                }
                                // The text stays "" when the type's payload is missing or the type
                                // is not one of the four handled.
                                titleView.setText(text);
                            }
                        }
                    }
                    , new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }
            ));
        }
    }



    /**
     * Requests page 1 with 20 forwards for the column, on the io scheduler, with results on the
     * main thread and the stream bound to the fragment's lifecycle.
     */
    private Observable<List<ColumnForward>> fetch(String columnId) {
        return bindLifecycle( ForwardApiClient.getInstance().create(ForwardService.class)
                .getForwards(null, columnId, 1, 20, null, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Replaces any existing file of the same name in the external cache dir with the bitmap as
     * JPEG at quality 90; every failure is only printed, leaving no file or a partial one.
     */
    public void saveShareBitmap(String name, Bitmap b){
        try {
            File f = new File(getActivity().getExternalCacheDir() + "/" + name + ".jpg");
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * view_content is "" until a column has loaded; view_content_id and from come from the entry
     * data.
     */
    @Override
    public Map<String, Object> getTrackingProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_target", "详情页");
        properties.put("scene", "付费社区");
        properties.put("view_scene", "付费社区");
        properties.put("view_content", columnDetail != null ? columnDetail.getName() : "");
        properties.put("view_content_id", columnId);
        properties.put("from", from);

        return properties;
    }

    /**
     * Holds whatever ColumnExposureTracker.track returned, so a false result leaves exposure to be
     * tried again on the next successful load.
     */
    boolean trackedExposure = false;
    private void trackExposureOnce() {
        if (!trackedExposure) {
            trackedExposure = ColumnExposureTracker.track(columnDetail, from);
        }
    }



}
