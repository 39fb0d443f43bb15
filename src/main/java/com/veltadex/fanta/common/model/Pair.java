/*
 * Holds two values; unlike the other holders here, first can be replaced through setFirst or the
 * public field, while second stays final.
 */
package com.veltadex.fanta.common.model;

/**
 * 2 个值的组合，用于合并多个请求的结果
 */
public class Pair<A, B> {

    public A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public void setFirst(A first) {
        this.first = first;
    }

    public B getSecond() {
        return second;
    }

    /**
     * first() and second() return the same fields as the getters.
     */
    public A first() {
        return first;
    }

    public B second() {
        return second;
    }
}
