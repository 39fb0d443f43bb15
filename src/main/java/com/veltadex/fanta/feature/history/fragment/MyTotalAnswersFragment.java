/*
 * Shows the user's answers in a two-page ViewPager that is kept in step with a two-button
 * RadioGroup. Picking a button moves the pager, and swiping the pager checks the matching button.
 * Each handler detaches the other listener while it changes the other widget, so the two updates
 * never call each other in a loop. The filter label is shown only for the first page and opens a
 * popup of seven status choices with the current one marked. A FilterChangedEvent tagged with this
 * fragment's hashCode then updates filterStatus and the label through the subscription made in
 * onCreate.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;
import com.veltadex.fanta.common.model.event.FilterChangedEvent;
import com.veltadex.fanta.common.popup.PopupManager;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.history.adapter.AnswersPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class MyTotalAnswersFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView filterView;
    private AnswersPagerAdapter pagerAdapter;
    /**
     * Null stands for the first, unfiltered popup item, whose status key is also null. Otherwise
     * it holds the status key of the last FilterChangedEvent that passed the hash filter.
     */
    private String filterStatus = null;

    public static MyTotalAnswersFragment newInstance() {
        return new MyTotalAnswersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stream is wrapped by bindToLifecycle and registered through addSubscription, so it
        // stops with the fragment rather than outliving it.
        addSubscription(
                bindToLifecycle(EventBus.toObservable(FilterChangedEvent.class))
                        .filter(
                                new Func1<FilterChangedEvent, Boolean>() {
                                    @Override
                                    public Boolean call(FilterChangedEvent fragmentId) {
                                        // only react to selections made from this fragment's own popup
                                        return MyTotalAnswersFragment.this.hashCode() == fragmentId.getFragmentHashCode();
                                    }
                                }
                        )
                        .subscribe(
                                new Action1<FilterChangedEvent>() {
                                    @Override
                                    public void call(FilterChangedEvent filterChangedEvent) {
                                        // Stored so the next time the popup opens it marks this
                                        // choice as checked.
                                        filterStatus = filterChangedEvent.getStatus();
                                        filterView.setText(filterChangedEvent.getLabel());
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                }
                        )
        );

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_total_answers;
    }

    @Override
    protected void initViews() {
        initToolbar();
        filterView = findViewById(R.id.filter);
        viewPager = findViewById(R.id.viewPager);
        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        pagerAdapter = new AnswersPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps up to two pages on each side of the current one attached, so
        // switching between the two tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Clearing first means running initViews again still leaves this fragment registered only
        // once.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
        filterView = findViewById(R.id.filter);
        filterView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                List<PopupWindowItemModel> popupWindowItems = new ArrayList<>();
                // Each item pairs a status key with a label and a checked flag tested against
                // filterStatus. For example, with filterStatus equal to "answered", only the
                // fourth item is checked, and with null only this first one is.
                popupWindowItems.add(new PopupWindowItemModel(null, "全部", filterStatus == null ? true : false));
                popupWindowItems.add(new PopupWindowItemModel("discussion", "追问", "discussion".equals(filterStatus) ? true : false));
                popupWindowItems.add(new PopupWindowItemModel("answering", "待回答", "answering".equals(filterStatus) ? true : false));
                popupWindowItems.add(new PopupWindowItemModel("answered", "已回答", "answered".equals(filterStatus) ? true : false));
                popupWindowItems.add(new PopupWindowItemModel("rejected", "未过审", "rejected".equals(filterStatus) ? true : false));
                popupWindowItems.add(new PopupWindowItemModel("expired", "已过期", "expired".equals(filterStatus) ? true : false));
                popupWindowItems.add(new PopupWindowItemModel("refused", "已拒绝", "refused".equals(filterStatus) ? true : false));
                // The hashCode passed here is the same value the filter in onCreate compares
                // against, so choices from another fragment's popup are ignored.
                PopupManager.getInstance().showPopupWindow(filterView, R.color.color_f85f48, R.drawable.arrow_down_blue, R.drawable.arrow_up_blue, popupWindowItems, MyTotalAnswersFragment.this.hashCode());
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                // getActivity can be null if the click arrives after the fragment is detached, so
                // back is pressed only when an activity is present.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("我答");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // detach while syncing the tabs so the check does not move the pager back
        radioGroup.setOnCheckedChangeListener(null);
        // Page 0 maps to the question button and shows the filter, and page 1 maps to quick_ask
        // and hides it. Any other position leaves the group and filter as they were.
        if (position == 0) {
            radioGroup.check(R.id.question);
            filterView.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            radioGroup.check(R.id.quick_ask);
            filterView.setVisibility(View.GONE);
        }
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Without this, setCurrentItem would fire onPageSelected, which would check the radio
        // group again from the pager side.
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
    public void onResume() {
        super.onResume();
    }
}
