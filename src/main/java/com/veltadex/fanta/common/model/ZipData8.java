/*
 * Holds eight values of independent generic types, set once in the constructor and read back
 * through one getter per position. The fields are final, so a holder never points at different
 * values after construction, though the objects it points to may still change.
 */
package com.veltadex.fanta.common.model;

/**
 * 8 个值的组合，用于合并多个请求的结果
 */
public class ZipData8<A, B, C, D, E, F, G, H> {

    private final A first;
    private final B second;
    private final C third;
    private final D fourth;
    private final E fifth;
    private final F sixth;
    private final G seventh;
    private final H eighth;

    /**
     * Arguments are stored in the order given, and any position may be null; the matching getter
     * then returns null.
     */
    public ZipData8(A first, B second, C third, D fourth, E fifth, F sixth, G seventh, H eighth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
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
}
