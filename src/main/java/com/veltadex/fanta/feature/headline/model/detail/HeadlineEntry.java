/*
 * Pairs an API headline detail with the comment-with-headline it came from; both start null and
 * are set through plain setters, with no checks.
 */
package com.veltadex.fanta.feature.headline.model.detail;

import com.veltadex.api.content.model.CommentWithHeadline;
import com.veltadex.api.content.model.HeadlineDetail;

public class HeadlineEntry {

    private HeadlineDetail headline = null;

    private CommentWithHeadline source = null;

    public HeadlineDetail getHeadline() {
        return headline;
    }

    public void setHeadline(HeadlineDetail headline) {
        this.headline = headline;
    }

    public CommentWithHeadline getSource() {
        return source;
    }

    public void setSource(CommentWithHeadline source) {
        this.source = source;
    }

}
