/*
 * Shows an answerer's homepage as a swipe-to-refresh list. A refresh first fetches the account
 * detail, then fetches in parallel the account's columns, courses, speeches and headlines, plus
 * either zone questions or an activity feed depending on the account kind, and stores everything
 * in an AccountHomeModel that the AccountHomepageAdapter renders. Fetch hooks on the main thread
 * write per-section flags and a shared error list; the final subscriber reads them to judge
 * success, show collected errors, set the title and empty state, and set tracker scenes. Load-more
 * pages only the feed, with one PageCounter per feed kind and sort order. The model and pagers are
 * saved to the state bundle as Gson JSON and restored from it.
 */
package com.veltadex.fanta.feature.accounthomepage.view.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.course.model.Activity2;
import com.veltadex.api.course.service.ActivityService;
import com.veltadex.api.model.Course;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.OpinionBody;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.QuestionEdit;
import com.veltadex.api.model6.RespondentDetail;
import com.veltadex.api.service5.AccountService;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.api.service5.ZoneService;
import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.content.model.HeadlineItem;
import com.veltadex.api.content.service.HeadlineService;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ListenToQuestionHelper;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Septuple;
import com.veltadex.fanta.common.model.Sextuple;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.accounthomepage.presenter.AccountFeedPresenter;
import com.veltadex.fanta.feature.accounthomepage.presenter.AccountHomePresenter;
import com.veltadex.fanta.feature.accounthomepage.model.AccountHomeModel;
import com.veltadex.fanta.feature.accounthomepage.data.entity.AccountSummary;
import com.veltadex.fanta.feature.accounthomepage.view.adapter.AccountHomepageAdapter;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.homepage.logic.provider.ItemProvider;
import com.veltadex.fanta.feature.homepage.logic.provider.KeyedItemSource;
import com.veltadex.fanta.feature.homepage.logic.provider.NameProvider;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.request.RequestHeaders;
import com.veltadex.fanta.feature.talk.event.LikeEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

/**
 * 答主的个人主页。
 */
