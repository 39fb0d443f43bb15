/*
 * Fieldless result of postComplain, so Gson reads no properties into it.
 */
package com.veltadex.api.complain.model;

import com.google.gson.annotations.SerializedName;

public class ActionResult {

}
