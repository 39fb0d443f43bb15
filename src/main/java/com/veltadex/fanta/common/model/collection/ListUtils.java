package com.veltadex.fanta.common.model.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * List 工具类
 */
public final class ListUtils {

    /**
     * 判断 List 是否为空：如果 list 为 null 或包含的元素个数为空即为空
     *
     * @param list 需要判断是否为空的 List
     * @return 是否为空
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * 获取前 count 个非空元素：如果返回的列表个数小于指定值，则说明非空元素不足 count 个
     *
     * @param list  需要获取非空元素的 List
     * @param count 需要的非空元素的个数
     * @param <T>   list 元素的类型
     * @return 非空的元素列表
     */
    public static <T> List<T> firstNonNull(List<T> list, int count) {
        // A null list gives null rather than an empty list, so callers still need a null check.
        if (list == null) {
            return null;
        }
        List<T> firstNonNullList = new ArrayList<>();
        int firstNonNullCount = 0;
        // The whole list is walked even after count is reached. A count of zero or less gives an
        // empty list.
        for (T item : list) {
            if (item != null) {
                if (firstNonNullCount < count) {
                    firstNonNullList.add(item);
                    firstNonNullCount++;
                }
            }
        }
        return firstNonNullList;
    }

}
