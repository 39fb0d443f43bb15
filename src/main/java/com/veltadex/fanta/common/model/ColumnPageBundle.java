/*
 * Holds ten values of independent types, such as the results of ten requests merged into one,
 * fixed at construction and read back by position through getFirst to getTenth. The fields are
 * final but the objects they point to are not copied, and any of them may be null. equals and
 * hashCode are not overridden, so two bundles with equal contents still compare as different
 * objects.
 */
package com.veltadex.fanta.common.model;

/**
 * 10 个值的组合，用于合并多个请求的结果
 */
public class ColumnPageBundle<A, B, C, D, E, F, G, H, I, J> {

    private final A first;
    private final B second;
    private final C third;
    private final D fourth;
    private final E fifth;
    private final F sixth;
    private final G seventh;
    private final H eighth;
    private final I ninth;
    private final J tenth;

    /**
     * No argument is checked, so null is stored as given.
     */
    public ColumnPageBundle(A first, B second, C third, D fourth, E fifth, F sixth, G seventh, H eighth, I ninth, J tenth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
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

    public H getEighth() {
        return eighth;
    }

    public I getNinth() {
        return ninth;
    }

    public J getTenth() {
        return tenth;
    }
}
