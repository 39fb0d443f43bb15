/*
 * Generic wrapper around one list of items of type T.
 */
package com.veltadex.fanta.common.model.custom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 看板数据：一组同类条目
 */
public class BoardData<T> {

    /**
     * Gson writes the key data_list and accepts either data_list or dataList when reading.
     */
    @SerializedName(value = "data_list", alternate = "dataList")
    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