public final class AccountHomepageFragment extends FDSwipeRefreshListFragment
        implements KeyedItemSource {

    /**
     * Read from the "account-id" argument and null when that key is absent. A null id makes
     * loadHomepage stop at once, and it also decides in buildAdapter whether the page belongs to
     * the signed-in user.
     */
    private Integer accountId;

    private String accountNickname;

    private String accountAvatar;

    /** 来源。 */
    private String fromSource;

    /**
     * Handed to the adapter unchanged. It is restored from the "analysis-button" argument.
     */
    private String analysisButton;

    /** 渠道 */
    private String analysisAppReferrer;

    /** 事件源 */
    private String analysisFdEvent;

    /**
     * View references filled in initView. They are used by showTitle and updateEmptyView, so those
     * two must not run before initView.
     */
    private TextView titleView;
    private LinearLayout emptyContainer;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView emptyContentView;
    private TextView emptyButtonView;
    private DisplayImageOptions avatarDisplayOptions;

    // 上一次刷新是否全部成功。
    private boolean refreshedSuccessfully;

    // 答主的详细信息是否拉取成功。
    private boolean accountDetailLoaded;

    // 专栏列表是否拉取成功。
    private boolean questionsLoaded;

    // 课程列表是否拉取成功。
    private boolean answersLoaded;

    // Speech 列表是否拉取成功。
    private boolean topicsLoaded;

    // 头条列表是否拉取成功。
    private boolean followersLoaded;

    // Tab 中的问答或动态列表是否拉取成功。
    private boolean feedLoaded;

    // 数据组织。
    private AccountHomeModel dataHelper;

    // 默认排序的机构问答分页。
    private PageCounter<QuestionEdit> defaultTenantPager;

    // 最新排序的机构问答分页。
    private PageCounter<QuestionEdit> latestTenantPager;

    // 最热排序的机构问答分页。
    private PageCounter<QuestionEdit> hotTenantPager;

    // 默认排序的动态。
    private PageCounter<Activity2> defaultActivityPager;

    // 最新排序的动态。
    private PageCounter<Activity2> latestActivityPager;

    // 最热排序的动态。
    private PageCounter<Activity2> hotActivityPager;

    /**
     * Errors from the section fetches of the current refresh. loadHomepage clears the list first,
     * the doOnError hooks in fetchAllData and fetchHomepageFeed add to it, and the refresh
     * subscriber shows each entry as a toast and empties the list.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_homepage;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter comes from buildAdapter, and initView and refreshAdapter cast it back to
        // AccountHomepageAdapter. Any other adapter type returned here would break those casts.
        return buildAdapter();
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_account_homepage;
    }

    /**
     * Without sensors scene: opened from {@code from} only.
     */
    public static AccountHomepageFragment newInstance(
            Integer accountId,
            String accountNickname,
            String accountAvatar,
            final String from,
            final Integer index,
            final String analysisButton,
            final String analysisAppReferrer,
            final String analysisFdEvent
    ) {
        // Calls the full factory with a null scene, scene id and scene name, so
        // SensorsBundles.build gets no scene data.
        return newInstance(accountId, accountNickname, accountAvatar, null, null, null, from, index,
                analysisButton, analysisAppReferrer, analysisFdEvent);
    }

    public static AccountHomepageFragment newInstance(
            Integer accountId,
            String accountNickname,
            String accountAvatar,
            final String scene,
            final Integer sceneId,
            final String sceneName,
            final String from,
            final Integer index,
            final String analysisButton,
            final String analysisAppReferrer,
            final String analysisFdEvent
    ) {
        // The scene bundle from SensorsBundles is the base, and the page arguments are added to
        // it. Every key written here must match a key that onRestoreState reads.
        Bundle bundle = SensorsBundles.build(scene, sceneId, sceneName);
        // The id is written only when it is present. onRestoreState uses containsKey to tell "no
        // account" from a real id, which matters because getInt would return 0 for a missing key.
        if (accountId != null) {
            bundle.putInt("account-id", accountId);
        }
        bundle.putString("account-nickname", accountNickname);
        bundle.putString("account-avatar", accountAvatar);
        bundle.putString("from", from);
        // A null index is stored as -1, so the bundle always holds an int under "index".
        if (index != null) {
            bundle.putInt("index", index);
        } else {
            bundle.putInt("index", -1);
        }
        bundle.putString("analysis-button", analysisButton);
        bundle.putString("analysis-app-referrer", analysisAppReferrer);
        bundle.putString("analysis-fd-event", analysisFdEvent);
        AccountHomepageFragment fragment = new AccountHomepageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // The base class restores first; this method then rebuilds the fragment's own state from
        // both the arguments and the saved bundle.
        super.onRestoreState(savedInstanceState);

        // Arguments are reread on every restore, so the account fields come from the bundle set by
        // newInstance and not from saved state. Without arguments, every field is reset to null.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("account-id")) {
                accountId = bundle.getInt("account-id");
            } else {
                accountId = null;
            }
            accountNickname = bundle.getString("account-nickname");
            accountAvatar = bundle.getString("account-avatar");
            fromSource = bundle.getString("from");
            analysisButton = bundle.getString("analysis-button");
            analysisAppReferrer = bundle.getString("analysis-app-referrer");
            analysisFdEvent = bundle.getString("analysis-fd-event");
        } else {
            accountId = null;
            accountNickname = null;
            accountAvatar = null;
            fromSource = null;
            analysisButton = null;
            analysisAppReferrer = null;
            analysisFdEvent = null;
        }

        // The five per-section flags are not saved, so they start false on every restore and are
        // set again only by the next refresh.
        questionsLoaded = false;
        answersLoaded = false;
        topicsLoaded = false;
        followersLoaded = false;
        feedLoaded = false;

        // On a fresh start there is no saved state. The load mode starts as "refresh" and the
        // model and all six pagers are new and empty.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshedSuccessfully = false;
            accountDetailLoaded = false;
            dataHelper = new AccountHomeModel();
            defaultTenantPager = new PageCounter<>();
            latestTenantPager = new PageCounter<>();
            hotTenantPager = new PageCounter<>();
            defaultActivityPager = new PageCounter<>();
            latestActivityPager = new PageCounter<>();
            hotActivityPager = new PageCounter<>();
        } else {
            // Restoring parses the JSON strings written by onSaveState under the same keys. A
            // missing key gives a null string, which Gson turns into null.
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            accountDetailLoaded = savedInstanceState.getBoolean("retrieve-account-detail-successfully", false);
            // Each block parses on its own. A missing value or a parse error leaves that one field
            // null, and the finally block then puts in an empty instance, so a damaged entry loses
            // only its own data.
            try {
                String json = savedInstanceState.getString("data-helper");
                dataHelper = gson.fromJson(json, new TypeToken<AccountHomeModel>(){}.getType());
            } catch (Exception ignore){

            } finally {
                if (dataHelper == null) {
                    dataHelper = new AccountHomeModel();
                }
            }
            try {
                String json = savedInstanceState.getString("default-tenant-question-pager-helper");
                defaultTenantPager = gson.fromJson(json, new TypeToken<PageCounter<QuestionEdit>>(){}.getType());
            } catch (Exception ignore){

            } finally {
                if (defaultTenantPager == null) {
                    defaultTenantPager = new PageCounter<>();
                }
            }
            try {
                String json = savedInstanceState.getString("latest-tenant-question-pager-helper");
                latestTenantPager = gson.fromJson(json, new TypeToken<PageCounter<QuestionEdit>>(){}.getType());
            } catch (Exception ignore){

            } finally {
                if (latestTenantPager == null) {
                    latestTenantPager = new PageCounter<>();
                }
            }
            try {
                String json = savedInstanceState.getString("hot-tenant-question-pager-helper");
                hotTenantPager = gson.fromJson(json, new TypeToken<PageCounter<QuestionEdit>>(){}.getType());
            } catch (Exception ignore){

            } finally {
                if (hotTenantPager == null) {
                    hotTenantPager = new PageCounter<>();
                }
            }
            try {
                String json = savedInstanceState.getString("default-activity-feed-pager-helper");
                defaultActivityPager = gson.fromJson(json, new TypeToken<PageCounter<Activity2>>(){}.getType());
            } catch (Exception ignore){

            } finally {
                if (defaultActivityPager == null) {
                    defaultActivityPager = new PageCounter<>();
                }
            }
            try {
                String json = savedInstanceState.getString("latest-activity-feed-pager-helper");
                latestActivityPager = gson.fromJson(json, new TypeToken<PageCounter<Activity2>>(){}.getType());
            } catch (Exception ignore){

            } finally {
                if (latestActivityPager == null) {
                    latestActivityPager = new PageCounter<>();
                }
            }
            try {
                String json = savedInstanceState.getString("hot-activity-feed-pager-helper");
                hotActivityPager = gson.fromJson(json, new TypeToken<PageCounter<Activity2>>(){}.getType());
            } catch (Exception ignore){

            } finally {
                if (hotActivityPager == null) {
                    hotActivityPager = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Each subscription below is wrapped in bindLifecycle and passed to addSubscription, which
        // ties its lifetime to this fragment.
        super.initData();

        // 打开大图预览。
        addSubscription(bindLifecycle(RxBus.toObservable(ImagePickerConfig.class))
                .filter(new Func1<ImagePickerConfig, Boolean>() {
                    @Override
                    public Boolean call(ImagePickerConfig imagePickerConfig) {
                        // Only events whose max count equals this fragment's identity hash are
                        // handled. This keeps one homepage from reacting to image taps posted by
                        // another homepage.
                        return imagePickerConfig.getMaxCount() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<ImagePickerConfig>() {
                    @Override
                    public void accept(ImagePickerConfig imagePickerConfig) {
                        // openImageViewer reads the image URL from the event's title.
                        openImageViewer(imagePickerConfig);
                    }
                }, new IgnoreThrowableAction()));

        // 响应 LoginEvent，刷新页面。
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) {
                        // A login can change what the account's content looks like to this user,
                        // for example whether the page is the user's own, so the whole page is
                        // fetched again.
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // 响应关注变化事件。
        addSubscription(bindLifecycle(RxBus.toObservable(FollowChangedEvent.class))
                .subscribe(new CatchThrowableAction<FollowChangedEvent>() {
                    @Override
                    public void accept(FollowChangedEvent followChangedEvent) {
                        // The model is null after releaseResources, so events that arrive late are
                        // dropped.
                        if (dataHelper == null) {
                            return;
                        }
                        // applyFollowState reports whether the model changed, and the list is
                        // redrawn only then.
                        if (dataHelper.applyFollowState(followChangedEvent)) {
                            refreshAdapter();
                        }

                    }
                }, new IgnoreThrowableAction()));

        // 切换排序方式后重新刷新。
        addSubscription(bindLifecycle(RxBus.toObservable(AccountSummary.class))
                .filter(new Func1<AccountSummary, Boolean>() {
                    @Override
                    public Boolean call(AccountSummary accountSummary) {
                        // The sort order field of the event carries the identity hash of the page
                        // that posted it, and the title carries the new sort key.
                        return accountSummary.getSortOrder() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<AccountSummary>() {
                    @Override
                    public void accept(AccountSummary accountSummary) {
                        if (dataHelper != null) {
                            // The model's order is changed first, so the adapter redraws right
                            // away for the new order. The refresh that follows captures this same
                            // order in loadHomepage.
                            dataHelper.setOrderBy(accountSummary.getTitle());
                            refreshAdapter();
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));

        // 点赞事件。
        addSubscription(bindLifecycle(RxBus.toObservable(LikeEvent.class))
                .filter(new Func1<LikeEvent, Boolean>() {
                    @Override
                    public Boolean call(LikeEvent likeEvent) {
                        // Like events carry the hash of the page they came from. Only likes raised
                        // on this page send a vote.
                        return likeEvent.getPageHash() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<LikeEvent>() {
                    @Override
                    public void accept(LikeEvent likeEvent) {
                        // supportAnswer ignores an event with an empty answer id.
                        supportAnswer(likeEvent.getAnswerId(), likeEvent.getQuestionId());
                    }
                }, new IgnoreThrowableAction()));

        // 问题数据变化时更新列表。
        new ListenToQuestionHelper(this, new ListenToQuestionHelper.QuestionLoadListener() {
            @Override
            public void onQuestionLoaded(QuestionDetail question, List<AudioPurchaseInfo> expires) {
                // The listener can fire after releaseResources has cleared the model, hence the
                // null check.
                if (dataHelper == null) {
                    return;
                }

                // applyFeedUpdate merges the changed question into the lists the model holds. The
                // adapter is redrawn only when something in them changed.
                if (dataHelper.applyFeedUpdate(question)) {
                    refreshAdapter();
                }
            }
        });

        // Both presenters are given this fragment when they are built. No reference to them is
        // kept here.
        new AccountHomePresenter(this);
        new AccountFeedPresenter(this);

        // 上一次刷新没有全部成功时，重新刷新。
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent emptyNavigationEvent) {
                        // The refresh is repeated only when the last one did not fully succeed.
                        // After a successful refresh this event is ignored.
                        if (!refreshedSuccessfully) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    protected AccountHomepageAdapter buildAdapter() {
        // Equal to false when there is no account id. Otherwise AccountManager decides whether the
        // page belongs to the signed-in user.
        boolean isSelf = accountId != null && AccountManager.getInstance().isSelf(accountId);
        dataHelper.setSelf(isSelf);

        // The adapter shares the same AccountHomeModel instance, so any setter or add call on
        // dataHelper becomes visible once refreshAdapter runs. This depends on onRestoreState
        // having set dataHelper before the adapter is built.
        return new AccountHomepageAdapter(accountId, fromSource, analysisButton, tracker, dataHelper,
                getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Looks up the views that showTitle and updateEmptyView write to.
        titleView = findView(R.id.text_view_title);
        emptyContainer = findView(R.id.linear_layout_empty_container);
        avatarView = findView(R.id.image_view_account_avatar);
        nicknameView = findView(R.id.text_view_account_nickname);
        emptyContentView = findView(R.id.text_view_empty_content);
        emptyButtonView = findView(R.id.text_view_empty_button);
        // The avatar options use half the avatar's size, taken from the dimension resource, as
        // their value.
        avatarDisplayOptions = ImageUtils.defaultAvatarOptions(avatarView.getResources()
                .getDimensionPixelSize(R.dimen.account_avatar_width_and_height) / 2);
        // The shared AnswerHelper from AnswerManager becomes the adapter's listener. The cast
        // relies on createAdapter having returned buildAdapter's result.
        AnswerHelper helper = AnswerManager.getHelper();
        ((AccountHomepageAdapter)adapter).setListener(helper);

        // After a restore the model may already hold a detail, so the title is shown at once
        // without waiting for a refresh.
        showTitle(dataHelper.getAccountDetail());
        // The empty-state block is drawn only after the detail call has succeeded once. Otherwise
        // the "not opened" state could flash on a page that simply has not loaded yet.
        if (accountDetailLoaded) {
            updateEmptyView(dataHelper.getAccountDetail());
        }
    }

    /**
     * 显示标题。
     */
    private void showTitle(RespondentDetail respondentDetail) {
        // Without a detail the title is cleared. With one it becomes the nickname followed by the
        // homepage suffix.
        if (respondentDetail != null) {
            titleView.setText(String.format("%s的答主页", respondentDetail.getNickname()));
        } else {
            titleView.setText(null);
        }
    }

    /**
     * 显示空数据。
     */
    @SuppressLint("SetTextI18n")
    private void updateEmptyView(RespondentDetail respondentDetail) {
        // A null detail means the account was not found, or the refresh produced no detail. The
        // block is then filled from the avatar and nickname arguments given to newInstance.
        if (respondentDetail == null) {
            emptyContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(accountAvatar, avatarView, avatarDisplayOptions);
            nicknameView.setText(accountNickname);
            // For the user's own page, the user's own account is checked. Example: with a
            // non-empty title and gravity equal to 3 the hidden-self hint is shown; a missing
            // account, an empty title or any other gravity shows the "not opened" text.
            if (AccountManager.getInstance().isSelf(accountId)) {
                Expert self = AccountManager.getInstance().getAccount();
                if (self == null || TextUtils.isEmpty(self.getTitle()) ||
                        self.getGravity() == null || self.getGravity() != 3) {
                    emptyContentView.setText("TA还没有开通答主页面");
                } else {
                    emptyContentView.setText(getString(R.string.hint_hidden_self));
                }
            } else {
                emptyContentView.setText("TA还没有开通答主页面");
            }
            // All three visible variants share this button. It posts a TabIdInfo for the
            // question-and-answer tab, and ExposureEvents records that the button was shown.
            emptyButtonView.setText("去看看其他答主");
            ExposureEvents.trackView(emptyButtonView, tracker);
            emptyButtonView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                }
            });
        } else {
            // For a loaded detail there are three cases. An empty title shows the "not opened"
            // block. A title with gravity 3 shows the hidden hint. A title with any other gravity
            // hides the block and lets the list show.
            if (!TextUtils.isEmpty(respondentDetail.getTitle())) {
                if (respondentDetail.getGravity() != null && respondentDetail.getGravity() == 3) {
                    emptyContainer.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(respondentDetail.getAvatar(), avatarView, avatarDisplayOptions);
                    nicknameView.setText(respondentDetail.getNickname());
                    // The hint depends on whether the detail's id is the signed-in user's:
                    // hint_hidden_self if so, hint_hidden_other if not.
                    emptyContentView.setText(AccountManager.getInstance().isSelf(respondentDetail.getId()) ? R.string.hint_hidden_self :
                            R.string.hint_hidden_other);
                    emptyButtonView.setText("去看看其他答主");
                    ExposureEvents.trackView(emptyButtonView, tracker);
                    emptyButtonView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View v) {
                            RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                        }
                    });
                } else {
                    // This is the only branch that hides the empty container.
                    emptyContainer.setVisibility(View.GONE);
                }
            } else {
                emptyContainer.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(respondentDetail.getAvatar(), avatarView, avatarDisplayOptions);
                nicknameView.setText(respondentDetail.getNickname());
                emptyContentView.setText("TA还没有开通答主页面");
                emptyButtonView.setText("去看看其他答主");
                ExposureEvents.trackView(emptyButtonView, tracker);
                emptyButtonView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                    }
                });
            }
        }
    }

    private void refreshAdapter() {
        // The recycler view and adapter exist only between view creation and release. Event
        // callbacks can fire outside that window, so the guard turns those calls into no-ops.
        if (recyclerView != null && adapter != null) {
            ((AccountHomepageAdapter)adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the page resumes, it loads again if the last refresh was not fully successful.
        if (!refreshedSuccessfully) {
            // A zero-delay timer makes refresh run after onResume has returned, not inside it. The
            // subscription is bound to the lifecycle, so it is dropped if the fragment goes away
            // first.
            addSubscription(bindLifecycle(rx.Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();

        // The list is redrawn from the model each time the page is shown again, with no new
        // network call.
        refreshAdapter();
    }

    @Override
    protected void onRefreshStart() {
        // A pull-to-refresh always reloads the whole page, not only the feed.
        loadHomepage();
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more goes through loadMoreFeed, which pages the feed for the current order.
        loadMoreFeed();
    }

    /**
     * 加载页面数据。
     */
    private void loadHomepage() {

        // Errors from an earlier refresh are cleared, so only this run's failures are shown as
        // toasts.
        errors.clear();
        // Without an account id or a model there is nothing to request. The loading indicator is
        // stopped so the pull-to-refresh does not hang.
        if (accountId == null || dataHelper == null) {
            stopLoading();
            return;
        }

        // The order is captured once. Results are then stored under the order that was asked for,
        // even if the user switches order before the responses arrive.
        final String orderBy = dataHelper.getOrderBy();

        // The account detail request goes first, on the io scheduler, with the referrer and event
        // headers. All other sections wait for it in the flatMap below, because the zone id and
        // the zone-or-not choice come from this response.
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance()
                .withHeaders(RequestHeaders.headers(analysisAppReferrer, analysisFdEvent))
                .create(AccountService.class)
                .getAccount(accountId)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                // 答主的信息。
                .doOnNext(new rx.functions.Action1<RespondentDetail>() {
                    @Override
                    public void call(RespondentDetail respondentDetail) {
                        // Set as soon as any detail arrives, before the other sections load.
                        // initView uses it to decide whether the empty state may be drawn.
                        accountDetailLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Only a failure of the detail call, or an error that flatMap passes on,
                        // reaches this hook. The section fetches turn their errors into null
                        // values and never end the stream here.
                        refreshedSuccessfully = false;
                        setRequestSuccess(false);
                    }
                })
                // 拉取其余的数据。
                .flatMap(new Func1<RespondentDetail, rx.Observable<Septuple<RespondentDetail, List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>>>>() {
                    @Override
                    public rx.Observable<Septuple<RespondentDetail, List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>>> call(final RespondentDetail respondentDetail) {
                        // A null detail skips all other requests and emits a Septuple of seven
                        // nulls. The subscriber then stores a null detail.
                        if (respondentDetail == null) {
                            return rx.Observable.just(new Septuple<RespondentDetail, List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>>(null, null, null, null, null, null, null));
                        } else {
                            // The zone id stays null when the detail has no tenant.
                            // fetchTenantQuestions then emits a null page and makes no request.
                            String zoneId = null;
                            if (respondentDetail.getTenant() != null) {
                                zoneId = respondentDetail.getTenant().getId();
                            }
                            // The detail's own id is used for the section requests, not the id
                            // from the arguments. isZoneAccount picks between zone questions and
                            // the activity feed.
                            return fetchAllData(zoneId, respondentDetail.getId(),
                                    AccountHomeModel.isZoneAccount(respondentDetail), orderBy)
                                    .map(new Func1<Sextuple<List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>>, Septuple<RespondentDetail, List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>>>() {
                                        @Override
                                        public Septuple<RespondentDetail, List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>> call(Sextuple<List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>> sextuple) {
                                            // The detail is placed in front of the six section
                                            // results, so the subscriber receives them all as one
                                            // Septuple.
                                            return new Septuple<>(respondentDetail, sextuple.getFirst(), sextuple.getSecond(), sextuple.getThird(),
                                                    sextuple.getFourth(), sextuple.getFifth(), sextuple.getSixth());
                                        }
                                    });
                        }
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after either success or error, so the refresh indicator is stopped
                        // on both paths.
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<Septuple<RespondentDetail, List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>>>() {
                    @Override
                    public void call(Septuple<RespondentDetail, List<Course>, List<CourseSummary2>, List<Speech>,
                            List<HeadlineItem>, List<QuestionEdit>, List<Activity2>> septuple) {
                        // The refresh counts as successful only when all five sections loaded.
                        // Example: if only the headlines fail, followersLoaded is false, so the
                        // result is false; onResume and EmptyNavigationEvent will then retry.
                        refreshedSuccessfully = questionsLoaded && answersLoaded && topicsLoaded && followersLoaded && feedLoaded;
                        setRequestSuccess(refreshedSuccessfully);

                        // The model can be released while requests are in flight; the stored
                        // results are then dropped.
                        if (dataHelper == null) {
                            return;
                        }
                        dataHelper.setAccountDetail(septuple.getFirst());
                        // A section is written to the model only when it loaded. A failed section
                        // keeps what the model already held and is not cleared to null.
                        if (questionsLoaded) {
                            dataHelper.setBannerColumns(septuple.getSecond());
                        }
                        if (answersLoaded) {
                            dataHelper.setBannerCourses(septuple.getThird());
                        }
                        if (topicsLoaded) {
                            dataHelper.setSpeechList(septuple.getFourth());
                        }
                        if (followersLoaded) {
                            dataHelper.setHeadlineList(septuple.getFifth());
                        }
                        // Zone accounts take the sixth value (questions) and others the seventh
                        // (activities). Only the matching one is non-null. Any order other than
                        // "default" or "latest" is stored as hot.
                        if (feedLoaded) {
                            // The branch is chosen from the detail just stored in the model, which
                            // is the same detail fetchAllData used to choose the feed.
                            if (AccountHomeModel.isZoneAccount(dataHelper.getAccountDetail())) {
                                if ("default".equals(orderBy)) {
                                    dataHelper.setDefaultTenantQuestions(septuple.getSixth());
                                } else if ("latest".equals(orderBy)) {
                                    dataHelper.setLatestTenantQuestions(septuple.getSixth());
                                } else {
                                    dataHelper.setHotTenantQuestions(septuple.getSixth());
                                }
                            } else {
                                if ("default".equals(orderBy)) {
                                    dataHelper.setDefaultActivityFeeds(septuple.getSeventh());
                                } else if ("latest".equals(orderBy)) {
                                    dataHelper.setLatestActivityFeeds(septuple.getSeventh());
                                } else {
                                    dataHelper.setHotActivityFeeds(septuple.getSeventh());
                                }
                            }
                        }
                        // The title and empty state are drawn from the model, not straight from
                        // the Septuple. A failed refresh therefore still shows the last good
                        // detail.
                        showTitle(dataHelper.getAccountDetail());
                        updateEmptyView(dataHelper.getAccountDetail());
                        refreshAdapter();
                        // Each collected error is removed from the front and shown in the order it
                        // was added. The isEmpty check above makes the first remove(0) safe, and
                        // the loop stops once the list is empty.
                        if (!errors.isEmpty()) {
                            rx.functions.Action1<Throwable> errorAction = new ToastHttpErrorHandler(AccountHomepageFragment.this);
                            // Ends with the list empty, so the next refresh starts with no
                            // leftover errors.
                            while (true) {
                                errorAction.call(errors.remove(0));
                                if (errors.isEmpty()) {
                                    break;
                                }
                            }
                        }

                        // Tracker scenes are set after each refresh. The page is tagged "机构版" when
                        // the model reports a zone and "答主页" otherwise, and owner and content use
                        // the argument id with the detail's nickname.
                        if (dataHelper.getAccountDetail() != null) {
                            if (dataHelper.isHasZone()) {
                                tracker.setScene("找专家", "机构版");
                            } else {
                                tracker.setScene("找专家", "答主页");
                            }
                            tracker.clearScene();
                            tracker.setOwnerIdAndName(accountId, dataHelper.getAccountDetail().getNickname());
                            tracker.setContentIdAndContent(accountId, dataHelper.getAccountDetail().getNickname());
                        } else {
                            // Without a detail the nickname is unknown, so the tracker gets the id
                            // with a null name.
                            tracker.setScene("找专家", "答主页");
                            tracker.clearScene();
                            tracker.setOwnerIdAndName(accountId, null);
                            tracker.setContentIdAndContent(accountId, null);
                        }
                    }
                }, new ToastHttpErrorHandler(this) {
                    @Override
                    public void onHttpError(int requestCode, ApiError error) {
                        // A 404 with error code "account_not_found" is handled as a finished load
                        // of a missing account. Success is set, and all eleven model fields are
                        // cleared.
                        if (requestCode == 404 && error != null &&  "account_not_found".equals(error.getCode())) {
                            // Treated as successful so onResume and EmptyNavigationEvent do not
                            // keep retrying an account that does not exist.
                            refreshedSuccessfully = true;
                            accountDetailLoaded = true;
                            setRequestSuccess(true);
                            if (dataHelper == null) {
                                return;
                            }
                            // The cast to RespondentDetail picks which setAccountDetail overload
                            // is called with null.
                            dataHelper.setAccountDetail((RespondentDetail)null);
                            dataHelper.setBannerColumns(null);
                            dataHelper.setBannerCourses(null);
                            dataHelper.setSpeechList(null);
                            dataHelper.setHeadlineList(null);
                            dataHelper.setDefaultTenantQuestions(null);
                            dataHelper.setLatestTenantQuestions(null);
                            dataHelper.setHotTenantQuestions(null);
                            dataHelper.setDefaultActivityFeeds(null);
                            dataHelper.setLatestActivityFeeds(null);
                            dataHelper.setHotActivityFeeds(null);
                            // With a null detail the title is cleared and the empty block shows
                            // the avatar and nickname from the arguments.
                            showTitle((RespondentDetail)null);
                            updateEmptyView((RespondentDetail)null);
                            refreshAdapter();

                            tracker.setScene("找专家", "答主页");
                            tracker.clearScene();
                            // The argument nickname is used because no detail came back.
                            tracker.setOwnerIdAndName(accountId, accountNickname);
                            tracker.setContentIdAndContent(accountId, accountNickname);
                        } else {
                            // Any other HTTP error goes to the default toast handling. The
                            // doOnError hook has already marked the refresh as failed.
                            super.onHttpError(requestCode, error);
                        }
                    }
                }));
    }

    /**
     * 拉取所有数据。
     */
    private rx.Observable<Sextuple<List<Course>, List<CourseSummary2>, List<Speech>, List<HeadlineItem>, List<QuestionEdit>, List<Activity2>>> fetchAllData(
            final String zoneId, final Integer accountId, final boolean feedAsZone, String loadMode) {
        // The loadMode parameter holds the sort order key ("default", "latest" or "hot"), not a
        // list load mode.
        final String orderBy = loadMode;

        // 专栏列表。
        final rx.Observable<List<Course>> questionsObservable = fetchAccountQuestions(accountId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<Course>>() {
                    @Override
                    public void call(List<Course> courseList) {
                        // Each section's doOnNext runs on the main thread because of observeOn
                        // just before it. The flags and the errors list are therefore written on
                        // the main thread, where the subscriber reads them.
                        questionsLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        questionsLoaded = false;
                        // The error is stored for the subscriber to show and is not passed on.
                        errors.add(e);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<Course>>() {
                    @Override
                    public List<Course> call(Throwable throwable) {
                        // A failed section becomes a null item. zip gets one value from every
                        // source, so the others still arrive; without this, one failure would end
                        // the whole zip with an error.
                        return null;
                    }
                });
        // 课程列表。
        final rx.Observable<List<CourseSummary2>> answersObservable = fetchAccountAnswers(accountId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<CourseSummary2>>() {
                    @Override
                    public void call(List<CourseSummary2> courseSummaryList) {
                        answersLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        answersLoaded = false;
                        errors.add(e);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<CourseSummary2>>() {
                    @Override
                    public List<CourseSummary2> call(Throwable throwable) {
                        return null;
                    }
                });
        // Speech 列表。
        final rx.Observable<List<Speech>> topicsObservable = fetchAccountTopics(accountId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speechList) {
                        topicsLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        topicsLoaded = false;
                        errors.add(e);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<Speech>>() {
                    @Override
                    public List<Speech> call(Throwable throwable) {
                        return null;
                    }
                });
        // 头条列表。
        final rx.Observable<List<HeadlineItem>> followersObservable = fetchAccountFollowers(accountId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<HeadlineItem>>() {
                    @Override
                    public void call(List<HeadlineItem> headlineItemList) {
                        followersLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        followersLoaded = false;
                        errors.add(e);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<HeadlineItem>>() {
                    @Override
                    public List<HeadlineItem> call(Throwable throwable) {
                        return null;
                    }
                });

        // Tab 中的问答或动态。
        final rx.Observable<Pair<List<QuestionEdit>, List<Activity2>>> feedObservable = fetchHomepageFeed(zoneId, accountId, feedAsZone, orderBy);

        // zip waits for exactly one item from each of the five sources and combines them. Each
        // source here emits one result or one null.
        return rx.Observable.zip(questionsObservable, answersObservable, topicsObservable, followersObservable, feedObservable, new rx.functions.Func5() {
            @Override
            public Object call(Object o, Object o2, Object o3, Object o4, Object o5) {
                // The raw Func5 passes Objects, so each one is cast back in the order the sources
                // were given to zip.
                List<Course> courseList = (List<Course>)o;
                List<CourseSummary2> courseSummaryList = (List<CourseSummary2>)o2;
                List<Speech> speechList = (List<Speech>)o3;
                List<HeadlineItem> headlineItemList = (List<HeadlineItem>)o4;
                Pair<List<QuestionEdit>, List<Activity2>> pair = (Pair<List<QuestionEdit>, List<Activity2>>)o5;
                // The feed Pair is split into the fifth and sixth Sextuple slots. A failed feed
                // becomes a Pair of two nulls, so these getters never see a null Pair.
                return new Sextuple<>(courseList, courseSummaryList, speechList, headlineItemList, pair.getFirst(), pair.getSecond());
            }
        });
    }

    /**
     * 答主的专栏列表。
     */
    private rx.Observable<List<Course>> fetchAccountQuestions(final Integer accountId) {
        // A null account id emits one null list and makes no request. The zip above still gets its
        // item, and doOnNext marks the section as loaded.
        if (accountId != null) {
            return com.veltadex.api.column.ApiClient.getInstance()
                    .buildWithHeaders(RequestHeaders.headers(analysisAppReferrer, analysisFdEvent))
                    .create(ColumnService.class)
                    .listAccountColumns(null, accountId)
                    .subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            // The explicit type on just(null) keeps the Observable's element type List<Course>.
            return rx.Observable.<List<Course>>just(null);
        }

    }

    /**
     * 答主的课程列表。
     */
    private rx.Observable<List<CourseSummary2>> fetchAccountAnswers(final Integer accountId) {
        if (accountId != null) {
            return com.veltadex.api.course.ApiClient.getInstance()
                    .withHeaders(RequestHeaders.headers(analysisAppReferrer, analysisFdEvent))
                    .create(CourseService.class)
                    .listAccountCourses(null, accountId)
                    .subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            return rx.Observable.<List<CourseSummary2>>just(null);
        }
    }

    /**
     * 答主的 Speech 列表。
     */
    private rx.Observable<List<Speech>> fetchAccountTopics(final Integer accountId) {
        if (accountId != null) {
            return com.veltadex.api.speech.ApiClient.getInstance()
                    .withHeaders(RequestHeaders.headers(analysisAppReferrer, analysisFdEvent))
                    .create(SpeechApi.class)
                    .listAccountSpeeches(accountId, null)
                    .subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            return rx.Observable.<List<Speech>>just(null);
        }
    }

    /** 答主的头条列表。 */
    private rx.Observable<List<HeadlineItem>> fetchAccountFollowers(final Integer accountId) {
        // Unlike the other section calls, the headline request also passes a fixed 20 as its last
        // argument.
        if (accountId != null) {
            return com.veltadex.api.content.ContentClient.getInstance()
                    .withHeaders(RequestHeaders.headers(analysisAppReferrer, analysisFdEvent))
                    .create(HeadlineService.class)
                    .listAccountHeadlines(
                            accountId,
                            null,
                            20
                    )
                    .subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            return rx.Observable.<List<HeadlineItem>>just(null);
        }
    }

    /**
     * 不同的参数下，给出不同的排序。
     */
    private String sortKeyFor(boolean asZone, String orderBy) {
        // Maps the page's sort order to the API's sort key. Zone questions and activity feeds use
        // different names for the same order; for example, non-zone "hot" becomes
        // "listenings_count".
        if (asZone) {
            if ("default".equals(orderBy)) {
                return "default";
            } else if ("latest".equals(orderBy)) {
                return "latest";
            } else if ("hot".equals(orderBy)) {
                // For zone accounts, "hot" becomes "visitor_count".
                return "visitor_count";
            }
        } else {
            if ("default".equals(orderBy)) {
                return "score";
            } else if ("latest".equals(orderBy)) {
                return "date_answered";
            } else if ("hot".equals(orderBy)) {
                return "listenings_count";
            }
        }

        // Any order not listed gives null for that sort argument.
        return null;
    }


    /**
     * 拉取 Tab 里面的用户的数据。由于机构的接口和非机构的接口不相同，所以这里可能返回两个对象中的一个，
     * 不可能同时返回两个。
     */
    private rx.Observable<Pair<List<QuestionEdit>, List<Activity2>>> fetchHomepageFeed(String zoneId, final Integer accountId, final boolean asZone, String loadMode) {
        // The feed flags follow the same pattern as the other sections in fetchAllData: the flag
        // is set on the main thread, an error is stored, and a null is put in its place.
        if (asZone) {
            return fetchTenantQuestions(zoneId, loadMode, true)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<List<QuestionEdit>>() {
                        @Override
                        public void call(List<QuestionEdit> questionEditList) {
                            feedLoaded = true;
                        }
                    })
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            feedLoaded = false;
                            errors.add(e);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, List<QuestionEdit>>() {
                        @Override
                        public List<QuestionEdit> call(Throwable throwable) {
                            // After an error, the map below wraps this null into a Pair of two
                            // nulls.
                            return null;
                        }
                    })
                    .map(new Func1<List<QuestionEdit>, Pair<List<QuestionEdit>, List<Activity2>>>() {
                        @Override
                        public Pair<List<QuestionEdit>, List<Activity2>> call(List<QuestionEdit> questionEditList) {
                            // The question list goes in the first slot and the activity slot stays
                            // null. fetchAllData places these two slots fifth and sixth in the
                            // Sextuple.
                            return new Pair<>(questionEditList, null);
                        }
                    });
        } else {
            // Non-zone accounts load the activity feed by account id. The list is placed in the
            // second slot of the Pair.
            return fetchActivityFeed(accountId, loadMode, true)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<List<Activity2>>() {
                        @Override
                        public void call(List<Activity2> activity2List) {
                            feedLoaded = true;
                        }
                    })
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            feedLoaded = false;
                            errors.add(e);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, List<Activity2>>() {
                        @Override
                        public List<Activity2> call(Throwable throwable) {
                            return null;
                        }
                    })
                    .map(new Func1<List<Activity2>, Pair<List<QuestionEdit>, List<Activity2>>>() {
                        @Override
                        public Pair<List<QuestionEdit>, List<Activity2>> call(List<Activity2> activity2List) {
                            return new Pair<>(null, activity2List);
                        }
                    });
        }
    }

    /**
     * 拉取机构账号的问答列表。
     */
    private rx.Observable<List<QuestionEdit>> fetchTenantQuestions(final String zoneId, final String orderBy, final boolean asInit) {

        // One pager per order keeps each order's page position separate. Any order other than
        // "default" or "latest", including null, shares the hot pager.
        final PageCounter<QuestionEdit> pageCounter;
        if ("default".equals(orderBy)) {
            pageCounter = this.defaultTenantPager;
        } else if ("latest".equals(orderBy)) {
            pageCounter = this.latestTenantPager;
        } else {
            pageCounter = this.hotTenantPager;
        }

        // The page and size come from the chosen pager. Without a zone id the request is skipped
        // and one null list is emitted, which still goes through the doOnNext below.
        return (zoneId != null ? HeaderRetrofitClient.getInstance()
                .createService(ZoneService.class)
                .listZoneAnswers(
                        null,
                        zoneId,
                        null,
                        null,
                        pageCounter.nextPage(asInit), pageCounter.getPageSize(),
                        sortKeyFor(true, orderBy)
                )
                .subscribeOn(rx.schedulers.Schedulers.io()) : rx.Observable.<List<QuestionEdit>>just(null))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<QuestionEdit>>() {
                    @Override
                    public void call(List<QuestionEdit> questionEditList) {
                        // The same pager supplies nextPage(asInit) for the request and receives
                        // the result here. The result is recorded before the subscriber sees it.
                        pageCounter.updatePage(asInit, questionEditList);
                        // Only a first-page load changes the list mode: an empty page sets
                        // "refresh" and a non-empty page sets "both". Load-more pages leave the
                        // mode unchanged.
                        if (asInit) {
                            if (ListUtils.isEmpty(questionEditList)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                });
    }

    /**
     * 非租户的用户的动态信息拉取。
     */
    private rx.Observable<List<Activity2>> fetchActivityFeed(final Integer accountId, final String orderBy, boolean asInit) {
        // The pager is chosen by order in the same way as for zone questions, so an unknown order
        // also falls back to the hot pager.
        final PageCounter<Activity2> pageCounter;
        if ("default".equals(orderBy)) {
            pageCounter = this.defaultActivityPager;
        } else if ("latest".equals(orderBy)) {
            pageCounter = this.latestActivityPager;
        } else {
            pageCounter = this.hotActivityPager;
        }

        // Without an account id a single null list is emitted and still goes through updatePage
        // and the mode update.
        return (accountId != null ? com.veltadex.api.activity.ApiClient.getInstance()
                .create(ActivityService.class)
                .listAccountActivities(null, accountId, sortKeyFor(false, orderBy), pageCounter.nextPage(asInit), pageCounter.getPageSize())
                .subscribeOn(rx.schedulers.Schedulers.io()) : rx.Observable.<List<Activity2>>just(null))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<Activity2>>() {
                    @Override
                    public void call(List<Activity2> questionEditList) {
                        // The result is recorded in the pager chosen above before any subscriber
                        // receives the list.
                        pageCounter.updatePage(asInit, questionEditList);
                        if (asInit) {
                            if (ListUtils.isEmpty(questionEditList)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                });
    }

    /**
     * 加载更多。
     */
    private void loadMoreFeed() {
        // Load-more needs a loaded detail, because the zone id, account id and feed kind all come
        // from it.
        if (dataHelper == null || dataHelper.getAccountDetail() == null) {
            stopLoading();
            return;
        }
        // The detail from the model is used here, not the argument id, so load-more pages the same
        // feed that the refresh chose.
        RespondentDetail respondentDetail = dataHelper.getAccountDetail();
        // A missing tenant gives a null zone id, and fetchTenantQuestions then emits a null page
        // without a request.
        String zoneId = respondentDetail.getTenant() != null ? respondentDetail.getTenant().getId() : null;
        Integer accountId = respondentDetail.getId();
        boolean accountAsZone = AccountHomeModel.isZoneAccount(respondentDetail);
        String orderBy = dataHelper.getOrderBy();

        // The choice between zone questions and the activity feed uses isZoneAccount, the same
        // test loadHomepage uses.
        if (accountAsZone) {
            loadMoreTenantQuestions(zoneId, orderBy);
        } else {
            loadMoreActivityFeed(accountId, orderBy);
        }
    }

    /**
     * 加载租户版的用户的问题。
     */
    private void loadMoreTenantQuestions(final String zoneId, final String orderBy) {
        // asInit is false here, so the pager moves on from its recorded position and the list mode
        // stays as it is.
        addSubscription(bindLifecycle(fetchTenantQuestions(zoneId, orderBy, false))
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<QuestionEdit>>() {
                    @Override
                    public void call(List<QuestionEdit> questionEditList) {
                        if (dataHelper == null) {
                            return;
                        }

                        // An empty or null page shows a "no more" toast and leaves the model
                        // unchanged.
                        if (ListUtils.isEmpty(questionEditList)) {
                            showShortToast("没有更多了");
                        } else {
                            // The page is appended to the list for its own order; an unknown order
                            // goes to the hot list, matching the pager choice.
                            if ("default".equals(orderBy)) {
                                // The add methods report whether the model changed, and the list
                                // is redrawn only then.
                                if (dataHelper.addDefaultTenantQuestions(questionEditList)) {
                                    refreshAdapter();
                                }
                            } else if ("latest".equals(orderBy)) {
                                if (dataHelper.addLatestTenantQuestions(questionEditList)) {
                                    refreshAdapter();
                                }
                            } else {
                                if (dataHelper.addHotTenantQuestions(questionEditList)) {
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 加载普通版的动态。
     */
    private void loadMoreActivityFeed(final Integer accountId, final String orderBy) {
        // Errors from load-more go straight to ToastHttpErrorHandler. They are not added to the
        // errors list, which only the refresh path uses.
        addSubscription(bindLifecycle(fetchActivityFeed(accountId, orderBy, false))
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<Activity2>>() {
                    @Override
                    public void call(List<Activity2> activityList) {
                        if (dataHelper == null) {
                            return;
                        }

                        // The empty check and per-order append follow the same rules as
                        // loadMoreTenantQuestions.
                        if (ListUtils.isEmpty(activityList)) {
                            showShortToast("没有更多了");
                        } else {
                            if ("default".equals(orderBy)) {
                                if (dataHelper.addDefaultActivityFeeds(activityList)) {
                                    refreshAdapter();
                                }
                            } else if ("latest".equals(orderBy)) {
                                if (dataHelper.addLatestActivityFeeds(activityList)) {
                                    refreshAdapter();
                                }
                            } else {
                                if (dataHelper.addHotActivityFeeds(activityList)) {
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Every value saved here has a matching read in onRestoreState under the same key.
        // Renaming a key on one side only would silently reset that value to its default.
        super.onSaveState(outState);

        Gson gson = new Gson();

        // The load mode is saved so a restored page keeps offering load-more after a non-empty
        // first page.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshedSuccessfully);
        outState.putBoolean("retrieve-account-detail-successfully", accountDetailLoaded);
        // The whole model is saved as Gson JSON, including the loaded detail and every per-order
        // list.
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("default-tenant-question-pager-helper", gson.toJson(defaultTenantPager));
        outState.putString("latest-tenant-question-pager-helper", gson.toJson(latestTenantPager));
        outState.putString("hot-tenant-question-pager-helper", gson.toJson(hotTenantPager));
        outState.putString("default-activity-feed-pager-helper", gson.toJson(defaultActivityPager));
        outState.putString("latest-activity-feed-pager-helper", gson.toJson(latestActivityPager));
        outState.putString("hot-activity-feed-pager-helper", gson.toJson(hotActivityPager));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // The model is cleared and set to null. Callbacks that check dataHelper for null rely on
        // this to drop late results.
        if (dataHelper != null) {
            // clear is called before the reference is dropped, because the adapter holds the same
            // model instance.
            dataHelper.clear();
            dataHelper = null;
        }
    }


    private void supportAnswer(final String answerId, final String questionId) {
        // Likes without an answer id are dropped before any request is made.
        if (TextUtils.isEmpty(answerId)) {
            return;
        }

        // The vote is sent as an OpinionBody with the opinion "support".
        OpinionBody opinion = new OpinionBody();
        opinion.setOpinion("support");
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance()
                .createService(AnswerService.class)
                .voteAnswer(null, answerId, opinion)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        // Only after the server accepts the vote is the question marked liked in
                        // the model. The list is redrawn if markQuestionLiked reports a change.
                        if (dataHelper != null && dataHelper.markQuestionLiked(questionId)) {
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 打开图片大图预览。
     */
    private void openImageViewer(ImagePickerConfig config) {
        // The event's title carries the image URL.
        String imageUrl = config.getTitle();
        // A URL ending in "!avatar" has that 7-character suffix removed before it is opened.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith("!avatar")) {
            imageUrl = imageUrl.substring(0, imageUrl.length() - 7);
        }
        Bundle bundle = new Bundle();
        ArrayList<Uri> imageList = new ArrayList<>(1);
        // The viewer receives a one-image list and starts at index 0.
        imageList.add(Uri.parse(imageUrl));
        bundle.putParcelableArrayList("selected_images", imageList);
        bundle.putInt("image_index", 0);
        Gson gson = new Gson();
        // The tracker is passed as Gson JSON under "sa_app_view_screen_helper".
        bundle.putString("sa_app_view_screen_helper", gson.toJson(tracker));
        // The viewer is posted as an event and is not shown from this fragment's own context.
        ImageViewerFragment.newInstance(bundle).postEventWithoutContext();
    }

    @Override
    public AnswerPlayerListener findItem(String name) {
        // Returns the player item for name from the rows currently on screen. Rows scrolled off
        // screen, or any layout manager other than LinearLayoutManager, give null.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            // Only positions between the first and last visible item are checked. A position
            // without a bound holder returns null, which fails the instanceof test.
            final int firstIndex = layoutManager.findFirstVisibleItemPosition();
            final int lastIndex = layoutManager.findLastVisibleItemPosition();
            for (int i = firstIndex; i <= lastIndex; ++i) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                // A holder must implement both NameProvider and ItemProvider. The first one whose
                // name equals the argument wins, and name must not be null because equals is
                // called on it.
                if (holder instanceof NameProvider
                        && holder instanceof ItemProvider) {
                    if (name.equals(((NameProvider) holder).getName())) {
                        return ((ItemProvider)holder).getItem();
                    }
                }
            }
        }

        // Reached when no visible row matches or the list is not set up.
        return null;
    }
}
