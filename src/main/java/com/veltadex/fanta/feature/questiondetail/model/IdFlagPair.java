/*
 * Immutable pairing of an integer id with a boolean flag, both fixed by the constructor and read
 * through getters.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class IdFlagPair {

    private final int id;
    private final boolean flag;

    public IdFlagPair(int id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public boolean isFlag() {
        return flag;
    }

}
