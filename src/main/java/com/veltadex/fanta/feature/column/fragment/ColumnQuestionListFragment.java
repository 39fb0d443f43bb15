/*
 * Shows a column's questions in a ViewPager whose positions 0 to 2 are tied to three radio tabs,
 * and fills the toolbar from column details fetched over the API. Creation state (column id,
 * source tag, starting tab, back-pop depth) comes from newInstance and is carried across
 * recreation by onSaveInstanceState and restoreState. initViews builds the pager adapter and
 * selects the starting tab, and onResume and matching ColumnEvent posts call loadColumnInfo, which
 * stores its result in columnInfo for showColumnInfo to render. Each of the two listener callbacks
 * detaches the other listener while it moves its view, so a tab tap and a swipe never call back
 * into each other.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.service.ColumnApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.AppSchedulers;
import com.veltadex.fanta.feature.column.adapter.ColumnQuestionAdapter;
import com.veltadex.fanta.feature.column.adapter.ColumnQuestionPagerAdapter;
import com.veltadex.fanta.feature.column.event.ColumnEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.AccountService;

import java.util.HashMap;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements both listener interfaces itself so that the same instance can be removed and re-added
 * as a listener in onPageSelected and onCheckedChanged.
 */
public class ColumnQuestionListFragment
        extends BaseFragment
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, BackPressHandler {

    /**
     * Column key used by every API request, analytics event and the pager adapter; set by
     * newInstance and restored from saved state.
     */
    private String columnId;
    private String subscribeFrom;

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView titleView;
    private TextView askButton;
    /**
     * Starting tab applied once in initViews; tab switches by the user do not update it, so saved
     * state keeps the tab given at creation.
     */
    private ColumnQuestionAdapter.TabType selectedTab;
    private ColumnQuestionPagerAdapter pagerAdapter;
    private boolean needPopTwo;
    /**
     * Set true when a column request starts and reset only by its error callback; while true,
     * onResume does not request again.
     */
    private boolean loading;

    /**
     * Null until a load succeeds; while null the ask button stays hidden and a matching
     * ColumnEvent triggers a load.
     */
    private ColumnDetail columnInfo;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setSelectedTab(ColumnQuestionAdapter.TabType selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setNeedPopTwo(boolean needPopTwo) {
        this.needPopTwo = needPopTwo;
    }

    /**
     * Defaults to the ALL tab and a single-step back pop. The values go into fields, not
     * arguments, so only onSaveInstanceState carries them across recreation.
     */
    public static ColumnQuestionListFragment newInstance(String columnId, String subscribeFrom) {
        ColumnQuestionListFragment fragment = new ColumnQuestionListFragment();
        fragment.setColumnId(columnId);
        fragment.setSelectedTab(ColumnQuestionAdapter.TabType.ALL);
        fragment.setNeedPopTwo(false);
        fragment.subscribeFrom = subscribeFrom;
        return fragment;
    }

    public static ColumnQuestionListFragment newInstance(String columnId, ColumnQuestionAdapter.TabType selectedTab, boolean needPopTwo, String subscribeFrom) {
        ColumnQuestionListFragment fragment = new ColumnQuestionListFragment();
        fragment.setColumnId(columnId);
        fragment.setNeedPopTwo(needPopTwo);
        fragment.setSelectedTab(selectedTab);
        fragment.subscribeFrom = subscribeFrom;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before trackBrowseAll so a recreated fragment reports its restored columnId rather
        // than null.
        restoreState(savedInstanceState);
        // 埋点,浏览社区全部问题
        trackBrowseAll(columnId);
        // A matching ColumnEvent loads details only while columnInfo is still null, so a refresh
        // from a page retries a failed header load but never refetches loaded details; the empty
        // error handler drops stream errors.
        addSubscription(
                bindLifecycle(EventBus.toObservable(ColumnEvent.class))
                        // only events addressed to this fragment's pager adapter
                        .b(new Func1<ColumnEvent, Boolean>() {
                            @Override
                            public Boolean call(ColumnEvent columnEvent) {
                                return (pagerAdapter.hashCode() == columnEvent.getPagerHash());
                            }
                        })
                        .a(new Action1<ColumnEvent>() {
                            @Override
                            public void call(ColumnEvent columnEvent) {
                                if (columnInfo == null) {
                                    loadColumnInfo();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
        );
    }

    /**
     * Sends the browse event with the column id under the "sub_id" property.
     */
    private void trackBrowseAll(String subId){
        HashMap<String, String> property = new HashMap<>();
        property.put("sub_id", subId);
        com.veltadex.fanta.core.Analytics.getInstance().track(getContext(), "浏览社区全部问题", property);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match restoreState exactly, including the "pram_selected_tab" spelling,
        // or restored values come back as defaults.
        outState.putString("param_column_id", columnId);
        outState.putString("param_analysis_subscribe_from", subscribeFrom);
        // A null tab is stored as 0, so after restore it becomes whichever tab fromOrdinal(0)
        // returns rather than null.
        outState.putInt("pram_selected_tab", selectedTab == null ? 0 : selectedTab.ordinal());
        outState.putBoolean("param_need_pop_two", needPopTwo);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Only when the base class flag is set are the fields overwritten from the bundle;
        // otherwise the values from newInstance stay.
        if (hasSavedState) {
            columnId = savedInstanceState.getString("param_column_id");
            subscribeFrom = savedInstanceState.getString("param_analysis_subscribe_from");
            needPopTwo = savedInstanceState.getBoolean("param_need_pop_two");
            selectedTab = ColumnQuestionAdapter.TabType.fromOrdinal(savedInstanceState.getInt("pram_selected_tab"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_question;
    }

    /**
     * Order matters: the radio listener and the pager adapter must be set before the switch below,
     * because radioGroup.check fires onCheckedChanged, which moves the pager.
     */
    @Override
    protected void initViews() {
        initToolbar();
        viewPager = (ViewPager) findView(R.id.viewPager);
        radioGroup = (RadioGroup) findView(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        pagerAdapter = new ColumnQuestionPagerAdapter(getChildFragmentManager(), columnId, subscribeFrom);
        viewPager.setAdapter(pagerAdapter);
        // Pages within two positions of the current one stay alive, which for positions 0 to 2
        // keeps every created page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Clearing first makes this fragment the only page listener on the pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);

        // Example: the ANSWER tab checks my_answer, onCheckedChanged then calls setCurrentItem(2).
        // A null tab leaves the group and pager as the layout sets them.
        if (null != selectedTab) {
            switch (selectedTab) {
                case ALL:
                    radioGroup.check(R.id.all);
                    break;
                case QUESTION:
                    radioGroup.check(R.id.my_question);
                    break;
                case ANSWER:
                    radioGroup.check(R.id.my_answer);
                    break;
            }
        }
    }

    private void initToolbar() {
        // Routed through onBackPressed so the navigation button honours needPopTwo like the system
        // back key.
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                onBackPressed();
            }
        });

        // Scrolls the page currently shown, using the pager's current index as the adapter
        // position.
        findView(R.id.toolbar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                pagerAdapter.scrollPageToTop(viewPager.getCurrentItem());
            }
        });

        titleView = (TextView) findView(R.id.toolbar_title);
        askButton = (TextView) findView(R.id.toolbar_column_ask);
    }

    private void trackAskClick(String subId){
        HashMap<String, String> property = new HashMap<>();
        property.put("sub_id", subId);
        property.put("button", "全部问题");
        com.veltadex.fanta.core.Analytics.getInstance().track(getContext(), "点击社区提问按钮", property);
    }

    /**
     * Falls back to an empty string when details or the avatar are missing, so the publish screen
     * never gets null here.
     */
    private String getColumnAvatar() {
        if (null == columnInfo || (columnInfo.getAvatar() == null)) {
            return "";
        }
        return columnInfo.getAvatar();
    }

    /**
     * Any exception from the lookup, including a null columnInfo, yields null instead of
     * propagating.
     */
    private String getCreatorName() {
        try {
            return columnInfo.getCreatorNickname();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Called after each successful load; the title changes only when both author and nickname are
     * present, otherwise it keeps its current text.
     */
    private void showColumnInfo() {
        if (null != columnInfo) {
            Author author = columnInfo.getAuthor();
            if (null != author) {
                String authorName = author.getNickname();
                if (null != authorName) {
                    titleView.setText(String.format(Locale.getDefault(), "%s的社区", authorName));
                }
            }

            askButton.setVisibility(View.VISIBLE);
            askButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(int viewId, View view) {
                    // Tracking runs on every tap, before the login check, so taps that fail
                    // checkLogin are still counted.
                    trackAskClick(columnId);
                    if (AccountService.getInstance().checkLogin()) {
                        // getContactEnabled returns a boxed value that is compared with null; the
                        // null chain keeps unboxing from throwing and leaves the flag false when
                        // anything is missing.
                        boolean isContactEnabled = false;
                        if (null != columnInfo
                                && null != columnInfo.getSettings()
                                && null != columnInfo.getSettings().getContactEnabled()) {
                            isContactEnabled = columnInfo.getSettings().getContactEnabled();
                        }

                        // Avatar and creator name are read from columnInfo at tap time, so a later
                        // reload changes what the next tap passes.
                        PublishColumnQuestionFragment
                                .newInstance(columnId, getColumnAvatar(), getCreatorName(), isContactEnabled)
                                .show();
                    }
                }
            });
        } else {
            askButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the column by columnId with the other two arguments null; the Action0 marks
     * loading, the Throwable callback clears it, a ColumnDetail is stored then rendered, and
     * errors go to ErrorAction.
     */
    private void loadColumnInfo() {
        addSubscription(
                bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).create(ColumnApi.class).getColumn(null, columnId, null))
                        .b(Schedulers.c())
                        .a(AndroidSchedulers.a())
                        .a(new Action0() {
                            @Override
                            public void call() {
                                loading = true;
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loading = false;
                            }
                        })
                        .a(new Action1<ColumnDetail>() {
                            @Override
                            public void call(ColumnDetail columnInfo) {
                                // The qualified this is needed because the callback parameter
                                // shadows the field.
                                ColumnQuestionListFragment.this.columnInfo = columnInfo;
                                showColumnInfo();
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-out user triggers AppSchedulers.onLoggedOut and no request; otherwise details
        // are requested on every resume unless loading is set.
        if (!AccountService.getInstance().isLoggedIn()) {
            AppSchedulers.onLoggedOut();
            return;
        }

        if (loading) {
            return;
        }

        loadColumnInfo();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Detaching the radio listener stops check from calling onCheckedChanged and
        // setCurrentItem again. Example: swiping to position 1 checks my_question only; positions
        // outside 0 to 2 leave the radios unchanged.
        radioGroup.setOnCheckedChangeListener(null);
        if (position == 0) {
            radioGroup.check(R.id.all);
        } else if (position == 1) {
            radioGroup.check(R.id.my_question);
        } else if (position == 2) {
            radioGroup.check(R.id.my_answer);
        }
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The mirror of onPageSelected: removing this page listener stops setCurrentItem from
        // re-checking the radios. Example: tapping my_answer shows position 2; any other id leaves
        // the pager where it is.
        viewPager.removeOnPageChangeListener(this);
        if (checkedId == R.id.all) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.my_question) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.my_answer) {
            viewPager.setCurrentItem(2);
        }
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onBackPressed() {
        if (needPopTwo) {
            popBackStackSteps(2);
        } else {
            popBackStack();
        }
        return true;
    }

}
