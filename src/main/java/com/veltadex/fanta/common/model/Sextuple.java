/*
 * Holds six values of independent types, fixed at construction and read back by position through
 * getFirst to getSixth. Nothing is checked or copied, so values may be null, and equals is not
 * overridden, so equal contents compare as different objects.
 */
package com.veltadex.fanta.common.model;

/**
 * 6 个值的组合，用于合并多个请求的结果
 */
public class Sextuple<A, B, C, D, E, F> {

    private final A first;
    private final B second;
    private final C third;
    private final D fourth;
    private final E fifth;
    private final F sixth;

    public Sextuple(A first, B second, C third, D fourth, E fifth, F sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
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

    public F getSixth() {
        return sixth;
    }
}
