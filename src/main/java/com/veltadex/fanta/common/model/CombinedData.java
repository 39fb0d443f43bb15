/*
 * Passes its eight values straight to ZipData8's constructor in argument order and adds no members
 * of its own.
 */
package com.veltadex.fanta.common.model;

/**
 * 八个请求结果的组合，按参数顺序取值
 */
public class CombinedData<A, B, C, D, E, F, G, H> extends ZipData8<A, B, C, D, E, F, G, H> {

    public CombinedData(A first, B second, C third, D fourth, E fifth, F sixth, G seventh, H eighth) {
        super(first, second, third, fourth, fifth, sixth, seventh, eighth);
    }
}
