/*
 * Hosts the class question list: a title bar, a publish button, and a ViewPager whose tabs are the
 * entries of tabTitles. Its state (class id, selected tab, pop-twice flag, loaded column and a
 * success flag) lives in a ClassPageState that is saved as JSON and restored. When the user is
 * logged in, onResume either loads the column through loadHome or, if the column is already
 * loaded, rebuilds the publish button and the pager from the stored model. A Receipt event whose
 * number equals the class id triggers a reload. On back press the fragment pops two back-stack
 * entries when asked to.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.Account;
import com.veltadex.api.model.Course2;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.smallclass.comment.ClassPageState;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.util.SellStatusHelper;
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassQuestionsPagerAdapter;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ClassQuestionHomeFragment extends FDFragment implements
        Cancelable {

	//
	// General
	// -------

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_question_home;
    }

	//
	// Create Methods
	// ------

	public static ClassQuestionHomeFragment newInstance(final String classId) {
		// Passes a null tab name and no double pop, so the first tab is shown and back behaves
		// normally.
		return newInstance(classId, null, false);
	}

    public static ClassQuestionHomeFragment newInstance(final String classId, String selectedTabName, final boolean needPopTwice) {
        final ClassQuestionHomeFragment fragment = new ClassQuestionHomeFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(PARAM_CLASS_ID, classId);
        // An empty tab name is not stored, so readArguments falls back to the first entry of
        // tabTitles.
        if (!TextUtils.isEmpty(selectedTabName)) {
            arguments.putString(PARAM_SELECTED_TAB, selectedTabName);
        }
        // Read back by onBackPressed through the model, where true makes back pop two entries
        // instead of one.
        arguments.putBoolean(PARAM_NEED_POP_TWICE, needPopTwice);
        fragment.setArguments(arguments);
        return fragment;
    }

	//
	// Init Methods
	// ------------

    @Override
    protected void onRestoreState(@Nullable Bundle savedState) {
        super.onRestoreState(savedState);
        if (null != savedState) {
            final Gson gson = new Gson();
            final String json = savedState.getString("data-helper");
            try {
                final Type type = new TypeToken<ClassPageState>() {
                }.getType();
                // A restored model keeps its own class id and selected tab; readArguments runs
                // only if restoring produced null.
                homeModel = gson.fromJson(json, type);
                // Tracking here does something only if the saved model already held a loaded
                // column.
                trackPage();
            } catch (Exception e) {
                // unreadable saved state falls back to a fresh model below
            } finally {
                if (homeModel == null) {
                    homeModel = new ClassPageState();
                    readArguments();
                }
            }
        }else {
            homeModel = new ClassPageState();
            readArguments();
        }
    }

    @Override
    public void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(homeModel));
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        homeModel.setClassId(arguments.getString(PARAM_CLASS_ID));
        homeModel.setNeedPopTwice(arguments.getBoolean(PARAM_NEED_POP_TWICE));
        // "全部" is tabTitles[0], so a fragment created without a tab name opens on the first page.
        homeModel.setSelectedTab(arguments.getString(PARAM_SELECTED_TAB, "全部"));
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(Receipt.class))
                .filter(new Func1<Receipt, Boolean>() {
                    @Override
                    public Boolean call(Receipt receipt) {
                        String classId = homeModel.getClassId();
                        // The null check keeps a Receipt from matching before the model has a
                        // class id. Matching means the receipt number equals the class id exactly.
                        return classId != null && classId.equals(receipt.getReceiptNo());
                    }
                })
                .subscribe(new CatchThrowableAction<Receipt>() {

                    @Override
                    public void accept(Receipt receipt) {
                        // Refetches the column so the publish button and pager are rebuilt from
                        // fresh data.
                        loadHome();
                    }
                }, new IgnoreThrowableAction())
        );
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar();
        viewPager = (ViewPager) findView(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findView(R.id.tab_layout);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.page_margin_homepage);
        viewPager.setPageMargin(pageMargin);
        // The tabs are linked before any adapter exists; setupPager adds the adapter later.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the model's selected tab in step with swiping, so the tab survives save
                // and restore, is reselected by setupPager and is sent on title-bar clicks. It
                // assumes the pager's pages line up one-to-one with tabTitles.
                homeModel.setSelectedTab(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Drops the view references when the root view is cleared.
        publishButton = null;
        viewPager = null;
    }

    private void initTitleBar() {
        setTitle((CharSequence) ResourceUtils.getString(R.string.all_question_list));
        findView(R.id.relative_layout_title_bar).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Posts the tab now being shown, tagged with this page's identity hash, so a
                // listener can tell which page and tab sent it.
                RxBus.post(new IndexedTextEvent(getIdentityHash(), homeModel.getSelectedTab()));
            }
        });
        publishButton = (TextView) findView(R.id.text_view_publish_column_question);
    }

    //
    // Overrides
    // --------

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.getInstance().checkLoggedIn()) {
            // If the model says the column was already loaded (for example after a restore),
            // nothing is fetched and the UI is rebuilt from the stored column. Otherwise a
            // zero-delay, lifecycle-bound timer runs loadHome outside onResume.
            if (!homeModel.isRetrieveSuccessfully()) {
                addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadHome();
                    }
                }, new IgnoreThrowableAction()));
            } else {
                updatePublishButton();
                setupPager();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (homeModel.isNeedPopTwice()) {
            // Returning true marks the back press as handled, after two entries have been popped.
            popBackStack(2);
            return true;
        } else {
            return false;
        }
    }

	//
	// Methods
	// -------

	private void loadHome() {
        String classId = homeModel.getClassId();
		addSubscription(bindLifecycle(ApiClient.getInstance().createService(
				ColumnService.class).getColumn(null, classId, null))
				.subscribeOn(Schedulers.io()).doOnCompleted(new Action0() {
					@Override
					public void call() {
                        // Set only on completion, so onResume keeps reloading until a fetch
                        // succeeds.
                        homeModel.setRetrieveSuccessfully(true);
					}
				}).doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						homeModel.setRetrieveSuccessfully(false);
					}
				}).subscribe(new Action1<Course2>() {
					@Override
					public void call(Course2 column) {
                        // The column must be stored before the three calls that follow, since
                        // trackPage, updatePublishButton and setupPager all read it from the
                        // model.
                        homeModel.setColumnDetail(column);
                        trackPage();
                        updatePublishButton();
                        setupPager();
					}
				}, new ToastHttpErrorHandler(this)));
	}

    private void trackPage() {
        Course2 columnDetail = homeModel.getColumnDetail();
        // Does nothing until a column has loaded; the author is set only when the column has an
        // account.
        if (columnDetail != null) {
            tracker.setPageInfo("小班", "全部问题");
            tracker.clearContent();
            String columnId = columnDetail.getId();
            String columnTitle = columnDetail.getName();

            tracker.setColumn(columnId, columnTitle);
            Account account = columnDetail.getAccount();
            if (account != null) {
                String authorId = account.getId();
                String authorName = account.getNickname();
                tracker.setAuthor(authorId, authorName);
            }
        }
    }

    private void updatePublishButton() {
        final Course2 column = homeModel.getColumnDetail();
        if (null != column) {
            // The button stays hidden until a column is loaded. Its click handler captures that
            // column, so a reload installs a new listener with the new column.
            publishButton.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(publishButton, tracker);
            publishButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // Login is checked again on click, because the session may have changed since
                    // the button was shown.
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        CreateQuestionFragment.newInstance(
                                column.getId(),
                                column.getAssistantName(),
                                column.getPresenterGender(),
                                SellStatusHelper.hasSpecialOffer(column),
                                false
                        ).postEventWithoutContext();
                    }
                }
            });
        } else {
            publishButton.setVisibility(View.GONE);
        }
    }

    private void setupPager() {
        // A new adapter is built on every call, using the child fragment manager so the tab pages
        // belong to this fragment.
        ClassQuestionsPagerAdapter adapter = new ClassQuestionsPagerAdapter(getChildFragmentManager(), homeModel.getClassId(), tabTitles, tracker);
        viewPager.setAdapter(adapter);
        String selectedTab = homeModel.getSelectedTab();
        // Finds the index by linear search. For example "我答" gives index 2, while a name not in
        // tabTitles stays at 0. An empty name leaves the pager on whatever page it already shows.
        if (!TextUtils.isEmpty(selectedTab)) {
            int selectedIndex = 0;
            for (int i = 0; i < tabTitles.length; i++) {
                if (tabTitles[i].equals(selectedTab)) {
                    selectedIndex = i;
                    break;
                }
            }
            viewPager.setCurrentItem(selectedIndex);
        }
    }

	//
	// Constants
	// ---------

	public static final String[] tabTitles = new String[] {"全部", "我问", "我答" };

	/**
	 * These bundle keys only need to agree between newInstance and readArguments.
	 */
	private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_SELECTED_TAB = "pram_selected_tab";
    private static final String PARAM_NEED_POP_TWICE = "param_need_pop_twice";

	//
	// Models
	// ------

    private ClassPageState homeModel;

    // 发布问题
    private TextView publishButton;
    private ViewPager viewPager;
}
