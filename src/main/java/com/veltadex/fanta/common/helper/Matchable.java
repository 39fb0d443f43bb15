/*
 * ModelListStore uses matches, not equals, to spot the same record.
 */
package com.veltadex.fanta.common.helper;

/**
 * 能判断两个对象是否指同一条记录（如同一个目标的草稿）
 */
public interface Matchable {

    boolean matches(Matchable other);
}
