/*
 * Keeps a ViewPager filled by OrderPagerAdapter in step with a RadioGroup of tabs, mapping
 * positions 0 to 4 to the speech, question, quick_ask, listened and column buttons. Swiping calls
 * onPageSelected, which checks the matching button, and checking a button calls onCheckedChanged,
 * which moves the pager. Each handler unhooks the other side's listener while it drives that side,
 * so a change does not bounce back.
 */
package com.veltadex.fanta.feature.order.fragment;

import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.order.adapter.OrderPagerAdapter;

/**
 * 订单
 */
public class OrderFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private OrderPagerAdapter pagerAdapter;

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabGroup = (RadioGroup) findView(R.id.radioGroup);
        tabGroup.setOnCheckedChangeListener(this);

        pagerAdapter = new OrderPagerAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Clearing first keeps this fragment registered only once even if initViews runs again,
        // and it also drops any other page listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Without this, check would call onCheckedChanged, which would call setCurrentItem again.
        // A position outside 0 to 4 leaves the checked button unchanged.
        tabGroup.setOnCheckedChangeListener(null);

        if (position == 0) {
            tabGroup.check(R.id.speech);
        } else if (position == 1) {
            tabGroup.check(R.id.question);
        } else if (position == 2) {
            tabGroup.check(R.id.quick_ask);
        } else if (position == 3) {
            tabGroup.check(R.id.listened);
        } else if (position == 4) {
            tabGroup.check(R.id.column);
        }

        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Detach the page listener while the page is switched
        this.viewPager.removeOnPageChangeListener(this);

        // For example, checking question calls setCurrentItem(1), and because the page listener is
        // removed, onPageSelected does not run for this switch. An unknown id leaves the page
        // where it is.
        if (checkedId == R.id.speech) {
            this.viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.question) {
            this.viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.quick_ask) {
            this.viewPager.setCurrentItem(2);
        } else if (checkedId == R.id.listened) {
            this.viewPager.setCurrentItem(3);
        } else if (checkedId == R.id.column) {
            this.viewPager.setCurrentItem(4);
        }
        // Add the listener back
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
