/*
 * No fields, so a successful support call's reply body is parsed and dropped.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class ActionResult {

}
