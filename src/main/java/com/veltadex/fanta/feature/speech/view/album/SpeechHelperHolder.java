/*
 * Pairs a paged list of RecommendItem entries from DataList with a ReferrerTracker read from the
 * "sa_helper" JSON field, exposed through a plain getter and setter.
 */
package com.veltadex.fanta.feature.speech.view.album;

import com.google.gson.annotations.SerializedName;
import com.veltadex.network.model.RecommendItem;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public class SpeechHelperHolder extends DataList<RecommendItem> {

    @SerializedName("sa_helper")
    private ReferrerTracker saHelper;

    public ReferrerTracker getSaHelper() {
        return saHelper;
    }

    public void setSaHelper(ReferrerTracker saHelper) {
        this.saHelper = saHelper;
    }
}
