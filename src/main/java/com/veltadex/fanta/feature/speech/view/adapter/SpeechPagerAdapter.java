/*
 * Supplies one fragment page per SpeechTag to a view pager. A tag whose id is -1 gets a
 * RecommendSpeechFragment, and every other tag gets a TagSpeechFragment for that tag; each
 * fragment is given the imageLoader, and the tag name is the page title.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.speech.data.SpeechTag;
import com.veltadex.fanta.feature.speech.view.fragment.RecommendSpeechFragment;
import com.veltadex.fanta.feature.speech.view.fragment.TagSpeechFragment;

import java.util.ArrayList;
import java.util.List;

public final class SpeechPagerAdapter extends FragmentStatePagerAdapter {

    private final List<SpeechTag> tabs = new ArrayList<>();

    private final ReferrerTracker imageLoader;

    public SpeechPagerAdapter(FragmentManager fm, ReferrerTracker imageLoader) {
        super(fm);
        this.imageLoader = imageLoader;
    }

    /**
     * Copies the tags into the adapter's own list, replacing any earlier ones, so later changes to
     * the caller's list reach the pager only through another call to setTabs.
     */
    public void setTabs(List<SpeechTag> tabs) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        final SpeechTag tag = tabs.get(position);
        if (-1 == tag.getTagId()) {
            return RecommendSpeechFragment.newInstance(imageLoader);
        }
        return TagSpeechFragment.newInstance(tag, imageLoader);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTagName();
    }

}
