/*
 * Gson model of question payment parameters: a bonus count and an order type string, which Gson
 * writes and reads under the keys bonus and order_type.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

/**
 * 提问付款参数。
 */
public class CreateQuestionFbPay {

  /**
   * 此次付款绑定的红包数量
   */

  @SerializedName("bonus")
  private Integer bonus;

  /**
   * 订单类型
   */

  @SerializedName("order_type")
  private String orderType;


  public CreateQuestionFbPay() {
  }

  /**
   * 此次付款绑定的红包数量
   * @return bonus
   */
  public Integer getBonus() {
    return bonus;
  }

  public void setBonus(Integer bonus) {
    this.bonus = bonus;
  }

  /**
   * 订单类型
   * @return orderType
   */
  public String getOrderType() {
    // Free text; no set of order types is checked here.
    return orderType;
  }

  public void setOrderType(String orderType) {
    this.orderType = orderType;
  }

}
