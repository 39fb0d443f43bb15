/*
 * Hosts three tabbed pages (question, quick ask, listened) and a filter label above them that
 * keeps one selected status label per filterable tab. A tap on the label fills a popup with the
 * current tab's status keys and labels from the list fragments, tagged with that tab's id.
 * SimpleMessage events typed with either filterable tab id carry a label in their second value,
 * which is stored for the tab now showing and displayed. The label is shown only for a logged-in
 * user on a tab other than listened, and both labels survive recreation through the saved state.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.PopupWindowHelper;
import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.SimpleMessage;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.ordered.view.adapter.PurchasedQuestionRecourseAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public final class PurchasedQuestionRecoursePagerFragment extends BasePurchasedPagerFragment{

    /**
     * Set in initView and nulled in clearRootView, so the callbacks that run outside the view's
     * lifetime check it for null first.
     */
    private TextView filterTextView;

    /**
     * A reused list that each filter tap rebuilds; created in onRestoreState and nulled in
     * releaseResources.
     */
    private List<PopupWindowItemModel> filterItems;

    /**
     * Each filterable tab keeps its own label, starting at the first ("all") label of that tab's
     * list fragment.
     */
    private String questionFilter = PurchasedQuestionListFragment.allLabel;
    private String quickAskFilter = PurchasedQuickAskListFragment.defaultStatusLabel;


    public static PurchasedQuestionRecoursePagerFragment newInstance() {
        return new PurchasedQuestionRecoursePagerFragment();
    }

    /**
     * Array order is page order: a ViewPager position indexes this array to get the tab id, which
     * is then used as the popup tag and matched against SimpleMessage types.
     */
    private static final int[] tabIds = new int[]{
            R.id.tab_purchased_question_recourse_question,
            R.id.tab_purchased_question_recourse_quick_ask,
            R.id.tab_purchased_question_recourse_listened
    };

    /**
     * Parallel to tabIds, so title i belongs to page i.
     */
    private static final String[] tabTitles = new String[]{
            "我问",
            "快问",
            "我听"
    };

    // 子页面填充
    @NonNull
    @Override
    protected PagerAdapter createPagerAdapter() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        return new PurchasedQuestionRecourseAdapter(getChildFragmentManager(), tabIds, tabTitles);
    }

    // 默认选中的标签
    @Override
    protected int getDefaultTabType() {
        return tabIds[0];
    }

    @Override
    @NonNull
    protected int[] getTabTypes() {
        return tabIds;
    }

    @Override
    @NonNull
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased_question_recourse_pager;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // A bundle without these keys yields null here; the getters used in onSaveState turn
            // that back into the default labels.
            questionFilter = savedInstanceState.getString("question_filter");
            quickAskFilter = savedInstanceState.getString("quick_ask_filter");
        } else {
            // Only a first creation (no saved state) counts as a page view, so recreation is not
            // tracked twice.
            tracker.setPageInfo("基础", "已购");
            tracker.trackPageView();
        }
        // Created in both branches, so the click handler always has a list while the fragment is
        // alive.
        filterItems = new ArrayList<>();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        filterTextView = (TextView) findView(R.id.text_view_filter);
        // Matches the default first tab; onPageSelected swaps in the quick ask label when that
        // page is chosen.
        filterTextView.setText(questionFilter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateFilterVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        filterTextView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int lastClickViewId, View currentClickView) {
                if(null != filterItems && null != viewPager) {
                    filterItems.clear();
                    // Converts the page index into a tab id, e.g. position 1 gives the quick ask
                    // id.
                    int currentItem = tabIds[viewPager.getCurrentItem()];
                    if (currentItem == R.id.tab_purchased_question_recourse_question) {
                        for (int i = 0; i < PurchasedQuestionListFragment.statusKeys.length; i++) {
                            // Each item is selected only if its label equals the stored filter, so
                            // at most one entry is checked per tab.
                            filterItems.add(new PopupWindowItemModel(PurchasedQuestionListFragment.statusKeys[i], PurchasedQuestionListFragment.statusLabels[i], PurchasedQuestionListFragment.statusLabels[i].equals(questionFilter)));
                        }
                    } else if (tabIds[viewPager.getCurrentItem()] == R.id.tab_purchased_question_recourse_quick_ask) {
                        for (int i = 0; i < PurchasedQuickAskListFragment.statusKeys.length; i++) {
                            // For example, a stored quick ask label of "已解答" checks only the item
                            // keyed "answered". On the listened tab neither branch runs and the
                            // list stays empty.
                            filterItems.add(new PopupWindowItemModel(PurchasedQuickAskListFragment.statusKeys[i], PurchasedQuickAskListFragment.statusLabels[i], PurchasedQuickAskListFragment.statusLabels[i].equals(quickAskFilter)));
                        }
                    }
                    // The current tab id is passed as the last argument, and the tracker becomes
                    // the select listener.
                    PopupWindowHelper.getInstance()
                            .setSelectListener(tracker)
                            .show(filterTextView,
                                    R.color.color_f85f48,
                                    R.drawable.icon_arrow_down,
                                    R.drawable.icon_arrow_up,
                                    filterItems,
                                    tabIds[viewPager.getCurrentItem()]);
                }
            }
        });
    }

    /**
     * When the user is logged out this changes nothing; onResume is what hides the label in that
     * case.
     */
    private void updateFilterVisibility(int position) {
        if (filterTextView != null) {
            if (AccountManager.getInstance().isLoggedIn()) {
                if (R.id.tab_purchased_question_recourse_listened == tabIds[position]) {
                    // INVISIBLE rather than GONE keeps the label's space, so the layout does not
                    // shift between tabs.
                    filterTextView.setVisibility(View.INVISIBLE);
                } else {
                    filterTextView.setVisibility(View.VISIBLE);
                    if (R.id.tab_purchased_question_recourse_question == tabIds[position]) {
                        filterTextView.setText(questionFilter);
                    } else {
                        filterTextView.setText(quickAskFilter);
                    }
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        super.initData();
        // Bound to the fragment lifecycle. Only messages whose type is the question or quick ask
        // tab id get through.
        addSubscription(bindLifecycle(RxBus.toObservable(SimpleMessage.class))
                .filter(new Func1<SimpleMessage, Boolean>() {
                    @Override
                    public Boolean call(SimpleMessage simpleMessage) {
                        int type = simpleMessage.getType();
                        return R.id.tab_purchased_question_recourse_question == type
                                || R.id.tab_purchased_question_recourse_quick_ask == type;
                    }
                })
                .subscribe(new Action1<SimpleMessage>() {
                    @Override
                    public void call(SimpleMessage simpleMessage) {
                        // The label is stored for whichever tab is current, not for the tab named
                        // in the message type.
                        String secondValue = simpleMessage.getSecond();
                        if (viewPager != null) {
                            if (tabIds[viewPager.getCurrentItem()] == R.id.tab_purchased_question_recourse_question) {
                                questionFilter = secondValue;
                            } else if (tabIds[viewPager.getCurrentItem()] == R.id.tab_purchased_question_recourse_quick_ask) {
                                quickAskFilter = secondValue;
                            }
                        }
                        filterTextView.setText(secondValue);
                    }
                }, new IgnoreThrowableAction())
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        if (filterTextView != null) {
            // Shown only if the user is logged in, the pager exists and the current tab is not
            // listened; in every other case it is hidden.
            if (AccountManager.getInstance().isLoggedIn() && viewPager != null && (tabIds[viewPager.getCurrentItem()] != R.id.tab_purchased_question_recourse_listened)) {
                filterTextView.setVisibility(View.VISIBLE);
            } else {
                filterTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // The getters fall back to the default labels when a filter is null or empty, so a bad
        // restore is not saved again.
        super.onSaveState(outState);
        // 保存question filter
        outState.putString("question_filter",getQuestionFilter());
        // 保存quick ask filter
        outState.putString("quick_ask_filter",getQuickAskFilter());
    }

    private String getQuestionFilter(){
        if(!TextUtils.isEmpty(questionFilter))
            return questionFilter;
        return PurchasedQuestionListFragment.allLabel;
    }

    private String getQuickAskFilter(){
        if(!TextUtils.isEmpty(quickAskFilter))
            return quickAskFilter;
        return PurchasedQuickAskListFragment.defaultStatusLabel;
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Drops the view reference once the root view is cleared; updateFilterVisibility and
        // onResume check for null.
        filterTextView = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Once this is null, the click handler's null check skips showing the popup.
        if (filterItems != null) {
            filterItems.clear();
            filterItems = null;
        }
    }

}
