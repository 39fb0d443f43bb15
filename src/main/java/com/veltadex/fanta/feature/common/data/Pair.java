/*
 * Two-value holder whose constructor just passes both values to the parent Pair.
 */
package com.veltadex.fanta.feature.common.data;

/**
 * 2 个值的组合，见 {@link com.veltadex.fanta.common.model.Pair}
 */
public class Pair<A, B> extends com.veltadex.fanta.common.model.Pair<A, B> {

    public Pair(A first, B second) {
        super(first, second);
    }
}
