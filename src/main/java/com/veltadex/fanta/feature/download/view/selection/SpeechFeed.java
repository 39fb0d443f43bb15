/*
 * Holds the download selection for one speech voice bundle. setSpeechUnit replaces the bundle and
 * rebuilds the selection as a single item, keyed by the bundle's title and sized by
 * DownloadStats.getTotalDownloaded. removeSpeech clears the bundle and that item when the given id
 * equals the title. buildSpeechEntries turns each voice in the bundle into a Question with a
 * SpeechVoice answer and wraps it, with bundle-level values, in a QuadResult. Mutators are
 * synchronized, and readers take a local copy of speechUnit first.
 */
package com.veltadex.fanta.feature.download.view.selection;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.SpeechVoice;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.model.VoiceDownloadItem;
import com.veltadex.fanta.feature.download.view.utils.DownloadStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SpeechFeed extends DownloadSelection {

    @SerializedName("unit_feed_id")
    private String unitFeedId;

    @SerializedName("speech_unit")
    private VoiceDownloadBundle speechUnit;

    public String getUnitFeedId() {
        return unitFeedId;
    }

    public synchronized void setUnitFeedId(String unitFeedId) {
        this.unitFeedId = unitFeedId;
    }

    public VoiceDownloadBundle getSpeechUnit() {
        return speechUnit;
    }

    public synchronized void setSpeechUnit(VoiceDownloadBundle speechUnit) {
        this.speechUnit = speechUnit;

        List<SelectionItem> speechItems = buildSpeechItems(speechUnit);
        setAllSelections(speechItems);
    }

    /**
     * Null without a bundle; otherwise a one-element list, so a bundle never yields more than one
     * selection.
     */
    private List<SelectionItem> buildSpeechItems(VoiceDownloadBundle bundle) {
        List<SelectionItem> result = null;
        if (bundle != null) {
            result = new ArrayList<>();
            SelectionItem item = new SelectionItem();
            item.setItemId(bundle.getTitle());
            item.setByteSize(DownloadStats.getTotalDownloaded(bundle));

            result.add(item);
        }

        return result;
    }

    public synchronized boolean removeSpeech(String speechId) {
        // A null speechId never matches, since equals(null) is false.
        if (speechUnit != null && speechUnit.getTitle().equals(speechId)) {
            speechUnit = null;
            removeSelection(speechId);
            return true;
        }

        return false;
    }

    /**
     * Returns the bundle's cover value, the same one buildSpeechEntries stores as each question's
     * speech id, or null without a bundle.
     */
    public String getSpeechTitle() {
        VoiceDownloadBundle bundle = speechUnit;
        return bundle == null ? null : bundle.getCover();
    }

    public String getSpeechUrl() {
        VoiceDownloadBundle bundle = speechUnit;
        return bundle == null ? null : bundle.getSummary();
    }

    /**
     * Never null; one entry per voice, each carrying the bundle's summary, author and source as
     * its first three values. Empty when there is no bundle or no voice.
     */
    public List<QuadResult<String,String,String,Question>> buildSpeechEntries() {
        List<QuadResult<String,String,String,Question>>  result = new ArrayList<>();

        VoiceDownloadBundle bundle = speechUnit;
        if (bundle != null) {
            List<VoiceDownloadItem> voices = bundle.getVoices();
            if (!ListUtils.isEmpty(voices)) {
                for (VoiceDownloadItem item : voices) {
                    Question question = new Question();
                    question.setId(item.getTitle());
                    question.setSpeechId(bundle.getCover());
                    question.setContent(item.getAuthor());
                    question.setHtmlIntroduction(item.getLanguage());

                    SpeechVoice voice = new SpeechVoice();
                    voice.setVoiceId(item.getVoiceId());
                    voice.setVoiceUrl(item.getDownloadUrl());
                    voice.setVoiceDuration(item.getDuration());

                    question.setAnswer(voice);

                    result.add(new QuadResult<>(bundle.getSummary(),
                            bundle.getAuthor(), bundle.getSource(), question));
                }
            }
        }

        return result;
    }

    /**
     * Null when nothing is selected; with several selected ids, the Set's iteration order decides
     * which one comes back.
     */
    public String firstItem() {
        String selectedId = null;

        final Set<String> ids = getSelectedIds();
        if (ids != null && !ids.isEmpty()) {
            selectedId = ids.iterator().next();
        }

        return selectedId;
    }
}
