/*
 * Builds the screen that lists the signed-in user's answers, with a ViewPager of up to two pages
 * plus a status filter. setupTabs reads the account's two counts from AccountManager and picks one
 * of three pager layouts. When both counts are positive, the RadioGroup and the ViewPager are
 * cross-wired through this fragment's listener callbacks so each control follows the other. The
 * filter view opens a popup of status choices, and the choice comes back over RxBus as a
 * SimpleMessage tagged with getIdentityHash().
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.PopupWindowHelper;
import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.core.arguments.ArgumentsBuilder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.SimpleMessage;
import com.veltadex.fanta.feature.me.view.adapter.MyAnswerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public final class MyAnswerPagerFragment extends FDFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    public static MyAnswerPagerFragment newInstance() {
        return new MyAnswerPagerFragment();
    }

    /**
     * Packs from into the fragment arguments with ArgumentsBuilder.build; the no-argument factory
     * leaves the arguments unset.
     */
    public static MyAnswerPagerFragment newInstance(String from) {
        Bundle bundle = ArgumentsBuilder.build(from);
        MyAnswerPagerFragment fragment = new MyAnswerPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RelativeLayout tabBar;

    private ViewPager viewPager;

    private RadioGroup radioGroup;

    private RadioButton questionButton;

    private RadioButton quickAskButton;

    private TextView filterView;

    /**
     * The last status picked in the filter popup; null stands for the all-statuses item and is
     * what the popup marks as checked until a message arrives.
     */
    private String statusFilter = null;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Page-view tracking runs here, once per restore pass, before any view work.
        tracker.setPageInfo("基础", "我答");
        tracker.trackPageView();
    }

    @Override
    protected void initData() {
        super.initData();
        // bindLifecycle ties the bus subscription to the fragment lifecycle, and
        // IgnoreThrowableAction swallows errors so a bad message cannot crash the screen.
        addSubscription(
                bindLifecycle(RxBus.toObservable(SimpleMessage.class))
                        .filter(new Func1<SimpleMessage, Boolean>() {
                            @Override
                            public Boolean call(SimpleMessage msg) {
                                // Accepts only messages whose type equals getIdentityHash(), the
                                // same value handed to PopupWindowHelper.show, so filter picks
                                // made from other screens' popups are ignored.
                                return getIdentityHash() == msg.getType();
                            }
                        })
                        .subscribe(new Action1<SimpleMessage>() {
                            @Override
                            public void call(SimpleMessage msg) {
                                // getFirst is the status key, which may be null for the all item;
                                // getSecond is the label shown on the filter view.
                                statusFilter = msg.getFirst();
                                filterView.setText(msg.getSecond());
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("我答");

        tabBar = (RelativeLayout) findView(R.id.tab_bar);
        filterView = (TextView) findView(R.id.filter);

        viewPager = (ViewPager) findView(R.id.viewPager);
        radioGroup = (RadioGroup) findView(R.id.radioGroup);
        questionButton = (RadioButton) findView(R.id.question);
        quickAskButton = (RadioButton) findView(R.id.quick_ask);

        // The margin is applied before setupTabs installs an adapter, so it is in place from the
        // first page that is laid out.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));

        filterView = (TextView) findView(R.id.filter);
        filterView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The list is rebuilt on every click so each item's checked flag matches the
                // current statusFilter; with statusFilter "answered", only the fourth item is
                // checked.
                List<PopupWindowItemModel> itemList = new ArrayList<>();
                itemList.add(new PopupWindowItemModel(null, "全部", null == statusFilter));
                itemList.add(new PopupWindowItemModel("discussion", "追问", "discussion".equals(statusFilter)));
                itemList.add(new PopupWindowItemModel("answering", "待回答", "answering".equals(statusFilter)));
                itemList.add(new PopupWindowItemModel("answered", "已回答", "answered".equals(statusFilter)));
                itemList.add(new PopupWindowItemModel("rejected", "未过审", "rejected".equals(statusFilter)));
                itemList.add(new PopupWindowItemModel("expired", "已过期","expired".equals(statusFilter)));
                itemList.add(new PopupWindowItemModel("refused", "已拒绝","refused".equals(statusFilter)));
                // getIdentityHash() tags the popup so that its selection message passes the filter
                // set up in initData.
                PopupWindowHelper.getInstance().show(filterView, R.color.color_f85f48, R.drawable.arrow_down_blue, R.drawable.arrow_up_blue, itemList, getIdentityHash());
            }
        });
        // Must run after every findView above, because setupTabs touches the tab bar, pager, both
        // buttons and the filter view.
        setupTabs();
    }

    /**
     * Picks the pager layout from the account's counts, treating a null count as 0. For example,
     * answersCount 3 and recourseRepliesCount 0 give flag 0: only the question tab and the filter
     * show, and the listeners are detached because there is no second page to sync.
     */
    private void setupTabs() {
        Expert self = null;
        int questionsLength = 0;
        int quickAskLength = 0;
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        if (loggedIn) {
            self = AccountManager.getInstance().getAccount();
            if (self.getAnswersCount() != null) {
                questionsLength = self.getAnswersCount();
            }
            if (self.getRecourseRepliesCount() != null) {
                quickAskLength = self.getRecourseRepliesCount();
            }
        }
        // A logged-out user, or one with both counts at 0, goes to the else branch, where the tab
        // bar and pager are hidden and no adapter is set.
        if (loggedIn && (questionsLength > 0 || quickAskLength > 0)) {
            // 0：仅提问，1：仅快问，2：两者都有
            int flag = 0;
            if (questionsLength > 0 && quickAskLength > 0) {
                setTabBarVisibility(View.VISIBLE);
                flag = 2;
                // Only the two-page layout keeps the RadioGroup and the ViewPager in sync; in the
                // one-page cases the visible button has nothing to switch to.
                attachListeners();
            } else if (questionsLength > 0) {
                setTabBarVisibility(View.VISIBLE);
                questionButton.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.VISIBLE);
                quickAskButton.setVisibility(View.GONE);
                flag = 0;
                detachListeners();
            } else {
                setTabBarVisibility(View.VISIBLE);
                quickAskButton.setVisibility(View.VISIBLE);
                questionButton.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                flag = 1;
                detachListeners();
            }
            // MyAnswerPagerAdapter receives the flag and decides from it which pages exist.
            viewPager.setAdapter(new MyAnswerPagerAdapter(getChildFragmentManager(), flag));
        } else {
            setTabBarVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the tab bar and the pager together, so one is never visible without the
     * other.
     */
    private void setTabBarVisibility(int visibility) {
        tabBar.setVisibility(visibility);
        viewPager.setVisibility(visibility);
    }

    private void detachListeners() {
        radioGroup.setOnCheckedChangeListener(null);
        viewPager.clearOnPageChangeListeners();
    }

    /**
     * Clears any existing page listeners first so that repeated calls leave this fragment
     * registered once, not several times.
     */
    private void attachListeners() {
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // The radio listener is detached while check() runs; otherwise onCheckedChanged would fire
        // and call setCurrentItem back on the pager.
        radioGroup.setOnCheckedChangeListener(null);
        if (position == 0) {
            radioGroup.check(R.id.question);
            filterView.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            radioGroup.check(R.id.quick_ask);
            filterView.setVisibility(View.GONE);
        }
        // Reattached after the check so that later taps on the buttons still move the pager.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // The mirror of onPageSelected: the page listener is removed while setCurrentItem runs so
        // that the pager does not call back into check(). The filter shows only on the question
        // page, position 0.
        viewPager.removeOnPageChangeListener(this);
        if (checkedId == R.id.question) {
            viewPager.setCurrentItem(0);
            filterView.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.quick_ask) {
            viewPager.setCurrentItem(1);
            filterView.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_total_answers;
    }
}
