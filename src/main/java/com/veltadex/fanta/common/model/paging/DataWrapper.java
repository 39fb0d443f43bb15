/*
 * Holds one Gson-mapped value from the JSON key "data"; clear nulls it, so getData then returns
 * null.
 */
package com.veltadex.fanta.common.model.paging;

import com.google.gson.annotations.SerializedName;

public class DataWrapper<T> {
  @SerializedName("data")
  private T data;

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  public void clear() {
    this.data = null;
  }
}
