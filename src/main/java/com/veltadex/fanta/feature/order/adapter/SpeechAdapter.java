/*
 * Shows shared speeches followed by bought speeches in one RecyclerView, so the bought speech at
 * index i sits at adapter position (number of shares + i). Download states and reloaded titles
 * live in maps keyed by speech id, apart from the lists. updateDownloadState and updateSpeech
 * store the value first and then redraw every row whose speech id matches. Replacing either list
 * redraws everything, while addSpeeches announces only the appended range.
 */
package com.veltadex.fanta.feature.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.api.model4.Speech;
import com.veltadex.api.speech.model.SpeechDetail2;
import com.veltadex.api.speech.model.SpeechShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已购小讲
 */
public final class SpeechAdapter extends RecyclerView.Adapter<OrderTextHolder> {

    private final List<Speech> speeches = new ArrayList<>();
    private final List<SpeechShare> speechShares = new ArrayList<>();
    // speech id -> download state
    private final Map<String, Integer> downloadStates = new HashMap<>();
    // speech id -> title from a reloaded detail
    private final Map<String, String> updatedTitles = new HashMap<>();

    /**
     * Replaces the list; null counts as empty.
     */
    public void setSpeeches(List<Speech> items) {
        speeches.clear();
        if (items != null) {
            speeches.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addSpeeches(List<Speech> items) {
        if (items != null && !items.isEmpty()) {
            // New rows come after all shares and all existing speeches: with 2 shares and 10
            // speeches, 3 added speeches land at positions 12 to 14.
            int start = speechShares.size() + speeches.size();
            speeches.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void setSpeechShares(List<SpeechShare> shares) {
        speechShares.clear();
        if (shares != null) {
            speechShares.addAll(shares);
        }
        notifyDataSetChanged();
    }

    public void clearSpeechShares() {
        speechShares.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws the row of the speech, if it is in the list.
     */
    public void updateDownloadState(String speechId, int state) {
        // The state is stored even when no row matches, so a speech added later still shows it
        // when it is bound.
        downloadStates.put(speechId, state);
        notifySpeechChanged(speechId);
    }

    public void updateSpeech(SpeechDetail2 detail) {
        if (detail != null && detail.getId() != null) {
            updatedTitles.put(detail.getId(), detail.getTitle());
            notifySpeechChanged(detail.getId());
        }
    }

    /**
     * The loop does not stop at the first match, so every row with this id is redrawn, each
     * shifted past the shares.
     */
    private void notifySpeechChanged(String speechId) {
        for (int i = 0; i < speeches.size(); i++) {
            if (TextUtils.equals(speeches.get(i).getId(), speechId)) {
                notifyItemChanged(speechShares.size() + i);
            }
        }
    }

    @Override
    public OrderTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTextHolder(parent);
    }

    /**
     * Shared speeches come first, then the bought ones.
     */
    @Override
    public void onBindViewHolder(OrderTextHolder holder, int position) {
        if (position < speechShares.size()) {
            holder.bind(speechShares.get(position).getTitle(), "分享");
        } else {
            Speech speech = speeches.get(position - speechShares.size());
            // containsKey is used rather than a null check, so a reloaded detail whose title is
            // null still overrides the list's title.
            String title = updatedTitles.containsKey(speech.getId()) ? updatedTitles.get(speech.getId()) : speech.getTitle();
            Integer state = downloadStates.get(speech.getId());
            // With no stored state the second text is null; otherwise the state number is shown as
            // its decimal string.
            holder.bind(title, state == null ? null : String.valueOf(state));
        }
    }

    @Override
    public int getItemCount() {
        return speechShares.size() + speeches.size();
    }
}
