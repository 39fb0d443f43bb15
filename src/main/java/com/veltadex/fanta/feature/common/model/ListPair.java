/*
 * Generic pair whose two final fields are set once in the constructor and read back through
 * getFirst and getSecond.
 */
package com.veltadex.fanta.feature.common.model;

/**
 * 两个请求结果的组合
 */
public class ListPair<A, B> {

    private final A first;
    private final B second;

    public ListPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
