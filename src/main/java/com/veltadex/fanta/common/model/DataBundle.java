/*
 * Holds five values of independent types, fixed once in the constructor and read back by position;
 * nothing is checked or copied, so null is allowed.
 */
package com.veltadex.fanta.common.model;

/**
 * 5 个值的组合，用于合并多个请求的结果
 */
public class DataBundle<A, B, C, D, E> {

    private final A first;
    private final B second;
    private final C third;
    private final D fourth;
    private final E fifth;

    /**
     * Arguments map in order to getFirst through getFifth.
     */
    public DataBundle(A first, B second, C third, D fourth, E fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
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

    public E getFifth() {
        return fifth;
    }
}
