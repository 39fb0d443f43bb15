/*
 * Holds seven values of independent types, fixed at construction and read back by position through
 * getFirst to getSeventh. The referenced objects are not copied and may be null. equals is not
 * overridden, so equal contents still compare as different objects.
 */
package com.veltadex.fanta.common.model;

/**
 * 7 个值的组合，用于合并多个请求的结果
 */
public class Septuple<A, B, C, D, E, F, G> {

    private final A first;
    private final B second;
    private final C third;
    private final D fourth;
    private final E fifth;
    private final F sixth;
    private final G seventh;

    /**
     * Arguments map in order to getFirst through getSeventh.
     */
    public Septuple(A first, B second, C third, D fourth, E fifth, F sixth, G seventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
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

    public G getSeventh() {
        return seventh;
    }
}
