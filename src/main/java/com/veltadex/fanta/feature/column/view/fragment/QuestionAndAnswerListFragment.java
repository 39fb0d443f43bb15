/*
 * Shows a column's questions in three tabs and offers a button that opens
 * PublishColumnQuestionFragment for that column. initView builds the pager, restores the selected
 * tab by its title and keeps the publish button hidden until loadColumnDetail has stored
 * columnDetail. A load starts from onResume when the user is logged in and not loading, and also
 * on two events. One is a CountEvent whose count matches the adapter while details are still
 * missing; the other is a Signature event whose sign equals columnId. Each load fetches the
 * course, then, if its subscription is open, the user's account for it, and finally stores both
 * and refreshes the button.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.a.o.model.Membership;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.model.event.CountEvent;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.column.view.adapter.ColumnQuestionPagerAdapter;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class QuestionAndAnswerListFragment extends FDFragment implements Cancelable {

    /**
     * Array order is the pager's tab order. The titles also serve as tab identifiers: restoring
     * selectedTab matches them with equals, and the publish screen passes one in.
     */
    public static final String[] TAB_TITLES = new String[]{"全部", "我问", "我答"};

    private TextView publishButton;
    private ColumnQuestionPagerAdapter pagerAdapter;

    private String columnId;
    private String selectedTab;
    private Course columnDetail;
    private Membership columnExtra;
    private boolean needPopTwo;
    /**
     * Set by doOnCompleted and cleared by doOnError in loadColumnDetail; onResume starts a load
     * only while it is false.
     */
    private boolean loading;

    public static QuestionAndAnswerListFragment newInstance(String columnId) {
        return newInstance(columnId, null, false);
    }

    /**
     * A null or empty selectedTab is left out of the bundle, so onRestoreState falls back to the
     * first tab.
     */
    public static QuestionAndAnswerListFragment newInstance(String columnId, String selectedTab, boolean needPopTwo) {
        QuestionAndAnswerListFragment fragment = new QuestionAndAnswerListFragment();
        Bundle args = new Bundle();
        args.putString("param_column_id", columnId);
        if (!TextUtils.isEmpty(selectedTab)) {
            args.putString("pram_selected_tab", selectedTab);
        }
        args.putBoolean("param_need_pop_two", needPopTwo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so an instance has to come from newInstance.
        columnId = bundle.getString("param_column_id");
        needPopTwo = bundle.getBoolean("param_need_pop_two");
        // When the key is absent, the two-argument getString returns the first tab title.
        selectedTab = bundle.getString("pram_selected_tab", TAB_TITLES[0]);
    }

    @Override
    protected void initData() {
        super.initData();

        // Only events whose count equals the adapter's hashCode pass the filter, and they start a
        // load only while no details have arrived.
        this.addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class))
                .filter(new rx.functions.Func1<CountEvent, Boolean>() {
                    @Override
                    public Boolean call(CountEvent countEvent) {
                        return pagerAdapter.hashCode() == countEvent.getCount();
                    }
                })
                .subscribe(new rx.functions.Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent count) {
                        if (columnDetail == null) {
                            loadColumnDetail();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Reloads when a Signature event's sign equals this column's id; a null columnId matches
        // no event.
        this.addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new rx.functions.Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature signature) {
                        return columnId != null && columnId.equals(signature.getSign());
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature signature) {
                        loadColumnDetail();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initTitleBar();

        // Runs before any details exist, so the button starts hidden.
        updatePublishButton();

        ViewPager viewPager = (ViewPager) findView(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findView(R.id.tab_layout);

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // pagerAdapter must be set before any CountEvent arrives, since the filter above calls its
        // hashCode.
        pagerAdapter = new ColumnQuestionPagerAdapter(getChildFragmentManager(), columnId, TAB_TITLES, tracker);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedTab in step with swipes and tab taps, so a title bar click posts
                // the current tab.
                selectedTab = TAB_TITLES[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A title missing from TAB_TITLES leaves index at 0, so an unknown tab opens on the first
        // page.
        if (!TextUtils.isEmpty(selectedTab)) {
            int index = 0;
            for (int i = 0; i < TAB_TITLES.length; i++) {
                if (TAB_TITLES[i].equals(selectedTab)) {
                    index = i;
                    break;
                }
            }
            viewPager.setCurrentItem(index);
        }
    }

    private void initTitleBar() {
        setTitle((CharSequence) ResourceUtils.getString(R.string.all_question_list));
        findView(R.id.relative_layout_title_bar)
                .setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        // Posts this fragment's hashCode together with the current tab title.
                        RxBus.post(new IndexedTextEvent(QuestionAndAnswerListFragment.this.hashCode(), selectedTab));
                    }
                });
        publishButton = (TextView) findView(R.id.text_view_publish_column_question);
    }

    private String getAssistantName() {
        // Returns null when the details or their assistant name are missing.
        return columnDetail != null && columnDetail.getAssistantName() != null ? columnDetail.getAssistantName() : null;
    }

    private String getPresenterGender() {
        // Any exception, such as columnDetail being null, yields null instead of propagating.
        try {
            return columnDetail.getPresenterGender();
        } catch (Exception e) {
            return null;
        }
    }

    private void updatePublishButton() {
        // The click handler is replaced on every call and reads columnDetail and columnExtra
        // through the fields, so it always sees the latest load.
        if (null != columnDetail) {
            publishButton.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(publishButton, tracker);
            publishButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // Opens the publish screen only for a logged-in user who passes
                    // ColumnAccessHelper.checkAccess with the loaded details and account.
                    if (AccountManager.getInstance().checkLoggedIn() &&
                            ColumnAccessHelper.checkAccess(QuestionAndAnswerListFragment.this,
                                    columnDetail,
                                    columnExtra)) {
                        // The verified-author result is passed as the publish screen's
                        // isSupportAnonymous flag, which decides whether its anonymous option is
                        // shown.
                        PublishColumnQuestionFragment.newInstance(
                                columnId,
                                getAssistantName(),
                                getPresenterGender(),
                                isVerifiedAuthor()).postEventWithoutContext();
                    }
                }
            });
        } else {
            publishButton.setVisibility(View.GONE);
        }
    }

    private boolean isVerifiedAuthor() {
        // True only when the details and their author exist and valueOrFalse of the author's
        // verified flag returns true.
        return null != columnDetail && columnDetail.getAuthor() != null && BooleanUtils.valueOrFalse(columnDetail.getAuthor().isVerified());
    }

    private void loadColumnDetail() {
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .create(ColumnService.class)
                .getColumn(null, columnId, null, null))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap(new rx.functions.Func1<Course, Observable<Pair<Course, Membership>>>() {
                    @Override
                    public Observable<Pair<Course, Membership>> call(final Course course) {
                        // A course with no id, or whose subscription is not open, skips the second
                        // request and is paired with null, so columnExtra becomes null.
                        if (null != course && !TextUtils.isEmpty(course.getId())) {
                            if (ColumnAccessHelper.isSubscriptionOpen(course)) {
                                // The second request starts only after the course arrives, and its
                                // Membership is paired with that same course.
                                return fetchQuestionList(course.getId())
                                        .map(new rx.functions.Func1<Membership, Pair<Course, Membership>>() {
                                            @Override
                                            public Pair<Course, Membership> call(Membership membership) {
                                                return new Pair<>(course, membership);
                                            }
                                        });
                            } else {
                                return Observable.just(new Pair<>(course, null));
                            }
                        } else {
                            return Observable.just(new Pair<>(course, null));
                        }
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnCompleted fires after a successful load, so later onResume calls
                        // skip loading. An error clears the flag, so the next onResume tries
                        // again.
                        loading = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .subscribe(new rx.functions.Action1<Pair<Course, Membership>>() {
                    @Override
                    public void call(Pair<Course, Membership> contentOfColumn) {
                        // Tracking uses the new course before the fields are overwritten. A null
                        // course skips tracking, and updatePublishButton then hides the button.
                        trackColumnView(contentOfColumn.getFirst());
                        columnDetail = contentOfColumn.getFirst();
                        columnExtra = contentOfColumn.getSecond();
                        updatePublishButton();
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    private Observable<Membership> fetchQuestionList(String courseId) {
        // Requests the current user's account for the course through getSelfAccount, which yields
        // a Membership.
        return bindLifecycle(RetrofitClient.getInstance()
                .create(ColumnAccountApi.class)
                .getSelfAccount(null, courseId)).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void trackColumnView(Course column) {
        // Author info is recorded only when the course has an account.
        if (column == null) return;
        tracker.setCategory("社区", "全部问题");
        tracker.setPageTitle("", column.getName());
        tracker.setColumnInfo(column.getId(), column.getName());
        UserAccount author = column.getAccount();
        if (author != null) tracker.setAuthorInfo(author.getId(), author.getNickname());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.getInstance().checkLoggedIn() && !loading) {
            // A zero-delay timer defers the load to a later emission instead of running it inside
            // onResume.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            loadColumnDetail();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public boolean onBackPressed() {
        // When needPopTwo is set, back pops two back-stack entries and reports the press as
        // handled; otherwise it returns false.
        if (needPopTwo) {
            popBackStack(2);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_question;
    }

}
