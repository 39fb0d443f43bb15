/*
 * Shows a five-page onboarding pager built from inflated guide layouts. Tapping the last page
 * stores "need_guide" as false in PreferenceStore, opens MainActivity and finishes the current
 * activity. The adapter is created with the fragment but reads guideViews on each call, so it
 * reports zero pages until initViews fills the list and attaches it to the pager.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.common.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public final class NewGuideFragment extends BaseFragment {

    private List<View> guideViews;
    /**
     * Built as a field before guideViews exists, which is why getCount treats a null list as zero
     * pages.
     */
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return guideViews == null ? 0 : guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects returned by instantiateItem are the views themselves, so identity
            // is the match.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in guideViews after removal, so instantiateItem can add the same
            // instance back when the page returns.
            container.removeView(guideViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The prebuilt view is reused rather than inflated again. This depends on destroyItem
            // having removed it first, because a view with a parent cannot be added again.
            container.addView(guideViews.get(position));
            return guideViews.get(position);
        }
    };

    public static NewGuideFragment newInstance() {
        return new NewGuideFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_guide;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        guideViews = new ArrayList<>();
        // A null root is used, which is what the SuppressLint covers, because the pager container
        // becomes the parent when the page is instantiated.
        guideViews.add(inflater.inflate(R.layout.item_new_guide_001, null));
        guideViews.add(inflater.inflate(R.layout.item_new_guide_002, null));
        guideViews.add(inflater.inflate(R.layout.item_new_guide_003, null));
        guideViews.add(inflater.inflate(R.layout.item_new_guide_004, null));
        View imageView05 = inflater.inflate(R.layout.item_new_guide_005, null);
        imageView05.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // The flag is written before leaving, so the preference is already false by the
                // time MainActivity starts.
                PreferenceStore.getInstance().putBoolean("need_guide", false);
                navigateToMain();
            }
        });
        guideViews.add(imageView05);

        final ViewPager viewPager = findViewById(R.id.view_pager_guide);
        viewPager.setAdapter(pagerAdapter);
    }

    private void navigateToMain() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        // Finishing the activity drops the guide from the back stack, so pressing back in
        // MainActivity does not return here.
        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
