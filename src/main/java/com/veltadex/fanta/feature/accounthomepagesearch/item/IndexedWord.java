/*
 * Holds an AccountInfo together with an int index, both fixed at construction and only readable
 * afterwards through the two getters.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.item;

import com.veltadex.api.model7.AccountInfo;

public final class IndexedWord {

    private final int index;

    private final AccountInfo word;

    public IndexedWord(final int index, final AccountInfo word) {
        this.index = index;
        this.word = word;
    }

    public int getIndex() {
        return this.index;
    }

    public AccountInfo getWord() {
        return this.word;
    }

}
