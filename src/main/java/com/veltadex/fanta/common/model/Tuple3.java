/*
 * Holds three values fixed at construction and read back by position; each value has a getter and
 * a same-valued plain accessor, and null is allowed.
 */
package com.veltadex.fanta.common.model;

/**
 * 3 个值的组合，用于合并多个请求的结果
 */
public class Tuple3<A, B, C> {

    private final A first;
    private final B second;
    private final C third;

    public Tuple3(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    public C third() {
        return third;
    }
}
