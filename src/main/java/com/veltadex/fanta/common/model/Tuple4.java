/*
 * Holds four values fixed at construction and read back by position; each value has a getter and a
 * same-valued plain accessor such as first(). Nothing is checked or copied, so null is allowed.
 */
package com.veltadex.fanta.common.model;

/**
 * 4 个值的组合，用于合并多个请求的结果
 */
public class Tuple4<A, B, C, D> {

    private final A first;
    private final B second;
    private final C third;
    private final D fourth;

    public Tuple4(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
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

    public D getFourth() {
        return fourth;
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

    public D fourth() {
        return fourth;
    }
}
