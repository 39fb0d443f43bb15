/*
 * Shows the followed-content screen as a paged view: a title bar whose clicks are consumed, a
 * ViewPager filled by FollowedPagerAdapter, and a TabLayout bound to that pager. setupViews builds
 * the pager and then binds the tabs to it. onResume runs the normal fragment resume and then
 * reports it to the FragmentAspectj analytics hook, using a join point prepared once when the
 * class loads.
 */
package com.veltadex.fanta.feature.follow.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.follow.view.adapter.FollowedPagerAdapter;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class FollowedFragment extends FDFragment {

    public static FollowedFragment newInstance() {
        return new FollowedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_2;
    }

    @Override
    protected void setupViews(@Nullable Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Consumes clicks on the title bar without doing anything
        findViewById(R.id.relative_layout_title_bar).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewAlphaNumericId, View view) {

            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The divider drawable and its pixel width both come from shared default resources, so
        // this pager matches the other paged screens.
        viewPager.setPageMarginDrawable(R.color.view_pager_page_margin_color_default);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin_default));

        viewPager.setAdapter(new FollowedPagerAdapter(getChildFragmentManager()));

        // This must follow setAdapter, because TabLayout builds its tabs from the adapter's pages
        // at this moment.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Describes the execution of onResume. It is created in the static initializer, so it exists
     * before any instance resumes.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;
    static {
        preClinit();
    }
    private static void preClinit() {
        Factory factory = new Factory("FollowedFragment.java", FollowedFragment.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.follow.view.fragment.FollowedFragment", "", "", "", "void"), 56);
    }
    @Override
    public void onResume() {
        try {
            // The finally block sends the join point to the analytics hook even when
            // super.onResume throws; the exception then propagates.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            try {
                super.onResume();
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable th) {
            // Written as "throw rethrow(...)" so the compiler sees the method end here, although
            // rethrow itself always throws.
            throw rethrow(th);
        }
    }

    /**
     * Rethrows any throwable without declaring it
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable leaves
        // unchanged whether it is checked or not.
        throw (T) thrown;
    }
}
