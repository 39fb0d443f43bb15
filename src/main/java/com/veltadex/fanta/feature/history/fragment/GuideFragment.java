/*
 * Shows a three-page swipeable onboarding guide with a matching row of dots. On the last page it
 * fades in a button that stores need_guide as false and replaces the current activity with
 * MainActivity. initViews fills the page list that the adapter serves directly, so the adapter's
 * count and views both come from that list.
 */
package com.veltadex.fanta.feature.history.fragment;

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

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {
    private List<View> guidePages;
    private List<View> dotViews;
    private View startButton;
    /**
     * Each page view is its own key: instantiateItem attaches the stored view and returns it, and
     * isViewFromObject compares by identity. The count is zero until initViews has filled the
     * list.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return guidePages == null ? 0 : guidePages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(guidePages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(guidePages.get(position));
            return guidePages.get(position);
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initViews() {
        guidePages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Pages are inflated without a parent; the pager attaches each one when instantiateItem
        // asks for it.
        guidePages.add(inflater.inflate(R.layout.layout_guide_0, null));
        guidePages.add(inflater.inflate(R.layout.layout_guide_1, null));
        View guide2 = inflater.inflate(R.layout.layout_guide_2, null);
        // The start button lives inside the third page, so it is looked up in that inflated view,
        // not in the fragment layout.
        startButton = guide2.findViewById(R.id.btn_to_main);
        guidePages.add(guide2);

        // Dot indexes line up with page indexes, three of each.
        dotViews = new ArrayList<>();
        dotViews.add(findView(R.id.guide_dot_0));
        dotViews.add(findView(R.id.guide_dot_1));
        dotViews.add(findView(R.id.guide_dot_2));
        ViewPager pager = findView(R.id.guide_pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 2 is the last page. Arriving there fades the button from transparent to
                // opaque over 800 ms, and moving to any other page hides it at once.
                if (position == 2){
                    startButton.setVisibility(View.VISIBLE);
                    startButton.setAlpha(0f);
                    startButton.animate().alpha(1f).setDuration(800).start();
                }else {
                    startButton.clearAnimation();
                    startButton.setVisibility(View.GONE);
                }

                // Only the dot for the selected page is orange; for example, on page 1, dot 1
                // turns orange while dots 0 and 2 turn gray.
                for (int i = 0; i < dotViews.size(); i++) {
                    if (i == position){
                        dotViews.get(i).setBackgroundResource(R.drawable.bg_round_orange);
                    }else {
                        dotViews.get(i).setBackgroundResource(R.drawable.bg_round_gray);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before MainActivity opens, so it is saved even if the
                // navigation below is skipped.
                PreferenceStore.getInstance().putBoolean("need_guide",false);
                openMainActivity();
            }
        });
    }

    /**
     * Finishing the current activity after starting MainActivity takes the guide off the back
     * stack. Nothing happens if the fragment has no activity.
     */
    private void openMainActivity() {
        if (getActivity() != null) {
            Intent it = new Intent(getActivity(), MainActivity.class);
            startActivity(it);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
