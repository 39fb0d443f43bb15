/*
 * Holds two values fixed at construction; getFirst and first() return the same value, as do
 * getSecond and second().
 */
package com.veltadex.fanta.common.model;

/**
 * 2 个值的组合，用于合并多个请求的结果
 */
public class Tuple2<A, B> {

    private final A first;
    private final B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }
}
